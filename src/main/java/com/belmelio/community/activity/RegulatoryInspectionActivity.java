/*
 * A screen that shows one supervision check record. On the first start it requests the record's
 * details with the "seq" extra. The response callback fills the header text views, binds the
 * DetailList rows to the main list, and stores the record, isRectification and zgSeq in fields.
 * The look button later reads those fields, puts "无" (none) in place of any missing values, and
 * opens one of two rectification screens.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.community.adapter.CheckTableProcessingFlowAdapter;
import com.belmelio.community.adapter.RegulatoryInspectionAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 监管检查表界面
 * */
public class RegulatoryInspectionActivity extends RootActivity {

	/**
	 * The top view becomes a non-selectable header of mListView; the bottom view holds
	 * bottomListView.
	 */
	private View regulatory_inspection_top,regulatory_inspection_bottom;
	private RelativeLayout rectificationTableLayout;
	private TextView tv_censorate,tv_time,tv_score,tv_rectification_table,tv_rectification_table_time,
			tv_rectify_state,tv_rectify_time,tv_rectify_idea;
	private ListView mListView,bottomListView;
	private Button btn_regulatory_look;
	/**
	 * Rows taken from the DetailList of the response; this stays null when that key is absent.
	 */
	private List<Map<String, Object>> mList;
	/**
	 * The CheckRecord map from the detail response; it stays null until a successful callback, and
	 * the click listener returns early while it is null.
	 */
	private Map<String, Object> data;
	private RegulatoryInspectionAdapter regulatoryInspectionAdapter;
	/**
	 * Cleared on the first onStart, so the request does not run again when the user returns from
	 * the detail screens.
	 */
	private boolean isFirstIn=true;
	/**
	 * seq comes from the intent and is sent as seqId; zgSeq and seqId are read from the response
	 * and default to ""; isRectification is "0" or "1" when it picks a target screen.
	 */
	private String seq,seqId,zgSeq,isRectification;
	/**
	 * Taken from the intent, shown in tv_rectify_state and passed on to both detail screens.
	 */
	private String rectificatState;
	
