/*
 * Shows an organisation's safety staff as counts by role and lets the user edit the standard and
 * actual numbers of volunteer firemen. Each onResume fetches the staff list, splits it into three
 * role lists, writes their sizes into labels, and then fetches the fireman counts. Tapping a role
 * row opens StaffsListActivity with that role's list. Tapping a count row opens a CustomDialog. A
 * confirmed value is saved through GainRequest_Four, and on success it is copied into the matching
 * label.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class PersonMsgActivity extends RootActivity implements View.OnClickListener{

	private RelativeLayout rl_Principal,rl_ContactPersonName,rl_FiremenName,rl_company_FiremenBpName,rl_company_FiremenSjName;
	
	private TextView tv_company_frCount,tv_company_xfzrCount,tv_company_ywxfyCount,tv_company_ywxfybpCount,tv_company_ywxfysjCount;

	private Button btn_company_add;
	
	/**
	 * These hold the staff lists for the three roles. onClick reads their sizes and serialises
	 * them, so each one is always replaced by a list, never set to null.
	 */
	private List<Map<String, Object>> frList,xfzrList,ywxfyList;
	
	/**
	 * This is the last value confirmed in the dialog. next stores it just before GainRequest_Four
	 * runs, and the success callback copies it into the edited label.
	 */
	private String pNum;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_personmsg);
		MyApp.activityList.add(this);
		
		
	}

	@Override
	protected void initData() {
		// Lists start empty so that onClick's size checks work before any response has arrived.
		frList = Lists.newArrayList();
		xfzrList = Lists.newArrayList();
		ywxfyList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		rl_Principal = (RelativeLayout) findViewById(R.id.rl_company_Principal);
		rl_ContactPersonName = (RelativeLayout) findViewById(R.id.rl_company_ContactPersonName);
		rl_FiremenName = (RelativeLayout) findViewById(R.id.rl_company_FiremenName);
		rl_company_FiremenBpName = (RelativeLayout) findViewById(R.id.rl_company_FiremenBpName);
		rl_company_FiremenSjName = (RelativeLayout) findViewById(R.id.rl_company_FiremenSjName);
		
		tv_company_frCount = (TextView) findViewById(R.id.tv_company_frCount);
		tv_company_xfzrCount = (TextView) findViewById(R.id.tv_company_xfzrCount);
		tv_company_ywxfyCount = (TextView) findViewById(R.id.tv_company_ywxfyCount);
		tv_company_ywxfybpCount = (TextView) findViewById(R.id.tv_company_ywxfybpCount);
		tv_company_ywxfysjCount = (TextView) findViewById(R.id.tv_company_ywxfysjCount);
		
		btn_company_add = (Button) findViewById(R.id.btn_company_add);
	}

	@Override
	protected void addListener() {
		rl_Principal.setOnClickListener(this);
		rl_ContactPersonName.setOnClickListener(this);
		rl_FiremenName.setOnClickListener(this);
		rl_company_FiremenBpName.setOnClickListener(this);
		rl_company_FiremenSjName.setOnClickListener(this);
		btn_company_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(AddOrgStaffsActivity.class);
			}
		});
	}

	@Override
	protected void initView() {
		setTitle("安全人员");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The data is refetched on every resume, so the counts are refreshed after returning from
		// AddOrgStaffsActivity or StaffsListActivity.
		GainRequest_Two();
		
	}
	/**
	 * 获取机构注册人员信息
	 */
	private void GainRequest_Two() {
		String url = "alarm/orgStaffs";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// The access token and appkey are turned into a signed parameter list and handed to
		// verify, along with a callback that handles the response.
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					List<Map<String, Object>> resultList = Converter.string2ListMap(
							CheckUtil.reform(mBody.get("orgStaffs"))
									);
					// An empty list clears the three lists and sets their count labels to zero.
					if(resultList.size() == 0){
						frList = Lists.newArrayList();
						xfzrList = Lists.newArrayList();
						ywxfyList = Lists.newArrayList();
						tv_company_frCount.setText("0");
						tv_company_xfzrCount.setText("0");
						tv_company_ywxfyCount.setText("0");
					}else{
						// Each role list is built from the full result with the key Post and the
						// role's value. Each label then shows its list's size; for example, two
						// entries with Post 法人 display "2".
						frList = Converter.listFilter2(resultList, "Post", "法人");
						xfzrList = Converter.listFilter2(resultList, "Post", "消防安全主任");
						ywxfyList = Converter.listFilter2(resultList, "Post", "义务消防员");
						
						tv_company_frCount.setText(""+frList.size());
						tv_company_xfzrCount.setText(""+xfzrList.size());
						tv_company_ywxfyCount.setText(""+ywxfyList.size());
						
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
				// This call comes after the switch, so the fireman counts are fetched after a
				// success or a failure. The two requests therefore always run one after the other.
				GainRequest_Three();
			}
		});
	}
	/**
	 * 获取义务消防员信息
	 */
	private void GainRequest_Three() {
		String url = "alarm/orgFireman";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// If orgFireMan or either of its keys is missing, the affected label keeps its
					// previous text.
					if(mBody.containsKey("orgFireMan")){
						Map<String, Object> orgFireMan = Converter.string2Map(mBody.get("orgFireMan").toString());
						if(orgFireMan.containsKey("actualCount")){//实际配备人数
							tv_company_ywxfysjCount.setText(orgFireMan.get("actualCount").toString());
						}
						if(orgFireMan.containsKey("standardCount")){//标准人数
							tv_company_ywxfybpCount.setText(orgFireMan.get("standardCount").toString());
						}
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
	/**
	 * 设置义务消防人员数量
	 */
	private void GainRequest_Four(final String str,String num) {
		String url = "alarm/configFiremanCount";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// "0" sends the value as standardCount and "1" sends it as actualPersonNum. Any other str
		// adds neither field.
		if(str.equals("0")){
			map.put("standardCount", num);
		}else if(str.equals("1")){
			map.put("actualPersonNum", num);
		}
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					mDialogHelper.toastStr("修改成功");
					// The label takes pNum rather than num. For example, entering "5" in the
					// standard dialog sets pNum to "5", sends standardCount=5, and on success
					// shows "5".
					if(str.equals("0")){
						tv_company_ywxfybpCount.setText(pNum);
					}else if(str.equals("1")){
						tv_company_ywxfysjCount.setText(pNum);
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

	@Override
	public void onClick(View v) {
		
		// The intent is created for every click but is only used by the three role rows.
		Intent intent = new Intent(mContext, StaffsListActivity.class);
		
		switch (v.getId()) {
		case R.id.rl_company_Principal://法人
			//法人传1
			if(frList.size() == 0){
				mDialogHelper.toastStr("暂无法人");
			}else{
				// The Post extra tells StaffsListActivity the role: "1", "2" or "3". The role's
				// list is passed as a string made by listMap2String.
				intent.putExtra("Post", "1");
				intent.putExtra("mList", Converter.listMap2String(frList));
				startActivity(intent);
			}
			
			break;
		case R.id.rl_company_ContactPersonName://消防安全主任
			if(xfzrList.size() == 0){
				mDialogHelper.toastStr("暂无安全主任");
			}else{
				intent.putExtra("Post", "2");
				intent.putExtra("mList", Converter.listMap2String(xfzrList));
				startActivity(intent);
			}
			break;
		case R.id.rl_company_FiremenName://义务消防员
			if(ywxfyList.size() == 0){
				mDialogHelper.toastStr("暂无义务消防员");
			}else{
				intent.putExtra("Post", "3");
				intent.putExtra("mList", Converter.listMap2String(ywxfyList));
				startActivity(intent);
			}
			break;
		case R.id.rl_company_FiremenBpName://标准人数
			// The current label text is passed as the dialog's initial content.
			next("义务消防员标配人数", 10, 2, tv_company_ywxfybpCount.getText().toString());
			break;
		case R.id.rl_company_FiremenSjName://实际人数
			next("义务消防员实际人数", 10, 2, tv_company_ywxfysjCount.getText().toString());
			break;

		default:
			break;
		}
		
	}
	/**
	 * 自定义弹出框输入
	 */
	private void next(final String title,int num,int type,String content) {
		final CustomDialog customDialog = new CustomDialog(this, title, "确定", "取消",num,type,content);
		customDialog.show();
		customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
			@Override
			public void doConfirm(String content) {
				customDialog.dismiss();
				// Empty input shows a toast and sends no request, and pNum is left unchanged.
				if(CheckUtil.isEmptyForJson(content)){
					mDialogHelper.toastStr("请输入值");
				}else{
					pNum = content ;
					// The request is chosen by comparing the title to the literal strings used in
					// onClick. Changing either text without the other means nothing is sent.
					if(title.equals("义务消防员标配人数")){
						GainRequest_Four("0",content);
					}else if(title.equals("义务消防员实际人数")){
						GainRequest_Four("1",content);
					}
				}
			}
			@Override
			public void doCancel() {
				customDialog.dismiss();
			}
		});
	}
}
