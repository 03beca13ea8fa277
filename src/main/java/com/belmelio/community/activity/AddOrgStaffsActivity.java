/*
 * Shows a form for adding one organization staff member and sends it to the server endpoint
 * "user/addOrgStaffs". The user picks a post from an action sheet, enters name, mobile and ID
 * card, and can pick a qualification image in PictureActivity, whose result comes back under
 * request code 1001. Two fields carry state between these steps: duty holds the chosen post, and
 * headUrl holds the returned image path. The submit handler validates the inputs in a fixed order
 * and stops at the first failure; otherwise it calls GainRequest, which closes the screen on
 * success. The view fields are filled in findView, so it must run before addListener and initView
 * use them.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.IdcardUtils;
import com.belmelio.community.utils.RegularUtil;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

import zhangphil.iosdialog.widget.ActionSheetDialog;

/**
 * Hooks into RootActivity's template methods (initData, receiveData, findView, addListener,
 * initView) rather than doing its setup in onCreate.
 */
public class AddOrgStaffsActivity extends RootActivity {

	private TextView tv_staffs_duty;
	private EditText et_staffs_name;
	private EditText et_staffs_idcard;
	private EditText et_staffs_mobile;
	private RadioGroup rg_staffs_img;
	private RadioButton radio_staffs_true;
	private RadioButton radio_staffs_false;
	private Button btn_staffs_commit;
	private RelativeLayout rl_staffs_Qualification1;
	private RelativeLayout rl_staffs_Qualification2;
	private ImageView iv_staffs_Qualification;