	/**
	 * The base class's two-argument onCreate is called instead of the framework one, hence the
	 * lint suppression.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_regulatory_inspection);
		// Registers this screen in the app-wide activityList held by MyApp.
		MyApp.activityList.add(this);
	}

	
	@Override
	protected void initData() {
		
	}

	
	@Override
	protected boolean receiveData() {
		// Both extras are null if the caller did not put them.
		seq = getIntent().getStringExtra("seq");
		rectificatState = getIntent().getStringExtra("rectificatState");
		// Returns true even when both extras are missing.
		return true;
	}

	
	@Override
	protected void findView() {
		// Inflated without a parent so it can be attached as a list header.
		regulatory_inspection_top = mInflater.inflate(R.layout.view_regulatory_inspection_top, null);
		rectificationTableLayout = (RelativeLayout) regulatory_inspection_top.findViewById(R.id.rectificationTableLayout);
		tv_censorate = (TextView) regulatory_inspection_top.findViewById(R.id.tv_censorate);
		btn_regulatory_look = (Button) regulatory_inspection_top.findViewById(R.id.btn_regulatory_look);
		tv_time = (TextView) regulatory_inspection_top.findViewById(R.id.tv_time);
		tv_score = (TextView) regulatory_inspection_top.findViewById(R.id.tv_score);
		tv_rectification_table = (TextView) regulatory_inspection_top.findViewById(R.id.tv_rectification_table);
		tv_rectification_table_time = (TextView) regulatory_inspection_top.findViewById(R.id.tv_rectification_table_time);
		tv_rectify_state = (TextView) regulatory_inspection_top.findViewById(R.id.tv_rectify_state);
		tv_rectify_time = (TextView) regulatory_inspection_top.findViewById(R.id.tv_rectify_time);
		tv_rectify_idea = (TextView) regulatory_inspection_top.findViewById(R.id.tv_rectify_idea);
		mListView = (ListView) findViewById(R.id.lv_universal_list_two);
		regulatory_inspection_bottom = mInflater.inflate(R.layout.view_regulatory_inspection_bottom, null);
		bottomListView = (ListView) regulatory_inspection_bottom.findViewById(R.id.bottomListView);
		// The header is added here, before the adapter is set in the response callback; older
		// Android versions require that order.
		mListView.addHeaderView(regulatory_inspection_top,null,false);
		// The flow adapter starts with a null list, and nothing in this class fills it.
		CheckTableProcessingFlowAdapter checkTableProcessingFlowAdapter = new CheckTableProcessingFlowAdapter(mContext, null);
		bottomListView.setAdapter(checkTableProcessingFlowAdapter);
	}

	
	@Override
	protected void addListener() {
		btn_regulatory_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the detail response arrives does nothing.
				if(data==null){
					return;
				}
				// Each value comes from the stored record when its key exists; otherwise it is
				// "无". For example, a record with no suggestion sends suggestion="无".
				String score,jgOrgName,endDate,zgEndDate,suggestion,comfirmDate;
				if(data.containsKey("score")){
					score = CheckUtil.reform(data.get("score").toString());
				}else{
					score ="无";
				}
				if(data.containsKey("jgOrgName")){
					jgOrgName = CheckUtil.reform(data.get("jgOrgName").toString());
				}else{
					jgOrgName ="无";
				}
				if(data.containsKey("endDate")){
					endDate = CheckUtil.reform(data.get("endDate").toString());
				}else{
					endDate ="无";
				}
				if(data.containsKey("zgEndDate")){
					zgEndDate = CheckUtil.reform(data.get("zgEndDate").toString());
				}else{
					zgEndDate ="无";
				}
				if(data.containsKey("suggestion")){
					suggestion = CheckUtil.reform(data.get("suggestion").toString());
				}else{
					suggestion ="无";
				}
				if(data.containsKey("comfirmDate")){
					comfirmDate = CheckUtil.reform(data.get("comfirmDate").toString());
				}else{
					comfirmDate ="无";
				}
				// "0" opens the not-filed screen with zgSeq under "recId", and "1" opens the
				// details screen with zgSeq under "seqId". Any other value opens nothing.
				if(isRectification.equals("0")){
					Intent intent=new Intent(mContext, RegulatoryRectificationDetailsNotFiledActivity.class);
					intent.putExtra("recId", zgSeq);
					intent.putExtra("score", score);
					intent.putExtra("jgOrgName", jgOrgName);
					intent.putExtra("endDate", endDate);
					intent.putExtra("rectificatState", rectificatState);
					intent.putExtra("zgEndDate", zgEndDate);
					intent.putExtra("suggestion", suggestion);
					intent.putExtra("comfirmDate", comfirmDate);
					startActivity(intent);
				}else{
					if(isRectification.equals("1")){
						Intent intent=new Intent(mContext, RegulatoryRectificationDetailsActivity.class);
						intent.putExtra("seqId", zgSeq);
						intent.putExtra("score", score);
						intent.putExtra("jgOrgName", jgOrgName);
						intent.putExtra("endDate", endDate);
						intent.putExtra("rectificatState", rectificatState);
						intent.putExtra("zgEndDate", zgEndDate);
						intent.putExtra("suggestion", suggestion);
						intent.putExtra("comfirmDate", comfirmDate);
						startActivity(intent);
					}
				}
			}
		});
	}

	
	@Override
	protected void initView() {
		setTitle("监管检查表");
		// The state text comes from the intent extra, not from the response.
		tv_rectify_state.setText(CheckUtil.reform(rectificatState));
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to this screen, so the flag limits the request to one.
		if (isFirstIn) {
			isFirstIn=false;
			GainRequest();
		}
	}
	
	
	/**
	 * 监管检查表详细信息请求
	 */
	private void GainRequest() {
		// The callback dismisses the dialog before it handles any response mode.
		showLoading();
		String url = "supervise/getSupScoreDetail";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("seqId", seq);
		// The access token, the fixed appkey "1" and the record id are turned into the request
		// parameter list.
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params,url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// data is left as it was when CheckRecord is absent, and because the request
					// runs only once, that means null.
					if(mBody.containsKey("CheckRecord")){
						data = (Map<String, Object>)mBody.get("CheckRecord");
					}
					if(data.containsKey("DetailList")){
						mList = (List<Map<String, Object>>)data.get("DetailList");
					}
					// The adapter is created even when mList is null.
					regulatoryInspectionAdapter = new RegulatoryInspectionAdapter(mContext, mList);
					mListView.setAdapter(regulatoryInspectionAdapter);
					if(data.containsKey("jgOrgName")){
						tv_censorate.setText(data.get("jgOrgName").toString());
					}
					if(data.containsKey("endDate")){
						tv_time.setText(data.get("endDate").toString());
					}
					if(data.containsKey("score")){
						tv_score.setText(data.get("score").toString());
					}
					if(data.containsKey("comfirmDate")){
						tv_rectification_table_time.setText(data.get("comfirmDate").toString());
					}
					// "1" shows 已提交 (submitted), while "0" and any other value show 无.
					if(data.containsKey("isRectification")){
						isRectification = data.get("isRectification").toString();
						if(isRectification.equals("0")){
							tv_rectification_table.setText("无");
						}else{
							if(isRectification.equals("1")){
								tv_rectification_table.setText("已提交");
							}else{
								tv_rectification_table.setText("无");
							}
						}
					}else{
						// With no isRectification key, the value is treated as "0". The look
						// button is hidden, and the label is aligned to the parent's right with a
						// 20-pixel right margin to take the button's place.
						isRectification="0";
						btn_regulatory_look.setVisibility(View.GONE);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_rectification_table.getLayoutParams();
						lp.setMargins(0, 0, 20, 0);
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						tv_rectification_table.setLayoutParams(lp);
						tv_rectification_table.setText("无");
					}
					if(data.containsKey("zgEndDate")){
						tv_rectify_time.setText(data.get("zgEndDate").toString());
					}
					if(data.containsKey("suggestion")){
						tv_rectify_idea.setText(data.get("suggestion").toString());
					}
					// zgSeq is what the look button passes as "recId" or "seqId" to the detail
					// screens.
					if(data.containsKey("zgSeq")){
						zgSeq = CheckUtil.reform(data.get("zgSeq").toString());
					}else{
						zgSeq="";
					}
					if(data.containsKey("seqId")){
						seqId = CheckUtil.reform(data.get("seqId").toString());
					}else{
						seqId="";
					}
					break;
				// On failure the server's "info" text is toasted, or "请稍后重试" (try again later)
				// when there is none.
				default:
					if (mBody.containsKey("info")) {
						mDialogHelper.toastStr(mBody.get("info").toString());
					} else {
						mDialogHelper.toastStr("请稍后重试");
					}
					break;
				}
			}
		});
	}
	
	/**
	 * 监管检查流程请求
	 */
	private void superviseChkFlow(String supCheckId) {
		// Sends supCheckId to the superviseChkFlow endpoint, with the same token and appkey
		// parameters as the detail request.
		showLoading();
		String url = "supervise/superviseChkFlow";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("supCheckId", supCheckId);
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params,url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// On success the response body is not read.
					break;
				default:
					if (mBody.containsKey("info")) {
						mDialogHelper.toastStr(mBody.get("info").toString());
					} else {
						mDialogHelper.toastStr("请稍后重试");
					}
					break;
				}
			}
		});
	}
}
