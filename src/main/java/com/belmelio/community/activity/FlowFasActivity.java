/*
 * Shows the workflow of one fire alarm control device and lets the user act on it. initView
 * requests the flow for the device id taken from the intent. The callback stores the response in
 * mDataMap, fills the detail text views through mViewMap, picks an action panel or a result
 * message from "state" and "status", and lists the "overflow" steps through WorkFlowAdapter.
 * Confirm alarm, false alarm and confirm repair each send a request and, on success, reload the
 * flow. Photos taken or picked are uploaded one at a time into the grid adapter built over mList,
 * and getUrl joins the Url values of mList into remarkPic.
 */
package com.belmelio.community.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.GridPictureAdapter;
import com.belmelio.community.adapter.ImageGridAdapter;
import com.belmelio.community.adapter.RootBaseAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.model.SlidingDrawerGridView;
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

/**
 * 设备工作流程[消防主机]
 * 
 * @see RootActivity
 */
public class FlowFasActivity extends RootActivity implements View.OnClickListener {


	/**
	 * Any broadcast with this action makes NoticeDetailReceiver finish this activity; the receiver
	 * listens for it from prepare until onDestroy.
	 */
	public static final String	ACTION_FINISH	= "com.belmelio.community.activity.FlowFasActivity.finish";

	/**
	 * Created and registered in prepare and unregistered in onDestroy, so prepare must have run
	 * before the activity is destroyed.
	 */
	private NoticeDetailReceiver				receiver;

	/** 报警 */
	private static final int ALARM = 1;

	/** 故障 */
	private static final int FAULT = 2;

	/** 报警超期 */
	private static final int ALARM_OVERDUE = 3;

	/** 维修 */
	private static final int REPAIR = 4;

	/** 维修超期 */
	private static final int REPAIR_OVERDUE = 5;

	/** 状态改变 */
	private static final int STATE_CHANGED = 6;

	/** 故障超期告知人 */
	private static final int FAULT_OVERDUE_WARN = 7;

	/** 故障超期 */
	private static final int FAULT_OVERDUE = 8;

	/** 正常，无超期 */
	private static final int UNDO = 0;

	/** 远程监管 */
	private static final int Supervise = 9;

	/** 设备ID */
	private String devId;

	/** 控件的键和值 */
	private Map<String, View> mViewMap;

	/** 设备流程数据 */
	private Map<String, Object> mDataMap;

	/** 流程List */
	private ListView listView;

	/** 流程列表整体 */
	private RelativeLayout rl_notificationDetail_flow;

	/** 报警面板 */
	private LinearLayout ll_notificationDetail_baojing;

	/** 报警按钮备注 */
	private EditText et_notificationDetail_bz;

	/** 确认报警 */
	private Button btn_notificationDetail_alarm;

	/** 误报 */
	private Button btn_notificationDetail_falseAlarm;

	/**
	 * Photo grid of the alarm panel: position 0 opens the picture source dialog, any other
	 * position opens BigPictureActivity on the entry of mList at that position.
	 */
	private SlidingDrawerGridView gv_notificationDetail_photoContainer;

	/** 结果 */
	private TextView tv_notificationDetail_result;

	/** 故障面板 */
	private LinearLayout ll_notificationDetail_gz;

	/** 延迟维修天数 */
	private EditText et_notificationDetail_days;

	/** 确认维修 */
	private Button btn_notificationDetail_repair;

	/** 图片adapter */
	private GridPictureAdapter mAdapter;
	
	/** 已上传的图片 */
	private List<Map<String, Object>> mList;

	/** 备注 */
	private String remark;

