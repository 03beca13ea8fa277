/*
 * Fetches the signed-in user's profile with the stored access token and decides where the app goes
 * next. initView calls GainRequest, and its callback reads orgStatus and operateStatus from
 * userInfo. It then either calls next or shows one of two dialogs. next stores organization
 * details in preferences, registers a push alias from orgId, opens MainActivity and closes this
 * screen and the login screen. One dialog's buttons close the screen or open ScreenActivity2; the
 * other's only closes it. A failed response, or a success without userInfo, shows a toast and
 * finishes.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.CustomDialog_four;
import com.belmelio.community.presenter.CustomDialog_three;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoadingActivity extends RootActivity {
	/**
	 * Static handle to the latest instance, set in initData and never cleared in this class.
	 */
	public static LoadingActivity loadingActivity;
	/**
	 * Filled from userInfo before any branch is chosen, so the dialog from getCustomDialog1 can
	 * pass it on to ScreenActivity2.
	 */
	private String unitTypeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 强制隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The full-screen flag is set before the base onCreate inflates the layout.
		super.onCreate(savedInstanceState, R.layout.activity_loading, false);
	}

	@Override
	protected void initData() {
		loadingActivity = this;
	}

	@Override
	protected boolean receiveData() {
		// State is cleared unless the caller passed LoginActivity as "from"; LoginActivity already
		// calls MyApp.app.delete in its own receiveData.
		fromClass = (Class<?>) getIntent().getSerializableExtra("from"); //上一个类名，以做相应处理
		if (!(fromClass == LoginActivity.class)) {
			MyApp.app.delete();
		}
		return true;
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initView() {
		// The profile request starts once the views are set up; every later step runs in its
		// callback.
		GainRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush's onResume and onPause calls are paired with the activity's own lifecycle
		// callbacks.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	private void GainRequest() {
		showLoading();
		String url = "user/userInfo";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// Converter.listAddSign turns the accesstoken and appkey pair into the signed parameter
		// list the request needs.
		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// The progress dialog is dismissed first, so it closes whether the response
				// succeeds or fails.
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						// Push is resumed on any success, before userInfo is checked.
						JPushInterface.resumePush(getApplicationContext());
						Map<String, Object> mMap = Maps.newHashMap();
						//请求成功
						if (mBody.containsKey("userInfo")) {
							// userInfo arrives as text and is parsed into a map; mMap stays an
							// empty map only when the key is missing.
							mMap = Converter.string2Map(mBody.get("userInfo").toString());
							if (mMap.containsKey("unitTypeName")) {
								unitTypeName = mMap.get("unitTypeName").toString();
							}
							if (mMap.containsKey("orgStatus")) {
								String orgStatus = mMap.get("orgStatus").toString();
								String parentOrgName = "";
								if (mMap.containsKey("parentOrgName")) {
									parentOrgName = mMap.get("parentOrgName").toString();
								}
								// Decision table: orgStatus "1" goes to next; "2" and "4" depend
								// on operateStatus ("1" shows the review dialog, "2" goes to next,
								// any other value or a missing value shows the reassign dialog);
								// "3" shows the reassign dialog; any other orgStatus, or none,
								// goes to next.
								if (orgStatus.equals("1")) {
									next(mMap);
								} else if (orgStatus.equals("2")) {
									if (mMap.containsKey("operateStatus")) {
										String operateStatus = mMap.get("operateStatus").toString();
										if (operateStatus.equals("1")) {
											getCustomDialog2();
										} else if (operateStatus.equals("2")) {
											next(mMap);
										} else if (operateStatus.equals("3")) {
											getCustomDialog1(parentOrgName);
										} else {
											getCustomDialog1(parentOrgName);
										}
									} else {
										getCustomDialog1(parentOrgName);
									}
								} else if (orgStatus.equals("3")) {
									getCustomDialog1(parentOrgName);
								} else if (orgStatus.equals("4")) {
									if (mMap.containsKey("operateStatus")) {
										String operateStatus = mMap.get("operateStatus").toString();
										if (operateStatus.equals("1")) {
											getCustomDialog2();
										} else if (operateStatus.equals("2")) {
											next(mMap);
										} else if (operateStatus.equals("3")) {
											getCustomDialog1(parentOrgName);
										} else {
											getCustomDialog1(parentOrgName);
										}
									} else {
										getCustomDialog1(parentOrgName);
									}
								} else {
									next(mMap);
								}
							} else {
								next(mMap);
							}

						} else {
							// Success without userInfo is treated like a failure: toast, then
							// close.
							mDialogHelper.toastStr("请稍后重试");
							finish();
						}
						break;
					default:
						// The server's "info" text is shown when present, otherwise a generic
						// retry message; the screen always finishes.
						if (mBody.containsKey("info")) {
							mDialogHelper.toastStr(mBody.get("info").toString());
						} else {
							mDialogHelper.toastStr("请稍后重试");
						}
						finish();
						break;
				}
			}
		});
	}

	/**
	 * The message embeds parentOrgName, which is empty when the profile lacks it. The second
	 * button opens ScreenActivity2 and leaves this screen and the dialog open; the first dismisses
	 * the dialog and finishes.
	 */
	private void getCustomDialog1(String parentOrgName) {
		String text = "        贵司已被原隶属机构" + parentOrgName + "移除出他的管辖范围，当前属于无归属机构状态，请重新选择您的所属区域。";
		final CustomDialog_three customDialog = new CustomDialog_three(this, text);
		customDialog.show();
		customDialog.setClicklistener(new CustomDialog_three.ClickListenerInterface() {
			@Override
			public void doSelect2() {
				startActivity("unitTypeName", unitTypeName, ScreenActivity2.class);
			}

			@Override
			public void doSelect1() {
				customDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Shows the review notice. Its one button dismisses the dialog and finishes, so the user goes
	 * no further.
	 */
	private void getCustomDialog2() {
		String text = "        企业进入搬迁审核阶段。审核通过后,贵司的法人或消防主任将收到短信通知。\n        在没有被复核机构允许迁入前,贵司暂时登录无法使用产品所有功能。";
		String title = "审核中";
		int imgId = R.drawable.shenhe_01;
		final CustomDialog_four customDialog = new CustomDialog_four(this, text, title, imgId);
		customDialog.show();
		customDialog.setClicklistener(new CustomDialog_four.ClickListenerInterface() {
			@Override
			public void doSelect() {
				customDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Each preference is written only if its key is present, so a missing key keeps whatever value
	 * was stored before.
	 */
	private void next(Map<String, Object> mMap) {
		if (mMap.containsKey("orgId")) {
			mPrefHelper.write("OrgId", mMap.get("orgId").toString());
			// The push alias is derived from the same orgId value just saved as OrgId.
			registJpush(mMap.get("orgId").toString());
		}
		if (mMap.containsKey("unitTypeName")) {
			mPrefHelper.write("OrgType", mMap.get("unitTypeName").toString());
		}
		if (mMap.containsKey("companyName")) {
			mPrefHelper.write("OrgName", mMap.get("companyName").toString());
		}
		if (mMap.containsKey("auditLevel")) {
			mPrefHelper.write("AuditLevel", mMap.get("auditLevel").toString());
		}
		// MainActivity is started before the login screen and this one are finished.
		startActivity(MainActivity.class);
		// logonActivity is non-null only if LoginActivity ran initData in this process.
		if (LoginActivity.logonActivity != null) {
			LoginActivity.logonActivity.finish();
		}
		finish();
	}

	private void registJpush(String string) {
		// Hyphens are stripped before the value is used as the alias, e.g. "a1-b2" becomes "a1b2".
		String aliasValue = string.replace("-", "");
		JPushInterface.setAlias(mContext, aliasValue, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				// The three-argument callback forwards to a private overload that ignores the
				// tags.
				gotResult(responseCode, alias);
			}

			private void gotResult(int responseCode, String alias) {

				String codeDescription;

				// The result code is mapped to a readable description, with an unknown-error
				// fallback; it is only logged and never changes the flow.
				switch (responseCode) {
					case 0:
						codeDescription = "调用成功";
						break;
					case 6001:
						codeDescription = "无效的设置，tag/alias 不应参数都为 null";
						break;
					case 6002:
						codeDescription = "设置超时";
						break;
					case 6003:
						codeDescription = "alias 字符串不合法";
						break;
					case 6004:
						codeDescription = "alias超长。最多 40个字节";
						break;
					case 6005:
						codeDescription = "某一个 tag 字符串不合法";
						break;
					case 6006:
						codeDescription = "某一个 tag 超长。一个 tag 最多 40个字节";
						break;
					case 6007:
						codeDescription = "tags 数量超出限制。最多 100个";
						break;
					case 6008:
						codeDescription = "tag/alias 超出总长度限制。总长度最多 1K 字节";
						break;
					case 6011:
						codeDescription = "6011\t10s内设置tag或alias大于3次";
						break;
					default:
						codeDescription = "未知错误";
				}

				logger.i("-----------------------------------------------");
				logger.i("responseCode    = " + responseCode);
				logger.i("codeDescription = " + codeDescription);
				logger.i("alias           = " + alias);
				logger.i("------------------------------------------------");
			}
		});
	}
}
