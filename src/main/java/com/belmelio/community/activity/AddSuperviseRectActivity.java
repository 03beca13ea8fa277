/*
 * Loads one rectification record's item list from the server, lets the user attach photos to each
 * item and enter an inspector name, then submits the result. onStart triggers the detail request
 * once; a non-empty reply fills the adapter and adds the summary header and the name/submit footer
 * to the list. Camera or gallery results arrive in onActivityResult, go to the bitmap overload of
 * GainRequest, and the uploaded file name is appended to photo_urls of the mList entry at index
 * num. submit requires every entry to have photos, turns mList into a JSON array and posts it with
 * the name and record id.
 */
package com.belmelio.community.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.SuperviseRectAddAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.ImageTools;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSuperviseRectActivity extends RootActivity {
	/** 消防整改表listview */
	private ListView mListView;
	/** 适配器 */
	private SuperviseRectAddAdapter mAdapter;
	/** 数据集合 */
	private List<Map<String, Object>> mList;
	/** 无数据或请求失败时提示用户 */
	private View tvNotice;
	/** 消防整改表编号 */
	private String seqId;
	/**
	 * Summary fields in the list header; each is set only when the matching key is present in
	 * recDetail.
	 */
	private TextView tv_supervise_comName;
	private TextView tv_supervise_cTime;
	private TextView tv_supervise_score;
	private TextView tv_supervise_endTime;
	private TextView tv_supervise_suggestion;
	/** 检查人员姓名 */
	private TextView add_name;
	/** 提交 */
	private Button btnFilter;
	/** 检查人员,提交整改信息的layout */
	private LinearLayout llInfo;
	/** 隐患项目表头的layout */
	private LinearLayout llInfo2;
	private String ComfirmDate;
	private String EndDate;
	/** 是否第一次进入 */
	private boolean isFirstIn = true;
	/**
	 * Request codes matched in onActivityResult to tell a camera result from a gallery result.
	 */
	public static final int TAKE_PICTURE = 0;
	public static final int CHOOSE_PICTURE = 1;
	/**现在添加图片的表示*/
	public static int num;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_two);
	}

	@Override
	protected void initData() {
		setTitle("消防整改表");
		mList = Lists.newArrayList();
		// Registers this activity in the application-wide MyApp.activityList.
		MyApp.activityList.add(this);
	}

	@Override
	protected boolean receiveData() {
		// Record id sent as recId to both the detail and the submit request; getStringExtra yields
		// null when the extra is absent.
		seqId = getIntent().getStringExtra("recId");
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (ListView) findViewById(R.id.lv_universal_list_two);
		// The header and footer are only inflated here; they are attached to the list after a
		// successful, non-empty load.
		View headView = mInflater.inflate(
				R.layout.sublayout_superviserect_head, null);
		llInfo2 = (LinearLayout) headView.findViewById(R.id.ll_supervise_informations);
		tv_supervise_comName = (TextView) llInfo2.findViewById(R.id.tv_supervise_comName);
		tv_supervise_cTime = (TextView) llInfo2.findViewById(R.id.tv_supervise_cTime);
		tv_supervise_score = (TextView) llInfo2.findViewById(R.id.tv_supervise_score);
		tv_supervise_endTime = (TextView) llInfo2.findViewById(R.id.tv_supervise_endTime);
		tv_supervise_suggestion = (TextView) llInfo2.findViewById(R.id.tv_supervise_suggestion);
		
		
		View informationView = mInflater.inflate(R.layout.sublayout_checkdetail_bottom, null);
		llInfo = (LinearLayout)informationView.findViewById(R.id.ll_check_informations1);
		add_name = (TextView) llInfo.findViewById(R.id.tv_addcheck_checkman);
		btnFilter = (Button)llInfo.findViewById(R.id.btn_addcheck_submit);
	}

	@Override
	protected void addListener() {
		myOnClickListener listener = new myOnClickListener();
		btnFilter.setOnClickListener(listener);
		add_name.setOnClickListener(listener);
	}
	
	@Override
	protected void initView() {
		// The adapter is built on mList, the same list that submit reads and the photo upload
		// writes photo_urls into.
		mAdapter = new SuperviseRectAddAdapter(mContext,mList);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Returning from the camera or gallery calls onStart again, and this guard keeps that from
		// repeating the detail request.
		if(isFirstIn){
			isFirstIn = false;
			GainRequest();
		}
	}
	
	/**
	 * 获取整改表详情
	 */
	private void GainRequest() {
		showLoading();
		String url = "supervise/superviseRecDetail";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("recId", seqId);
		
		// Converter.listAddSign turns the map into the signed parameter list that
		// mRequestHelper.verify sends.
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:// 请求到网络数据
					
					// mMap starts empty, so a missing or unparsable recDetail leads to an empty
					// detailList and the no-data notice.
					Map<String, Object> mMap = Maps.newHashMap();
					if(mBody.containsKey("recDetail")){
						try {
							mMap = Converter.string2Map(mBody.get("recDetail").toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mMap.get("detailList")));
					if(resultList.size() == 0){
						tvNotice.setVisibility(View.VISIBLE);
					}else{
						tvNotice.setVisibility(View.GONE);
						//填充数据
						mAdapter.update(resultList);
						// The footer holds the inspector name and the submit button, so both can
						// only be reached after a load that returns items.
						mListView.addHeaderView(llInfo2);
						mListView.addFooterView(llInfo);
						
						if(mMap.containsKey("inspectName")){
							tv_supervise_comName.setText(mMap.get("inspectName").toString());
						}
						if(mMap.containsKey("checkDate")){
							tv_supervise_cTime.setText(mMap.get("checkDate").toString());
						}
						if(mMap.containsKey("score")){
							tv_supervise_score.setText(mMap.get("score").toString());
						}
						if(mMap.containsKey("endDate")){
							tv_supervise_endTime.setText(mMap.get("endDate").toString());
						}
						if(mMap.containsKey("suggestion")){
							tv_supervise_suggestion.setText(mMap.get("suggestion").toString());
						}
					}
					
					break;
				default:
					tvNotice.setVisibility(View.VISIBLE);
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
			}
		});
	}
	
	/**
	 *提交 
	 */
	private void submit() {
		String name = "";
		try{
			name = add_name.getText().toString().trim();
		}catch(Exception e){
			e.printStackTrace();
		}
		// A blank name stops submission with a toast before any item is checked.
		if (!(name.equals(""))) {
			
			//判断整改项是否都添加了整改图片
			for(int i=0;i<mList.size();i++){
				// The first item with empty photo_urls aborts the whole submission.
				String str = CheckUtil.reform(mList.get(i).get("photo_urls"));
				if(CheckUtil.isEmptyForJson(str)){
					mDialogHelper.toastStr("请给整改项添加图片");
					return;
				}
			}
			
			// Each item becomes {detailId, afterPhotoUrl, remark}, e.g. {detailId:7,
			// photo_urls:"a.jpg,b.jpg"} with no comment gives
			// {"detailId":7,"afterPhotoUrl":"a.jpg,b.jpg","remark":""}; missing keys are also
			// written back into the mList entry as "".
			JSONArray obj_list = new JSONArray();
			try {
				for (int i = 0; i < mList.size(); i++) {
					JSONObject tmpObj  = new JSONObject();
					Map<String, Object> item = mList.get(i);
					if(!item.containsKey("photo_urls")){
						item.put("photo_urls", "");
					}
					if(!item.containsKey("comment")){
						item.put("comment", "");
					}
					// Only the three known keys are copied and renamed; any other key in the item
					// is left out of the request.
					for (String key : item.keySet()) {
						if(key.equals("detailId")){
							tmpObj.put("detailId", item.get(key));
						}
						if (key.equals("photo_urls")) {
							tmpObj.put("afterPhotoUrl", item.get(key));
						}
						if (key.equals("comment")) {
							tmpObj.put("remark", item.get(key));
						}
					}
					obj_list.put(tmpObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GainRequest_two(obj_list, name, seqId, ComfirmDate, EndDate);
		} else {
			mDialogHelper.toastStr("请输入检查人员姓名");
		}
	}
	
	/**
	 * 检查人员姓名
	 */
	private void setCustomDialog(){//带两个Button的dialog
		String name = "";
		try{
			name = add_name.getText().toString().trim();
		}catch(Exception e){
			e.printStackTrace();
		}
		// The dialog opens pre-filled with the current name.
		final CustomDialog customDialog=new CustomDialog(mContext, "检查人员姓名", "确定", "取消", 20, 1,name);
		customDialog.show();
		customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
		
			@Override
			public void doConfirm(String content) {
				customDialog.dismiss();
				// Empty input keeps the previous name and only shows a toast.
				if(CheckUtil.isEmptyForJson(content)){
					mDialogHelper.toastStr("请输入值");
				}else{
					add_name.setText(content);
				}
			}
			
			@Override
			public void doCancel() {
				customDialog.dismiss();
			}
		});
	}
	
	/**
	 * 提交添加信息
	 */
	private void GainRequest_two(JSONArray obj_list,String name,String seqId,String ComfirmDate,String EndDate){
		showLoading();
		// The submit payload is one JSON object holding the item array, the record id and the
		// inspector name.
		JSONObject obj = new JSONObject();
		try {
			obj.put("contents",obj_list);
			obj.put("recId",seqId);
			obj.put("person",name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "supervise/updateSuperviseOverFlow";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// The whole JSON object travels as the single "param" value alongside the token and appkey
		// before signing.
		map.put("param", obj);
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					mDialogHelper.toastStr("提交成功!");
					// On success the activity closes; any photos and remarks are then held only by
					// the server.
					finish();
					break;
				default:
					// A server-supplied "info" message is shown in place of the generic retry
					// toast when present.
					if(mBody.containsKey("info")){
						mDialogHelper.toastStr(mBody.get("info").toString());
					}else{
						mDialogHelper.toastStr("请稍后重试");
					}
					break;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so cancelled picks and captures are ignored.
		if (resultCode == -1) {
		switch (requestCode) {
		case TAKE_PICTURE:
			saveCameraImage(data);
			break;
		case CHOOSE_PICTURE:
			ContentResolver resolver = getContentResolver();
			// 从相册返回的图片URI
			Uri originalUri = data.getData();
			
			// Gallery images are read through the content resolver from their URI, while camera
			// images are reloaded from a saved file path.
			Bitmap bitmap2 = ImageTools.ratio_Bitmap(null, originalUri, resolver);
			GainRequest(bitmap2);
			break;
		}
	 }
	}

	/**
	 * 保存拍照图片并上传
	 * 
	 * @param data
	 */
	private void saveCameraImage(Intent data) {
		// Reads the bitmap from the "data" extra, saves it to the gallery, then reloads it through
		// ratio_Bitmap from that file before uploading.
		Bitmap bmp = (Bitmap) data.getExtras().get("data");
		String fileName = ImageTools.saveImageToGallery(this, bmp);
		Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
		GainRequest(bitmap);
	}
	
	/**
	 * Writes the bitmap to a file, uploads it, and appends the returned file name to the
	 * photo_urls of the entry at index num.
	 */
	private void GainRequest(final Bitmap bitmap) {
		showLoading();
		File dirFile = null;
		try {
			// Every upload reuses the name 01.jpg, so each call overwrites the previous temporary
			// file.
			dirFile = ImageTools.saveFile(bitmap,"01.jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		 // A null file means saving failed; the loading indicator is dismissed here because no
		 // request is sent.
		 if(dirFile == null){
		    	dismissProgressDialog();
		    	mDialogHelper.toastStr("请稍后重试");
		 }else{
			 Map<String, Object> map = Maps.newHashMap();
			 map.put("accesstoken", mPrefHelper.getAccesstoken());
			 map.put("appkey", "1");
			 // The upload passes appkey and accesstoken in the query string, with a sign computed
			 // over those same two values.
			 String url = mPrefHelper.getserverURL()+"/app/v1/user/uploadFile?appkey=1&accesstoken="+mPrefHelper.getAccesstoken()+"&sign="+Converter.addSign(map);
			 logger.i(url);
			 OkHttpUtils.post_two(url, new OkHttpUtils.ResultCallback<String>() {
					// 请求成功返回
					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						logger.i("响应:"+response);
						Map<String, Object> map = Converter.string2Map(response);
						String status = "";
						if(map.containsKey("status")){
							status = map.get("status").toString();
						}
						// Only status "10000" counts as success; a missing status leaves "" and
						// falls to the retry toast.
						if(status.equals("10000")){
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							if(data.containsKey("fileName")){
								String url = data.get("fileName").toString();
								// photo_urls is a comma-separated list: blank or absent becomes
								// "b.jpg", while existing "a.jpg" becomes "a.jpg,b.jpg".
								if(mList.get(num).containsKey("photo_urls")){
									logger.i(mList.get(num));
									String str = mList.get(num).get("photo_urls").toString();
									if(CheckUtil.isBlank(str)){
										mList.get(num).put("photo_urls",url);
									}else{
										str = str + ","+url;
										mList.get(num).put("photo_urls",str);
									}
								}else{
									mList.get(num).put("photo_urls",url);
								}
								// Refreshes the adapter from mList so the newly attached photo is
								// shown.
								mAdapter.replace(mList);
							}else{
								mDialogHelper.toastStr("请稍后重试");
							}
						}else{
							mDialogHelper.toastStr("请稍后重试");
						}
					}

					// 请求异常返回
					@Override
					public void onFailure(Exception e) {
						dismissProgressDialog();
						e.printStackTrace();
						mDialogHelper.toastStr("请稍后重试");
					}
				}, dirFile);
		 }
	}

	

	/**
	 * 设置监听
	 */
	private class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by view id: the name field opens the input dialog and the button runs
			// submit.
			switch (v.getId()) {
			case R.id.tv_addcheck_checkman:
				setCustomDialog();
				break;
			case R.id.btn_addcheck_submit:
				submit();
				break;
			}
		}
	}
}