	/** 备注照片 */
	private String remarkPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_fas_detail);
		// Adds this activity to the app-wide list kept in MyApp.activityList.
		MyApp.activityList.add(this);
	}

	@Override
	protected void prepare() {
		receiver = new NoticeDetailReceiver();
		IntentFilter filter = new IntentFilter(ACTION_FINISH);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void initData() {
		// mList is shared by the upload grid adapter, getUrl and the photo count check in
		// myOnItemClickListener, so it must be the same instance for all of them.
		mViewMap = Maps.newHashMap();
		mDataMap = Maps.newHashMap();
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// getStringExtra gives null when the "Id" extra is missing; devId is then sent as is in
		// every request of this screen.
		devId = getIntent().getStringExtra("Id");
		return true;
	}

	@Override
	protected void findView() {
		// Each key here is the viewKey that showDeviceDetail passes to setText; renaming a key on
		// one side only makes setText throw a NullPointerException when it calls setText on the
		// missing view.
		mViewMap.put("cname", findViewById(R.id.tv_notificationDetail_cname2));
		mViewMap.put("bname", findViewById(R.id.tv_notificationDetail_bname2));
		mViewMap.put("devTypeName", findViewById(R.id.tv_notificationDetail_devType2));
		mViewMap.put("terAddr", findViewById(R.id.tv_notificationDetail_typeAddr2));
		mViewMap.put("localDesc", findViewById(R.id.tv_notificationDetail_localDesc2));
		mViewMap.put("status", findViewById(R.id.tv_notificationDetail_status2));
		mViewMap.put("nowtime", findViewById(R.id.tv_notificationDetail_nowtime2));

		listView = (ListView) findViewById(R.id.lv_notificationDetail_nextFlow);
		rl_notificationDetail_flow = (RelativeLayout) findViewById(R.id.rl_notificationDetail_flow);
		ll_notificationDetail_baojing = (LinearLayout) findViewById(R.id.ll_notificationDetail_baojing);
		et_notificationDetail_bz = (EditText) findViewById(R.id.et_notificationDetail_bz);
		btn_notificationDetail_alarm = (Button) findViewById(R.id.btn_notificationDetail_alarm);
		btn_notificationDetail_falseAlarm = (Button) findViewById(R.id.btn_notificationDetail_falseAlarm);

		gv_notificationDetail_photoContainer = (SlidingDrawerGridView) findViewById(R.id.gv_notificationDetail_photoContainer);
		tv_notificationDetail_result = (TextView) findViewById(R.id.tv_notificationDetail_result);
		ll_notificationDetail_gz = (LinearLayout) findViewById(R.id.ll_notificationDetail_gz);
		et_notificationDetail_days = (EditText) findViewById(R.id.et_notificationDetail_days);
		btn_notificationDetail_repair = (Button) findViewById(R.id.btn_notificationDetail_repair);
	}

	@Override
	protected void addListener() {
		btn_notificationDetail_alarm.setOnClickListener(this);
		btn_notificationDetail_falseAlarm.setOnClickListener(this);
		btn_notificationDetail_repair.setOnClickListener(this);
		gv_notificationDetail_photoContainer.setOnItemClickListener(new myOnItemClickListener());
	}

	@Override
	protected void initView() {
		setTitle("设备工作流程详情");
		// Relies on devId having been set by receiveData; with a null devId the request still goes
		// out.
		requestWorkFlow(devId);
	}

	private void requestWorkFlow(String devId) {
		showLoading();
		String url = "device/fasDevFlow";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		// The raw map is passed through Converter.listAddSign and the result is what verify sends,
		// so any parameter added after this line is not sent.
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// Only a body carrying "fasDevFlow" is rendered; a successful response without
					// it shows a toast and closes the screen, while a failed response only shows a
					// toast and keeps the screen open.
					if (mBody.containsKey("fasDevFlow")) {
						Map<String, Object> mMap = (Map<String, Object>) mBody.get("fasDevFlow");
						// Stored before showDeviceDetail runs, because setText reads mDataMap and
						// not the map passed in.
						mDataMap = mMap;
						// 设备详情
						showDeviceDetail(mMap);
						// 中部操作
						showOperation(mMap);
						// 底部列表
						List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mMap.get("overflow")));
						// An empty "overflow" list hides the whole flow section instead of showing
						// an empty list.
						if (mListData.size() == 0) {
							mDialogHelper.toastStr("暂无流程数据");
							rl_notificationDetail_flow.setVisibility(View.GONE);
						} else {
							rl_notificationDetail_flow.setVisibility(View.VISIBLE);
							showWorkFlow(mListData);
						}
					} else {
						mDialogHelper.toastStr("暂无流程数据");
						finish();
					}
					break;
				default:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}

			}
		});
	}

	/** 设备详情 */
	private void showDeviceDetail(Map<String, Object> mMap) {
		// Most labels read the response key of the same name; only devTypeName is filled from
		// "terTypeName".
		setText("cname", "cname");
		setText("bname", "bname");
		setText("devTypeName", "terTypeName");
		setText("terAddr", "terAddr");
		setText("localDesc", "localDesc");
		setText("status", "status");
		setText("nowtime", "nowtime");
	}

	/**
	 * Does nothing when mDataMap is null or lacks textKey, so a label keeps its previous text
	 * after a reload that drops that key.
	 */
	private void setText(String viewKey, String textKey) {
		if (mDataMap != null && mDataMap.containsKey(textKey)) {
			String text = CheckUtil.reform(mDataMap.get(textKey));
			TextView tv = (TextView) mViewMap.get(viewKey);
			tv.setText(text);
		}
	}

	protected void showWorkFlow(List<Map<String, Object>> workFlowList) {
		WorkFlowAdapter adapter =  new WorkFlowAdapter(mContext, workFlowList);
		listView.setAdapter(adapter);
	}

	private void showOperation(Map<String, Object> mMap) {
		// status 报警 故障
		// state  几种情况

		String status = CheckUtil.reform(mMap.get("status"));
		// A blank "state" ends the method here with the fixed message, before object2Integer is
		// called, and no action panel is shown.
		String stateString = CheckUtil.reform(mMap.get("state"));
		String msg = CheckUtil.reform(mMap.get("msg"));

		if (CheckUtil.isEmpty(stateString)) {
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText("设备状态已经改变");
			return;
		}

		int state = Converter.object2Integer(stateString);

		// Only state 0 (UNDO) and state 7 (FAULT_OVERDUE_WARN) open an action panel; every other
		// listed state shows the server's msg, and an unlisted value shows the fixed message.
		switch (state) {
		// 正常
		case UNDO:
			// 报警
			if (status.equals("报警")) {
				ll_notificationDetail_baojing.setVisibility(View.VISIBLE);
				
				// This is the only place mAdapter is created, so uploads can only be added to the
				// grid after the alarm panel has been shown.
				mAdapter = new GridPictureAdapter(mContext, mList);
				gv_notificationDetail_photoContainer.setAdapter(mAdapter);
			} else if (status.equals("故障")) {
				// The fault panel holds the repair days field and the confirm repair button.
				ll_notificationDetail_gz.setVisibility(View.VISIBLE);
			}else {
				logger.i("未知错误[ status = "+status+"]");
				tv_notificationDetail_result.setVisibility(View.VISIBLE);
				tv_notificationDetail_result.setText("设备状态已经改变");
			}
			break;
		// 报警 - 未知
		case ALARM:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		// 故障 - 未知
		case FAULT:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		// 报警 - 超期
		case ALARM_OVERDUE:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		// 维修 - 未知
		case REPAIR:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		// 维修超时
		case REPAIR_OVERDUE:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		// 。。状态改变
		case STATE_CHANGED:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		// 。。故障超期 - 告知
		case FAULT_OVERDUE_WARN:
			ll_notificationDetail_gz.setVisibility(View.VISIBLE);
			// The repair button keeps its layout text unless msg carries a value.
			if (!CheckUtil.isEmptyForJson(msg)) {
				btn_notificationDetail_repair.setText(msg);
			}
			break;
		// 故障超期
		case FAULT_OVERDUE:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		// 远程监管
		case Supervise:
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText(msg);
			break;
		default:
			logger.e("暂无此state：state = "+stateString);
			tv_notificationDetail_result.setVisibility(View.VISIBLE);
			tv_notificationDetail_result.setText("设备状态已经改变");
			break;
		}
	}

	/**
	 * Starts at 0, so the first click always passes the 1000 ms check in onClick.
	 */
	long lastClick;

	@Override
	public void onClick(View v) {
		// Debounces all three buttons together: a click at 5000 ms sets lastClick, one at 5800 ms
		// is ignored (800 is not above 1000), one at 6100 ms is accepted; ignored clicks do not
		// move lastClick.
		if (System.currentTimeMillis() - lastClick > 1000) {
			lastClick = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.btn_notificationDetail_repair:// 确认维修
				goMalfunction();
				break;
			case R.id.btn_notificationDetail_alarm:// 确认报警
				goAlarm();
				break;
			case R.id.btn_notificationDetail_falseAlarm:// 误报
				goFalseAlarm();
				break;
			default:
				break;
			}
		}
	}

	private void goFalseAlarm() {
		// remark and remarkPic are fields read by doFault, so they have to be set before doFault
		// is called.
		remark = et_notificationDetail_bz.getText().toString().trim();// 报警按钮备注
		remarkPic = getUrl();// 报警按钮图片
		
		doFault();
	}

	private void goAlarm() {
		// Same inputs as the false alarm path; only the endpoint called by doAlarm differs.
		remark = et_notificationDetail_bz.getText().toString().trim();// 报警按钮备注
		remarkPic = getUrl();// 报警按钮图片
		
		doAlarm();
	}

	private void goMalfunction() {
		String days = et_notificationDetail_days.getText().toString().trim();// 维修天数
		// The accepted range is 1 to 7 days. Blank input, "0", values of 8 or more and text that is
		// not a number of at most 9 digits are rejected with a toast before any request is sent.
		if (CheckUtil.isBlank(days)) {
			mDialogHelper.toastStr("请先填写维修所需天数");
		} else if ("0".equals(days)) {
			mDialogHelper.toastStr("维修所需天数不能为0");
		} else if (!days.matches("\\d{1,9}") || Integer.parseInt(days) >= 8) {
			mDialogHelper.toastStr("维修所需天数不能超过一周");
		} else {
			doRepair(days);
		}
	}

	/**
	 * 确认报警
	 */
	protected void doAlarm() {
		showLoading();
		String url = "device/fasConfirmFire";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);// 设备ID
		
		// Blank remark or photo list leaves the key out of the request entirely rather than
		// sending an empty value.
		if (!CheckUtil.isBlank(remark)) {// 备注
			map.put("remark", remark);
		}
		if (!CheckUtil.isBlank(remarkPic)) {// 备注图片
			map.put("remarkPic", remarkPic);
		}
		
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// 刷新
					mDialogHelper.toastStr("更新成功!");
					// On success the flow is reloaded and the alarm panel is hidden, so the same
					// alarm cannot be confirmed twice from this view.
					requestWorkFlow(devId);
					// 消失
					ll_notificationDetail_baojing.setVisibility(View.GONE);
					break;
				default:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}

			}
		});
	}

	/**
	 * 误报
	 */
	
	protected void doFault() {
		showLoading();
		// Same parameters as doAlarm; only the endpoint differs.
		String url = "device/doFasmistakeFire";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);// 设备ID
		
		if (!CheckUtil.isBlank(remark)) {// 备注
			map.put("remark", remark);
		}
		if (!CheckUtil.isBlank(remarkPic)) {// 备注图片
			map.put("remarkPic", remarkPic);
		}
		
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// 刷新
					mDialogHelper.toastStr("更新成功!");
					// Reloads the flow after a false alarm report and hides the alarm panel, as
					// doAlarm does.
					requestWorkFlow(devId);
					// 消失
					ll_notificationDetail_baojing.setVisibility(View.GONE);
					break;
				default:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}
				
			}
		});
	}


	/**
	 * 确认维修
	 */
	protected void doRepair(String day) {
		showLoading();
		String url = "device/fasPromiseFire";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		// days has already been checked by goMalfunction to be a whole number from 1 to 7.
		map.put("days",day);// 维修天数
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
				case RequestHelper.RESPONSE_SUCCESS:
					// 刷新
					mDialogHelper.toastStr("更新成功!");
					requestWorkFlow(devId);
					// 消失
					ll_notificationDetail_gz.setVisibility(View.GONE);
					break;
				default:
					mDialogHelper.toastStr("请稍后重试");
					break;
				}

			}
		});
	}


	/** 拼接已上传图片地址，逗号分隔 */
	private String getUrl() {
		// Joins the Url of each entry that has one and drops the trailing comma: two entries
		// "a.jpg" and "b.jpg" give "a.jpg,b.jpg,", trimmed to "a.jpg,b.jpg"; an empty list or
		// entries without Url give "".
		String str = "";
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i)
					.containsKey("Url"))
				str += CheckUtil.reform(mList.get(i).get("Url")) + ",";
		}
		if (!CheckUtil.isEmpty(str))
			str = str.substring(0, str.length() - 1);
		logger.i(str);
		return str;
	}

	/**
	 * 选择图片
	 */
	private void showPicturePicker() {

		// The item order matters: index 0 "拍照" and index 1 "相册" equal TAKE_PICTURE and
		// CHOOSE_PICTURE, which the switch compares against "which".
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);

		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case TAKE_PICTURE:
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				case CHOOSE_PICTURE:
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);

					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Used both as dialog item indices and as request codes, so onActivityResult can tell the
	 * camera result from the gallery result.
	 */
	public static final int TAKE_PICTURE = 0;
	public static final int CHOOSE_PICTURE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored, so no upload starts.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照获得返回结果
			case TAKE_PICTURE: {
				saveCameraImage(data);

				break;
			}
			case CHOOSE_PICTURE: {
				// 从相册获取图片
				ContentResolver resolver = getContentResolver();
				// The gallery returns a content Uri, which ratio_Bitmap reads through the
				// ContentResolver instead of a file name.
				Uri originalUri = data.getData();
				// 显示的图片
				Bitmap bitmap2 = ImageTools.ratio_Bitmap(null, originalUri, resolver);

				GainRequest(bitmap2);
				break;
			}
			default:
				break;
			}
		}
	}

	private void saveCameraImage(Intent data) {
		// Without an output Uri, the camera intent returns its picture as a Bitmap under the
		// "data" extra.
		Bitmap bmp = (Bitmap) data.getExtras().get("data");
		String fileName = ImageTools.saveImageToGallery(this, bmp);

		// The saved file is read back by name, and that bitmap, not the camera's, is the one
		// uploaded.
		Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);

		GainRequest(bitmap);

	}

	/**
	 * Wraps one uploaded file name in a one-element list of maps using the "Url" key that getUrl
	 * and the grid click handler read.
	 */
	private List<Map<String, Object>> addListMap(String url) {
		// List里面存Map
		Map<String, Object> map = Maps.newHashMap();
		map.put("Url", url);
		List<Map<String, Object>> lists = Lists.newArrayList();
		lists.add(map);
		return lists;
	}

	/** 提交图片到服务器 */
	private void GainRequest(Bitmap bitmap) {
		showLoading();
		File dirFile = null;
		try {
			// Every upload passes the same name "01.jpg"; when saving throws or returns null the
			// loading dialog is closed and nothing is sent.
			dirFile = ImageTools.saveFile(bitmap, "01.jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		if (dirFile == null) {
			dismissProgressDialog();
			mDialogHelper.toastStr("请稍后重试");
			return;
		}

		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// The access token and appkey travel in the query string, and the sign is computed over a
		// map holding only those two values.
		String url = mPrefHelper.getserverURL() + "/app/v1/user/uploadFile?appkey=1&accesstoken=" + mPrefHelper.getAccesstoken() + "&sign=" + Converter.addSign(map);

		logger.i(mPrefHelper.getserverURL() + "/app/v1/user/uploadFile");
		
		OkHttpUtils.post_two(url, new OkHttpUtils.ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				dismissProgressDialog();
				logger.i("响应:" + response);
				
				Map<String, Object> map = Converter.string2Map(response);
				String status = "";
				if (map.containsKey("status")) {
					status = map.get("status").toString();
				}
				// Only a status of "10000" with a "fileName" in "data" adds the picture to the
				// grid; any other reply gives a toast and leaves the grid unchanged.
				if (status.equals("10000")) {
					Map<String, Object> data = (Map<String, Object>) map.get("data");
					if (data.containsKey("fileName")) {
						String url = data.get("fileName").toString();

						mAdapter.addAll(addListMap(url));
					} else {
						mDialogHelper.toastStr("请稍后重试");
						return;
					}

				} else {
					mDialogHelper.toastStr("请稍后重试");
					return;
				}
			}

			@Override
			public void onFailure(Exception e) {
				dismissProgressDialog();
				e.printStackTrace();
				mDialogHelper.toastStr("请稍后重试");
			}
		}, dirFile);
	}

	/**
	 * 照片按钮事件
	 */
	private class myOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				// Counts mList entries only; position 0 never opens the viewer.
				if (mList.size() >= 6) {
					mDialogHelper.toastStr("只能上传5张图片");
				} else {
					showPicturePicker();
				}
			} else {

				Intent intent = new Intent(mContext, BigPictureActivity.class);
				intent.putExtra("list", Converter.listMap2String(mList));
				intent.putExtra("urlKey", "Url");
				intent.putExtra("descKey", "Null");
				// 单个图片
				String url = String.valueOf(mList.get(position).get("Url"));
				intent.putExtra("url", url);
				logger.i(url);
				startActivity(intent);
			}
		}
	}

	// ================== 流程列表Adapter
	private class WorkFlowAdapter extends RootBaseAdapter {

		/**
		 * Reused buffer of picture maps for the viewer, cleared on every click so it holds only
		 * the pictures of the row that was tapped.
		 */
		private List<Map<String, Object>> list = Lists.newArrayList();
		public WorkFlowAdapter(Context context, List<Map<String, Object>> data) {
			super(context, data);
		}

		private class ViewHolder {

			/** 流程名 */
			private TextView tvName;

			/** 流程时间 */
			private TextView tvTime;

			/** 流程负责人 */
			private TextView tvPerson;
			
			/** 图片容器 */
			private SlidingDrawerGridView gvPhoto;

			/** 流程说明 */
			private TextView tv_workflow_bz;

			private TextView tv_deviceflow_below;
			private TextView tv_deviceflow_above;

			private ImageView img_deviceflow_state;

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_deviceflow, parent, false);
				holder = new ViewHolder();

				holder.tv_deviceflow_below = (TextView) convertView.findViewById(R.id.tv_deviceflow_below);
				holder.tv_deviceflow_above = (TextView) convertView.findViewById(R.id.tv_deviceflow_above);
				holder.img_deviceflow_state = (ImageView) convertView.findViewById(R.id.img_deviceflow_state);

				holder.tvName = (TextView) convertView.findViewById(R.id.tv_workflow_FlowName);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_workflow_time);
				holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_workflow_person);
				holder.tv_workflow_bz = (TextView) convertView.findViewById(R.id.tv_workflow_bz);
				holder.gvPhoto = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_workflow_photoContainer);
				holder.gvPhoto.setTag(position);

				convertView.setTag(holder);


				class myOnItemClickListener implements AdapterView.OnItemClickListener {

					private ViewHolder mHolder;

					public myOnItemClickListener(ViewHolder mHolder) {
						this.mHolder = mHolder;
					}

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						int num = (Integer) mHolder.gvPhoto.getTag();
						list.clear();
						for (String string : ((Map<String, Object>)mList.get(num)).get("remark_pic").toString().split(",")) {
							Map<String, Object> map = Maps.newHashMap();

							// Spaces are removed from each part, so "a.jpg, b.jpg" gives "a.jpg"
							// and "b.jpg".
							string = string.replace(" ", "");
							map.put("TrainPic", string);
							list.add(map);
						}
						Intent it = new Intent(mContext, BigPictureActivity.class);
						it.putExtra("list", Converter.listMap2String(list));
						it.putExtra("urlKey", "TrainPic");
						it.putExtra("descKey", "null");
						// The tapped position in the row's grid picks which picture the viewer
						// opens first.
						it.putExtra("url",((Map<String,Object>) list.get(position)).get("TrainPic").toString());
						mContext.startActivity(it);
					}
				}
				holder.gvPhoto.setOnItemClickListener(new myOnItemClickListener(holder));
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.gvPhoto.setTag(position);
			}

			if (mList.size() == 1) {
				holder.tv_deviceflow_below.setVisibility(View.GONE);
				holder.tv_deviceflow_above.setVisibility(View.GONE);
				holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_01));
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.bg_5));
			} else if (position == 0) {
				holder.tv_deviceflow_below.setVisibility(View.VISIBLE);
				holder.tv_deviceflow_above.setVisibility(View.GONE);
				holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_01));
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.bg_5));
			} else if (position == mList.size() - 1) {
				holder.tv_deviceflow_below.setVisibility(View.GONE);
				holder.tv_deviceflow_above.setVisibility(View.VISIBLE);
				holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_02));
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.blue_01));
			} else {
				holder.tv_deviceflow_below.setVisibility(View.VISIBLE);
				holder.tv_deviceflow_above.setVisibility(View.VISIBLE);
				holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_02));
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.blue_01));
			}

			Map<String, Object> itemMap = mList.get(position);

			String name = CheckUtil.reform(itemMap.get("FlowName"));
			String time = CheckUtil.reform(itemMap.get("checkdate"));
			String person = CheckUtil.reform(itemMap.get("checkman"));
			holder.tvName.setText(name);
			holder.tvTime.setText(time);
			holder.tvPerson.setText(person);

			// The remark view is hidden when the key is absent, so a recycled row does not show
			// the previous row's remark.
			if (itemMap.containsKey("remark")) {
				String remark = itemMap.get("remark").toString();
				holder.tv_workflow_bz.setVisibility(View.VISIBLE);
				holder.tv_workflow_bz.setText(remark);
			} else {
				holder.tv_workflow_bz.setVisibility(View.GONE);
			}

			// The whole comma-separated "remark_pic" string goes to ImageGridAdapter; rows without
			// it hide the grid for the same recycling reason.
			if (itemMap.containsKey("remark_pic")) {
				String remarkPic = itemMap.get("remark_pic").toString();
				holder.gvPhoto.setVisibility(View.VISIBLE);
				holder.gvPhoto.setAdapter(new ImageGridAdapter(mContext, remarkPic));
			} else {
				holder.gvPhoto.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	private class NoticeDetailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Filters on the action even though the receiver is registered only for ACTION_FINISH.
			if (ACTION_FINISH.equals(action)) {
				FlowFasActivity.this.finish();
			}
		}
	}

}
