/*
 * Shows the signed-in user's organisation details. The login name comes from stored preferences.
 * initView starts a user/userInfo request, and its callback fills in the organisation name, type,
 * legal person and mobile labels. Each label is set only when its key is present in the response.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class PersonageActivity extends RootActivity {

	private TextView tv_ORG_LoginName,tv_ORG_NAME,tv_PRINCIPAL,tv_ORG_Phone,tv_ORG_TYPE;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_personage);
		MyApp.activityList.add(this);
		
		
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		
		tv_ORG_LoginName = (TextView) findViewById(R.id.tv_ORG_LoginName);
		tv_ORG_NAME = (TextView) findViewById(R.id.tv_ORG_NAME);
		tv_PRINCIPAL = (TextView) findViewById(R.id.tv_PRINCIPAL);
		tv_ORG_Phone = (TextView) findViewById(R.id.tv_ORG_Phone);
		tv_ORG_TYPE = (TextView) findViewById(R.id.tv_ORG_TYPE);
		
	}

	@Override
	protected void addListener() {
		
	}

	@Override
	protected void initView() {
		setTitle("个人信息");
		// The login name is read locally, so it appears even if the request fails.
		tv_ORG_LoginName.setText(mPrefHelper.getUsrStr());
		
		GainRequest();
	}
	/**
	 * 获取个人信息
	 */
	private void GainRequest() {
		// A loading indicator is shown here, and the callback dismisses it on both success and
		// failure.
		showLoading();
		String url = "user/userInfo";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		List<Params> params = Converter.listAddSign(map);
		// The access token and appkey are signed by listAddSign and handed to verify, along with
		// this callback.
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					Map<String, Object> mMap = Maps.newHashMap();
					// A success response without userInfo is treated as a failure and shows the
					// retry toast. Missing individual keys just leave their labels unchanged.
					if(mBody.containsKey("userInfo")){
						mMap = Converter.string2Map(mBody.get("userInfo").toString());
						//机构名称
						if(mMap.containsKey("companyName")){
							tv_ORG_NAME.setText(mMap.get("companyName").toString());
						}
						//机构类型
						if(mMap.containsKey("unitTypeName")){
							tv_ORG_TYPE.setText(mMap.get("unitTypeName").toString());
						}
						//法人
						if(mMap.containsKey("legalPerson")){
							tv_PRINCIPAL.setText(mMap.get("legalPerson").toString());
						}
						//手机号
						if(mMap.containsKey("mobile")){
							tv_ORG_Phone.setText(mMap.get("mobile").toString());
						}
					}else{
						mDialogHelper.toastStr("请稍后重试");
					}
					
					break;
				default:
					if (mBody.containsKey("info")) {
						mDialogHelper.toastStr(mBody.get("info")
								.toString());
					} else {
						mDialogHelper.toastStr("请稍后重试");
					}
					break;
				}
			}
		});
	}
	

}