	/**
	 * Set only by the post picker's three items and sent as "post"; it stays null until the user
	 * makes a choice.
	 */
	private String duty;
	/**
	 * Filled from PictureActivity's "headUrl" result. It is passed back as the "url" extra so the
	 * picker can show the current image, and it is submitted as "qualification".
	 */
	private String headUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout goes to RootActivity's two-argument onCreate instead of setContentView.
		super.onCreate(savedInstanceState, R.layout.activity_addorgstaffs);
	}

	@Override
	protected void initData() {
		setTitle("新增安全人员");
		MyApp.activityList.add(this);
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		tv_staffs_duty = (TextView) findViewById(R.id.tv_staffs_duty);
		et_staffs_name = (EditText) findViewById(R.id.et_staffs_name);
		et_staffs_idcard = (EditText) findViewById(R.id.et_staffs_idcard);
		et_staffs_mobile = (EditText) findViewById(R.id.et_staffs_mobile);
		rg_staffs_img = (RadioGroup) findViewById(R.id.rg_staffs_img);
		radio_staffs_true = (RadioButton) findViewById(R.id.radio_staffs_true);
		radio_staffs_false = (RadioButton) findViewById(R.id.radio_staffs_false);
		btn_staffs_commit = (Button) findViewById(R.id.btn_staffs_commit);
		rl_staffs_Qualification1 = (RelativeLayout) findViewById(R.id.rl_staffs_Qualification1);
		rl_staffs_Qualification2 = (RelativeLayout) findViewById(R.id.rl_staffs_Qualification2);

		iv_staffs_Qualification = (ImageView) findViewById(R.id.iv_staffs_Qualification);
	}

	@Override
	protected void addListener() {
		btn_staffs_commit.setOnClickListener(new MyClickListener());
		tv_staffs_duty.setOnClickListener(new MyClickListener());
		rg_staffs_img
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						// Checking "true" opens the picker under request 1001, which
						// onActivityResult matches. The picker reopens each time this button
						// becomes checked again, for example after switching to "false" and back.
						case R.id.radio_staffs_true:
							radio_staffs_true.setBackground(getResources()
									.getDrawable(R.drawable.shake_btn_blue1));
							radio_staffs_false.setBackground(getResources()
									.getDrawable(R.drawable.shake_btn_gray1));
							rl_staffs_Qualification2.setVisibility(View.VISIBLE);
							Intent intent = new Intent(mContext,PictureActivity.class);
							intent.putExtra("from", AddOrgStaffsActivity.class);
							intent.putExtra("num", 1);
							intent.putExtra("url", headUrl);
							startActivityForResult(intent, 1001);



							break;
						case R.id.radio_staffs_false:

							radio_staffs_false.setBackground(getResources()
									.getDrawable(R.drawable.shake_btn_blue1));
							radio_staffs_true.setBackground(getResources()
									.getDrawable(R.drawable.shake_btn_gray1));
							// Hiding the row does not clear headUrl, so an image picked earlier is
							// still submitted.
							rl_staffs_Qualification2.setVisibility(View.GONE);

							break;

						default:
							break;
						}
					}
				});
	}

	@Override
	protected void initView() {
		// The change listener fires only on later changes, so this sets the row's starting
		// visibility from the initial radio state.
		if (radio_staffs_true.isChecked()) {
			rl_staffs_Qualification2.setVisibility(View.VISIBLE);
		} else {
			rl_staffs_Qualification2.setVisibility(View.GONE);
		}
	}


	/**
	 * 获取图片加载请求
	 *
	 */
	private void getImageRequest(final ImageView iv, String url) {
		// An empty path clears the image without making a network request.
		if (url.equals("")) {
			iv.setImageBitmap(null);
		}else{
			String newurl = "";
			try {
				// If getNewUrl throws, newurl stays "" and the request goes to the bare image base
				// URL.
				newurl = Utils.getNewUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Spaces are stripped and the image base URL from preferences is prefixed. For
			// example, with base B and path "a b.jpg", the request is for "Bab.jpg".
			newurl = mPrefHelper.getimgURL() + newurl.replace (" ","");
			logger.i(newurl);
			// Volley decodes the bitmap to at most 80×80 pixels. A failed load only shows a toast
			// and leaves the current image in place.
			ImageRequest imReq = new ImageRequest(newurl,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							iv.setImageBitmap(bitmap);
						}
					}, 80, 80, Bitmap.Config.ARGB_8888,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mDialogHelper.toastStr("数据异常");
						}
					});
			mRequestQueue.add(imReq);
		}
	}

	private void GainRequest(String name,String mobile,String idcard,String qualification) {
		showLoading();
		String url = "user/addOrgStaffs";
		// appkey is fixed at "1". idcard is sent only when it is non-blank, while the other fields
		// are always present, even if null.
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey","1");
		map.put("name", name);
		map.put("mobile", mobile);
		if(!CheckUtil.isBlank(idcard)){
			map.put("idcard", idcard);
		}
		map.put("post", duty);
		map.put("qualification", qualification);
		logger.i(map);
		// Converter.listAddSign turns the map into the Params list that verify sends.
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// The dialog is dismissed before branching so it closes on both success and
				// failure.
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						mDialogHelper.toastStr("新增成功!");
						finish();
						break;
					default:
						// On failure, shows the server's "info" message if the body has one, and a
						// generic retry message otherwise.
						if(mBody.containsKey("info")){
							mDialogHelper.toastStr(mBody.get("info").toString());
						}else {
							mDialogHelper.toastStr("请稍后重试");
						}
						break;
				}
			}
		});
	}


	/**
	 * Handles both the post label and the submit button, dispatching on the clicked view's id.
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_staffs_duty:
				// The first two posts show both qualification rows; the third hides them. Each
				// choice overwrites duty and the label text.
				new ActionSheetDialog(AddOrgStaffsActivity.this).builder()
						.setCancelable(true).setTitle("选择职位")
						.setCanceledOnTouchOutside(true)
						.addSheetItem("法人", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								duty = "法人";
								tv_staffs_duty.setText(duty);
								rl_staffs_Qualification1.setVisibility(View.VISIBLE);
								rl_staffs_Qualification2.setVisibility(View.VISIBLE);
							}
						}).addSheetItem("消防安全主任", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						duty = "消防安全主任";
						tv_staffs_duty.setText(duty);
						rl_staffs_Qualification1.setVisibility(View.VISIBLE);
						rl_staffs_Qualification2.setVisibility(View.VISIBLE);
					}
				}).addSheetItem("义务消防员", ActionSheetDialog.SheetItemColor.Gray, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						duty = "义务消防员";
						tv_staffs_duty.setText(duty);
						rl_staffs_Qualification1.setVisibility(View.GONE);
						rl_staffs_Qualification2.setVisibility(View.GONE);
					}
				}).show();
				break;
			case R.id.btn_staffs_commit:
				// 非空验证
				String name = et_staffs_name.getText().toString();
				// The checks run in order: name blank, mobile blank, mobile format, ID card. The
				// first failure focuses its field, shows the error on it, and returns without
				// sending.
				String mobile = et_staffs_mobile.getText().toString();
				String idcard = et_staffs_idcard.getText().toString();
				if (CheckUtil.isBlank(name)) {
					et_staffs_name.requestFocus();
					et_staffs_name.setError("姓名不能为空");
					return;
				}
				if (CheckUtil.isBlank(mobile)) {
					et_staffs_mobile.requestFocus();
					et_staffs_mobile.setError("联系方式不能为空");
					return;
				}
				// 正则验证
				if (!RegularUtil.isPhoneNumberValid(mobile)) {
					et_staffs_mobile.requestFocus();
					et_staffs_mobile.setError("联系方式不正确");
					return;
				}

				// validate_effective returns the id card itself when valid, otherwise an error message
				String validateResult =IdcardUtils.validate_effective(idcard);
				if(!validateResult.equals(idcard)){
					et_staffs_idcard.requestFocus();
					et_staffs_idcard.setError(validateResult);
					return;
				}
				// The qualification argument is whatever image was last picked, or null if none
				// was.
				GainRequest(name, mobile,idcard,headUrl);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 1001 with RESULT_OK is handled: it stores the returned path and loads its
		// thumbnail into iv_staffs_Qualification. Every path calls super exactly once.
		switch (requestCode) {
			case 1001:
				switch (resultCode) {
					case RESULT_OK:
						headUrl = data.getStringExtra("headUrl");
						logger.i(headUrl);
						getImageRequest(iv_staffs_Qualification, headUrl);
						super.onActivityResult(requestCode, resultCode, data);
						return;
					default:
						super.onActivityResult(requestCode, resultCode, data);
						return;
				}
			default:break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
