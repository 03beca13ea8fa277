/*
 * Shows one fire extinguisher record, which arrives as a string extra and is converted to a map,
 * in a set of labelled rows, and lets the user edit any row. Tapping a row builds a one-field form
 * through SelectHelper and opens ScreenActivity for a result, with a distinct request code per
 * field. When the form returns OK, the chosen value is sent with the record's FEGId to the
 * "device/modExtinguisher" endpoint. The row's TextView is only updated after the server reports
 * success. The view map, the record map and the request codes 1001 to 1013 tie the click, result
 * and request paths together.
 */
package com.belmelio.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SelectHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MhqActivity extends RootActivity implements View.OnClickListener {

	/**
	 * Value TextViews keyed by the field names that setText, onClick and onActivityResult all use
	 * to look them up; a key typed differently in one place returns null and the cast TextView
	 * call fails.
	 */
	private Map<String, View> gsBasic_Views;
	/**
	 * The 13 clickable rows, one per field; addListener routes every one of them to onClick.
	 */
	private List<RelativeLayout> gsBasic_rl;
	/**
	 * Record fields keyed as received, such as "Status" or "FEGId"; read to fill the views and to
	 * supply FEGId on every update request.
	 */
	private Map<String, Object> mMap;
	/**
	 * Key names for the id and label entries of each option map passed to
	 * SelectHelper.getIndTypeIdData.
	 */
	private String indTypeId = "IndTypeId";
	private String indTypeName = "IndTypeName";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes the layout to the base class, which takes the content view from this two-argument
		// call.
		super.onCreate(savedInstanceState, R.layout.activity_mhq);
		// 加入到Activity容器中
		MyApp.activityList.add(this);
	}

	@Override
	protected void initData() {
		mMap = Maps.newHashMap();
		gsBasic_Views = Maps.newHashMap();
		gsBasic_rl = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// The record comes in as a serialized string under "mhq" and is replaced here by whatever
		// Converter.string2Map returns for it.
		String str = getIntent().getStringExtra("mhq");
		logger.i(str);
		mMap = Converter.string2Map(str);
		return true;
	}

	@Override
	protected void findView() {
		// Each key here must match the viewKey used in initView and the view lookups in
		// onActivityResult.
		gsBasic_Views.put("FEGNo", findViewById(R.id.tv_mhq_FEGNo));
		gsBasic_Views.put("licenceNo", findViewById(R.id.tv_mhq_licenceNo));
		gsBasic_Views.put("maintDate", findViewById(R.id.tv_mhq_maintDate));
		gsBasic_Views.put("NMaintDate", findViewById(R.id.tv_mhq_NMaintDate));
		
		gsBasic_Views.put("maintOrg", findViewById(R.id.tv_mhq_maintOrg));
		gsBasic_Views.put("maintOrgAddr", findViewById(R.id.tv_mhq_maintOrgAddr));
		gsBasic_Views.put("checkMan", findViewById(R.id.tv_mhq_checkMan));
		gsBasic_Views.put("maintPhone", findViewById(R.id.tv_mhq_maintPhone));
		gsBasic_Views.put("pressure", findViewById(R.id.tv_mhq_pressure));
		gsBasic_Views.put("useType", findViewById(R.id.tv_mhq_useType));
		gsBasic_Views.put("shapeType", findViewById(R.id.tv_mhq_shapeType));
		gsBasic_Views.put("status", findViewById(R.id.tv_mhq_status));
		gsBasic_Views.put("AppScope", findViewById(R.id.tv_mhq_AppScope));
		
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_FEGNo));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_licenceNo));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_maintDate));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_NMaintDate));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_maintOrg));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_maintOrgAddr));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_checkMan));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_maintPhone));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_pressure));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_useType));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_shapeType));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_status));
		gsBasic_rl.add((RelativeLayout) findViewById(R.id.rl_mhq_AppScope));
	}

	@Override
	protected void addListener() {
		// Index loop over the row list; all 13 rows get this activity as their click listener.
		for (int i = 0; i < gsBasic_rl.size(); i++) {
			gsBasic_rl.get(i).setOnClickListener(this);
		}
	}

	@Override
	protected void initView() {
		setTitle("灭火器详情");
		
		// The first argument is the view key, the second the record key; they differ only in case
		// for most fields, for example view "licenceNo" shows record "LicenceNo".
		setText("FEGNo", "FEGNo");
		setText("licenceNo", "LicenceNo");
		setText("maintDate", "MaintDate");
		setText("NMaintDate", "NMaintDate");
		setText("maintOrg", "MaintOrg");
		setText("maintOrgAddr", "MaintOrgAddr");
		setText("checkMan", "CheckMan");
		setText("maintPhone", "MaintPhone");
		setText("pressure", "Pressure");
		setText("useType", "UseType");
		setText("shapeType", "ShapeType");
		setText("status", "Status");
		setText("AppScope", "AppScope");
		
		
	}
	
	/**
	 * Writes one record value into its TextView, and does nothing when the map is null or lacks
	 * the key, so that row keeps its layout text. "Status" is not shown raw: the reformed value
	 * "0" shows the normal label and any other value, such as "1", shows the fault label.
	 */
	private void setText(String viewKey,String textKey){
		if(mMap != null && mMap.containsKey(textKey)){
			if(textKey.equals("Status")){
				String text = CheckUtil.reform(mMap.get(textKey));
				TextView tv = (TextView) gsBasic_Views.get(viewKey);
				if(text.equals("0")){
					tv.setText("正常");
				}else{
					tv.setText("故障");
				}
			}else{
				String text = CheckUtil.reform(mMap.get(textKey));
				TextView tv = (TextView) gsBasic_Views.get(viewKey);
				tv.setText(text);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_mhq_useType: {
			// Option lists are rebuilt on every tap; each entry is a map holding a numeric id
			// under indTypeId and a display label under indTypeName, in the order they should
			// appear.
			List<Map<String, Object>> mList = Lists.newArrayList();
			Map<String, Object> mMap = Maps.newHashMap();
			Map<String, Object> map1 = Maps.newHashMap();
			
			map1.put(indTypeId, 1);
			map1.put(indTypeName, "干粉");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 2);
			map1.put(indTypeName, "二氧化碳");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 3);
			map1.put(indTypeName, "1211");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 4);
			map1.put(indTypeName, "泡沫");
			mList.add(map1);
			
			// Request code 1010 makes onActivityResult send the chosen label as "useType".
			doFilter_addSpinner("useType", "使用种类", SelectHelper.getIndTypeIdData(mList),1010);
		}break;
		case R.id.rl_mhq_shapeType: {
			List<Map<String, Object>> mList = Lists.newArrayList();
			Map<String, Object> mMap = Maps.newHashMap();
			Map<String, Object> map1 = Maps.newHashMap();
			
			map1.put(indTypeId, 1);
			map1.put(indTypeName, "手提");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 2);
			map1.put(indTypeName, "推车");
			mList.add(map1);
			
			doFilter_addSpinner("shapeType", "外形", SelectHelper.getIndTypeIdData(mList),1011);
		}break;
		case R.id.rl_mhq_pressure: {
			// Text rows pass the current displayed text as the field's hint and use the view key
			// as the return tag, which is the key onActivityResult reads back from "SearchResult";
			// here the tag "pressure" comes back under code 1009, and input is limited to numbers.
			doFilter_addEditText("pressure", "压力值(兆帕)", ((TextView) gsBasic_Views.get("pressure")).getText().toString(),"pressure",1009,InputType.TYPE_CLASS_NUMBER);
		}break;
		case R.id.rl_mhq_status: {
			List<Map<String, Object>> mList = Lists.newArrayList();
			Map<String, Object> mMap = Maps.newHashMap();
			Map<String, Object> map1 = Maps.newHashMap();
			map1.put(indTypeId, 1);
			map1.put(indTypeName, "正常");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 2);
			map1.put(indTypeName, "故障");
			mList.add(map1);
			doFilter_addSpinner("status", "状态", SelectHelper.getIndTypeIdData(mList),1012);
		}break;
		case R.id.rl_mhq_FEGNo: {
			doFilter_addEditText("FEGNo", "设备编号", ((TextView) gsBasic_Views.get("FEGNo")).getText().toString(),"FEGNo",1001,InputType.TYPE_CLASS_TEXT);
		}break;
		case R.id.rl_mhq_licenceNo: {
			doFilter_addEditText("licenceNo", "许可证号", ((TextView) gsBasic_Views.get("licenceNo")).getText().toString(),"licenceNo",1002,InputType.TYPE_CLASS_TEXT);
		}break;
		case R.id.rl_mhq_AppScope: {
			List<Map<String, Object>> mList = Lists.newArrayList();
			Map<String, Object> mMap = Maps.newHashMap();
			Map<String, Object> map1 = Maps.newHashMap();
			
			map1.put(indTypeId, 1);
			map1.put(indTypeName, "A");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 2);
			map1.put(indTypeName, "B");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 3);
			map1.put(indTypeName, "C");
			mList.add(map1);
			map1 = Maps.newHashMap();
			map1.put(indTypeId, 4);
			map1.put(indTypeName, "E");
			mList.add(map1);
			
			doFilter_addSpinner("status", "适用范围", SelectHelper.getIndTypeIdData(mList),1013);
		}break;
		case R.id.rl_mhq_maintDate: {
			// Both date rows open the same time screen; only the request code, 1003 or 1004,
			// decides whether the result is saved as maintDate or NMaintDate.
			doFilter_time(1003);
			
		}break;
		case R.id.rl_mhq_NMaintDate: {
			doFilter_time(1004);
		}break;
		case R.id.rl_mhq_maintOrg: {
			doFilter_addEditText("maintOrg", "维修单位", ((TextView) gsBasic_Views.get("maintOrg")).getText().toString(),"maintOrg",1005,InputType.TYPE_CLASS_TEXT);
		}break;
		case R.id.rl_mhq_maintOrgAddr: {
			doFilter_addEditText("maintOrgAddr", "维修单位地址", ((TextView) gsBasic_Views.get("maintOrgAddr")).getText().toString(),"maintOrgAddr",1006,InputType.TYPE_CLASS_TEXT);
		}break;
		case R.id.rl_mhq_checkMan: {
			doFilter_addEditText("checkMan", "检验员", ((TextView) gsBasic_Views.get("checkMan")).getText().toString(),"checkMan",1007,InputType.TYPE_CLASS_TEXT);
		}break;
		case R.id.rl_mhq_maintPhone: {
			// The phone row asks for phone-class input; its value returns under the "maintPhone"
			// tag with code 1008.
			doFilter_addEditText("maintPhone", "电话", ((TextView) gsBasic_Views.get("maintPhone")).getText().toString(),"maintPhone",1008,InputType.TYPE_CLASS_PHONE);
		}break;
		}
	}
	/**
	 * 时间条件筛选
	 */
	private void doFilter_time(int requestCode){
		// Each launcher uses SelectHelper in the order preparedData, then at most one add call,
		// then getData, and hands the resulting list to ScreenActivity as "response".
		SelectHelper.preparedData();
		Intent intent = new Intent(mContext, ScreenActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", MhqActivity.class);
		// Extra flag the time screen receives in place of an added field; the picked date comes
		// back under "startdate".
		intent.putExtra("ShownDuration", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 文本输入型添加条件
	 */
	private void doFilter_addEditText(String key,String indexStr,String etHint,String returnTag,int requestCode,int inputType){
		SelectHelper.preparedData();
		// indexStr is the field label shown on the screen; returnTag names the key the entered
		// text is returned under.
		SelectHelper.addEditText(indexStr, etHint,returnTag,inputType);
		Intent intent = new Intent(mContext, ScreenActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", MhqActivity.class);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 下拉选择型添加条件
	 */
	private void doFilter_addSpinner(String key,String indexStr,List<Map<String, Object>> data,int requestCode){
		SelectHelper.preparedData();
		// Spinner choices are keyed by "value", "index" and "iskey"; onActivityResult reads back
		// the displayed choice from "ShownKey".
		SelectHelper.addSpinner(indexStr, data, "value", "index", "iskey");
		Intent intent = new Intent(mContext, ScreenActivity.class);
		intent.putExtra("response", (ArrayList) SelectHelper.getData());
		intent.putExtra("from", MhqActivity.class);
		startActivityForResult(intent, requestCode);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled in every branch, so a cancelled screen leaves the view and the
		// server record unchanged; on OK, data is expected to hold a "SearchResult" map.
		String key, value = null;
		Map<String, String> paramMap = Maps.newHashMap();
		logger.i(requestCode);
		switch (requestCode) {
		
		case 1001: {// 设备编号
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				// The value read here is both sent to the server and, on success, shown in the
				// row; a missing entry gives null, and GainRequest then does nothing.
				value = paramMap.get("FEGNo");
				String[] key1 = {"FEGNo"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("FEGNo"));
				break;
			}
		}
			break;
		case 1002: {// 许可证号
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("licenceNo");
				String[] key1 = {"licenceNo"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("licenceNo"));
				break;
			}
		}
			break;
		case 1003: {// 最近维修日期
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				
				// Date screens return their pick as "startdate" whichever field asked for it; the
				// field name comes only from the request code.
				value = paramMap.get("startdate");
				String[] key1 = {"maintDate"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("maintDate"));
				break;
			}
		}
			break;
		case 1004: {// 下次维修日期
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				
				value = paramMap.get("startdate");
				String[] key1 = {"NMaintDate"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("NMaintDate"));
				break;
			}
		}
			break;
		case 1005: {// 维修单位
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("maintOrg");
				String[] key1 = {"maintOrg"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("maintOrg"));
				break;
			}
		}
			break;
		case 1006: {// 维修单位地址
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("maintOrgAddr");
				String[] key1 = {"maintOrgAddr"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("maintOrgAddr"));
				break;
			}
		}
			break;
		case 1007: {// 检验员
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("checkMan");
				String[] key1 = {"checkMan"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("checkMan"));
				break;
			}
		}
			break;
		case 1008: {// 电话
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("maintPhone");
				String[] key1 = {"maintPhone"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("maintPhone"));
				break;
			}
		}
			break;
		case 1009: {// 压力值
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("pressure");
				String[] key1 = {"pressure"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("pressure"));
				break;
			}
		}
			break;
		case 1010: {// 使用种类
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				// Spinner results use the displayed label under "ShownKey", so the server receives
				// the label text, for example the second useType option's label rather than its id
				// 2.
				value = paramMap.get("ShownKey");
				key = paramMap.get("iskey");
				String[] key1 = {"useType"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("useType"));
				break;
			}
		}
			break;
		case 1011: {// 外形
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("ShownKey");
				key = paramMap.get("iskey");
				String[] key1 = {"shapeType"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("shapeType"));
				break;
			}
		}
			break;
		case 1012: {// 状态
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("ShownKey");
				key = paramMap.get("iskey");
				String[] key1 = {"status"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("status"));
				break;
			}
		}
			break;
		case 1013: {// 适用范围
			switch (resultCode) {
			case Activity.RESULT_OK: // 执行搜索
				paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
				logger.i("筛选条件：" + paramMap.toString());
				value = paramMap.get("ShownKey");
				key = paramMap.get("iskey");
				String[] key1 = {"AppScope"};
				String[] str1 = {value};
				GainRequest(key1, str1, value, gsBasic_Views.get("AppScope"));
				break;
			}
		}
			break;
		}
		// The base class still sees every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends one field update and mirrors it in the UI. key and str are parallel arrays read by the
	 * same index, so str needs at least as many entries as key; here both always hold one entry.
	 * show is the text put into view after success, and a null show skips the request entirely.
	 */
	private void GainRequest(String[] key,String[] str,final String show,final View view) {
		if (show != null) {
			// Paired with dismissProgressDialog in the callback, which runs for success and
			// failure alike.
			showLoading();
			String url = "device/modExtinguisher";
			Map<String, Object> map = Maps.newHashMap();
			map.put("accesstoken", mPrefHelper.getAccesstoken());
			// Fixed request fields go in first; the loop below adds the changed field after them,
			// so a field named like one of these would overwrite it.
			map.put("appkey", "1");
			// FEGId identifies the record being changed and is copied from the received record map
			// as a string.
			if (mMap.containsKey("FEGId")) {
				map.put("FEGId", mMap.get("FEGId").toString());
			} else {
				mDialogHelper.toastStr("缺失FEGId值");
			}
			map.put("orgId", mPrefHelper.getOrgIDStr());
			for (int i = 0; i < key.length; i++) {
				map.put(key[i], str[i]);
			}
			// The flat map is turned into the signed parameter list that mRequestHelper.verify
			// sends to the url.
			List<Params> params = Converter.listAddSign(map);
			mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
				@Override
				public void resultHandle(int responseMode, Map<String, Object> mBody) {
					dismissProgressDialog();
					switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS: // 网络访问成功
						// The view is only updated once the server accepts the change, so the
						// screen does not show a value that failed to save.
						if (view != null) {
							TextView tv = (TextView) view;
							tv.setText(show);
						}
						break;
					default:
						// Failures show the server's "info" message when the body has one, else a
						// generic retry message.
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

}
