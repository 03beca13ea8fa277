/*
 * Login screen that lets the user pick one of three backend servers, checks whether a newer app
 * version exists, and submits the username and password. initView fills the spinner, restores the
 * last server and name, and starts the version check. The check stores nowVersion, newVersion and
 * desc in fields that logonMain reads later. logonMain saves the chosen server's URLs, then either
 * offers the download dialog or validates the input and calls sendToServer. A successful login
 * stores the name and response and opens LoadingActivity.
 */
package com.belmelio.community.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.LinkedSpinnerAdapter;
import com.belmelio.community.model.GlobalConsts;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.UpdateHelper;
import com.belmelio.community.presenter.VerificationHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.OkHttpUtils;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class LoginActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Static handle read by LoadingActivity.next to finish this screen after a successful profile
	 * load.
	 */
	public static LoginActivity logonActivity;
	private EditText etUsr, etPwd;
	private String usr;
	private String pwd;
	private Button btnLogon;
	private VerificationHelper mVerificationService;
	/**
	 * Set only by logonMain from the selected server; sendToServer builds its VerificationHelper
	 * with mURL, so it must run after logonMain.
	 */
	private String mURL, img_URL;
	private String nowVersion;
	/**
	 * Stays null until the version check succeeds; logonMain uses it to decide whether to compare
	 * versions.
	 */
	private String newVersion;
	private Spinner spp_login_select;
	/**
	 * Release notes from the version response, shown as the download dialog's message.
	 */
	private String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//强制隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//解决底部输入框遮挡问题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState, R.layout.activity_login, false);
	}


	@Override
	protected void initData() {
		logonActivity = this;
	}

	@Override
	protected boolean receiveData() {
		// Stored state is cleared each time this screen receives its data.
		MyApp.app.delete();
		return true;
	}

	@Override
	protected void findView() {
		spp_login_select = (Spinner) findViewById(R.id.spp_login_select);
		etUsr = (EditText) findViewById(R.id.et_login_usr);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		btnLogon = (Button) findViewById(R.id.bt_login_commit);
	}

	@Override
	protected void addListener() {
		btnLogon.setOnClickListener(this);
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME "done" action submits the same way as the login button.
				etPwd.setCursorVisible(true);
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						logonMain();
						break;
					default:
						break;
				}

				// Returning false leaves the event unconsumed, so default editor handling still
				// runs.
				return false;
			}
		});
	}

	@Override
	protected void initView() {
		// Each entry is a map keyed by "answerContent", the key the adapter displays and logonMain
		// reads back.
		List<Map<String, Object>> mList = Lists.newArrayList();
		Map<String, Object> map;
		map = Maps.newHashMap();
		map.put("answerContent", "龙岗服务器");
		mList.add(map);
		map = Maps.newHashMap();
		map.put("answerContent", "龙华服务器");
		mList.add(map);
		map = Maps.newHashMap();
		map.put("answerContent", "宝安服务器");
		mList.add(map);
		spp_login_select.setAdapter(new LinkedSpinnerAdapter(mContext, mList, "answerContent"));

		// The spinner is restored from the saved server name. An unmatched name leaves the default
		// selection, and any exception is only printed.
		try {
			String serverName = mPrefHelper.getserverName();
			if (serverName.equals("龙岗服务器")) {
				spp_login_select.setSelection(0);
			} else if (serverName.equals("龙华服务器")) {
				spp_login_select.setSelection(1);
			} else if (serverName.equals("宝安服务器")) {
				spp_login_select.setSelection(2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Prefills the saved credentials; handleResult saves the password as an empty string, so
		// the password field normally comes back blank.
		try {
			String name = CheckUtil.reform(mPrefHelper.getAllPrefs().get("logonName"));
			String pwd = CheckUtil.reform(mPrefHelper.getAllPrefs().get("logonPwd"));
			etUsr.setText(name);
			etPwd.setText(pwd);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The version check runs asynchronously, so a login tapped before it returns sees
		// newVersion still unset.
		UpdataApp();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_login_commit:
				logonMain();
				break;
			default:
				break;
		}
	}

	protected void logonMain() {
		String serverName = "";

		// The selected item is one of the maps built in initView.
		serverName = ((Map) spp_login_select.getSelectedItem()).get("answerContent").toString();

		/* 选择服务器 */
		if (serverName.equals("龙岗服务器")) {
			mURL = GlobalConsts.JSONURL_PREFIX;
			img_URL = GlobalConsts.IMG_URL_PREFIX;
			mPrefHelper.write("serverName", "龙岗服务器");
		} else if (serverName.equals("龙华服务器")) {
			mURL = GlobalConsts.LH_JSONURL_PREFIX;
			img_URL = GlobalConsts.LH_IMG_URL_PREFIX;
			mPrefHelper.write("serverName", "龙华服务器");

		} else if (serverName.equals("宝安服务器")) {
			mURL = GlobalConsts.BA_JSONURL_PREFIX;
			img_URL = GlobalConsts.BA_IMG_URL_PREFIX;
			mPrefHelper.write("serverName", "宝安服务器");
		}


		// Both URLs are saved on every attempt, before validation, so the choice persists even
		// when login is rejected.
		mPrefHelper.write("serverURL", mURL);
		mPrefHelper.write("imgURL", img_URL);

		// With no known newer version, the input is validated and sent directly.
		if (CheckUtil.isEmptyForJson(newVersion)) {
			usr = etUsr.getText().toString().trim();
			pwd = etPwd.getText().toString().trim();
			if (verify(usr, pwd)) {
				sendToServer();
			} else {
				logger.i("非空验证失败");
			}
		} else {
			// Versions are compared as integers parsed from character 18 onward; a blank
			// newVersion becomes -1, so the current version wins and login continues.
			int nowVersionNum = Integer.parseInt(nowVersion.substring(18));
			int newVersionNum = -1;
			if (!CheckUtil.isBlank(newVersion)) {
				newVersionNum = Integer.parseInt(newVersion.substring(18));
			}
			logger.d("now/new:" + nowVersionNum + "/" + newVersionNum);

			// A newer server version shows the download dialog in place of the login. Cancelling
			// leaves the fields unchanged, so the next attempt shows the dialog again.
			if (newVersionNum > nowVersionNum) {
				String url = "https://downloads.example/apkversion/blast.apk";
				logger.i("Url:" + url);

				showDownloadAppDialog(url, desc);
			} else {
				usr = etUsr.getText().toString().trim();
				pwd = etPwd.getText().toString().trim();
				if (verify(usr, pwd)) {
					sendToServer();
				} else {
					logger.i("非空验证失败");
				}
			}
		}

	}

	/**
	 * Always queries the first server's prefix, whatever the spinner holds, with signed appkey and
	 * appType parameters.
	 */
	private void UpdataApp() {
		String url = GlobalConsts.JSONURL_PREFIX + "/app/v1/user/appVersion";
		Map<String, Object> map = Maps.newHashMap();
		map.put("appkey", "1");
		map.put("appType", "UNIT_ANDROID");
		List<Params> params = Converter.listAddSign(map);
		logger.i("请求:" + url);
		OkHttpUtils.post(url, new OkHttpUtils.ResultCallback<String>() {
			@Override
			public void onSuccess(String response) {
				logger.i("响应:" + response);
				if (!CheckUtil.isEmptyForJson(response)) {
					Map<String, Object> map = Converter.string2Map(response);
					String status = "";
					if (map.containsKey("status")) { //请求状态，10000 成功
						status = map.get("status").toString();
					}
					// Any status other than "10000", including a missing one, is ignored silently.
					if (status.equals("10000")) { //请求成功
						Map<String, Object> mBody;
						mBody = Converter.string2Map(map.get("data").toString());
						if (mBody.containsKey("appVersion")) {
							String appVersionStr = mBody.get("appVersion").toString();
							logger.i(appVersionStr);
							if (CheckUtil.isEmptyForJson(appVersionStr)) {
								mDialogHelper.toastStr("暂无版本号,请稍后重试");
							} else {
								Map<String, Object> appVersion = Converter.string2Map(mBody.get("appVersion").toString());
								nowVersion = Utils.getAppVersions(mContext);
								int nowVersionNum = Integer.parseInt(nowVersion.substring(18));
								desc = "";
								if (appVersion.containsKey("desc")) {
									desc = appVersion.get("desc").toString();
								}
								// newVersion and desc are reset before parsing, so a response
								// without "version" leaves newVersion empty and login goes ahead.
								newVersion = "";
								int newVersionNum = -1;
								if (appVersion.containsKey("version")) {
									newVersion = appVersion.get("version").toString();
									if (!CheckUtil.isBlank(newVersion)) {
										logger.i(newVersion);
										newVersionNum = Integer.parseInt(newVersion.substring(18));
									}
								}
								logger.d("now/new:" + nowVersionNum + "/" + newVersionNum);

								// On startup a newer version only prompts; logonMain repeats the
								// comparison when login is tapped.
								if (newVersionNum > nowVersionNum) {
									String url = "https://downloads.example/apkversion/blast.apk";
									logger.i("Url:" + url);
									showDownloadAppDialog(url, desc);
								}

							}
						}
					}
				}
			}

			// A failure is only printed and the version fields stay unset, so logonMain skips the
			// comparison.
			@Override
			public void onFailure(Exception e) {
				e.printStackTrace();

			}
		}, params);
	}

	/**
	 * updateDialog 更新提示框
	 */
	private void showDownloadAppDialog(final String url, String desc) {
		// The negative button has no listener, so it only closes the dialog. The positive one runs
		// UpdateHelper on the given URL.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(R.string.check_update);
		builder.setMessage(desc);
		builder.setNegativeButton(R.string.cancel, null);

		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				new UpdateHelper(mContext, mContext.getString(R.string.app_name))
						.execute(url);
			}
		});
		builder.show();
	}

	private void sendToServer() {
		// A new helper is built on every attempt, pointing at the server URL chosen in logonMain.
		mVerificationService = new VerificationHelper(mContext, mURL);
		Map<String, String> paramMap = Maps.newHashMap();
		paramMap.put("usr", usr);
		paramMap.put("pwd", pwd);
		showLogging();
		mVerificationService
				.verify(paramMap, new VerificationHelper.OnResultListener() {

					@Override
					public void resultHandle(int responseMode, String response) {
						logger.i("responseMode = " + responseMode
								+ ", response = " + response);

						dismissProgressDialog();

						String errorInfo = null;
						switch (responseMode) {
							case VerificationHelper.RESPONSE_TRUE:
								logger.d("登陆成功");
								handleResult(response);
								break;
							// This case has no break, so it continues into default, which toasts
							// the response text as the error.
							case VerificationHelper.RESPONSE_FALSE:
								errorInfo = response;

							default:
								mDialogHelper
										.toastStr(errorInfo);
								break;
						}

					}

					// Only the name and the raw response are stored before LoadingActivity opens;
					// this screen stays open until LoadingActivity.next finishes it.
					private void handleResult(String response) {
						logger.d();
						mPrefHelper.write("logonName", usr);
						// The password is not kept; this also clears one that an earlier login stored.
						mPrefHelper.write("logonPwd", "");
						mPrefHelper.write("userInfo", response);

						startActivity(LoadingActivity.class);
					}
				});
	}

	/**
	 * Both fields are checked independently, so both warnings can appear at once. Callers pass
	 * trimmed text, so a value of spaces alone counts as empty; the result is true only when both
	 * checks pass.
	 */
	public boolean verify(String id, String pwd) {
		logger.d();
		boolean isIdPass, isPwdPass;

		if (id == null) {
			mDialogHelper
					.toastCenter("用户名不能为空！", 1500);
			isIdPass = false;
		} else if (id.length() == 0) {
			mDialogHelper
					.toastCenter("用户名不能为空！", 1500);
			isIdPass = false;
		} else {
			isIdPass = true;
		}

		if (pwd == null) {
			mDialogHelper
					.toastCenter("密码不能为空！", 1500);
			isPwdPass = false;
		} else if (pwd.length() == 0) {
			mDialogHelper
					.toastCenter("密码不能为空！", 1500);
			isPwdPass = false;
		} else {
			isPwdPass = true;
		}

		return isIdPass && isPwdPass;
	}
}
