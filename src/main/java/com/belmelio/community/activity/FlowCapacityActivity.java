/*
 * Shows the work flow of one device, named by the "devId" intent extra, and lets the user add the
 * next flow step. GainRequest loads the flow from device/smartDevFlow, stores the device type and
 * status in the static fields devType and numStatus, and uses the type to pick the detail, value,
 * work-flow and operation fragments. The electrical-fire types and type 16 also make a second
 * call, GainRequest_Two, to device/getDevAttList for their monitored values. A step is posted
 * through GainRequest_One, either from a NextFlowAdapter button or from one of the two operation
 * forms, and success reloads the whole page. The static nested fragments get their data from
 * argument bundles but also read devType and numStatus, so those fields must be set before the
 * fragments are built, and a broadcast of ACTION_FINISH closes the page.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.GridPictureAdapter;
import com.belmelio.community.adapter.ImageGridAdapter;
import com.belmelio.community.adapter.LinkedSpinnerAdapter;
import com.belmelio.community.adapter.RootBaseAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.model.SerializableMap;
import com.belmelio.community.model.SlidingDrawerGridView;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SelectHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.ImageTools;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 *
 * 设备工作流程
 *
 *
 */
public class FlowCapacityActivity extends RootActivity {

	/** 广播action，finish当前的activity */
	public static final String ACTION_FINISH = "com.belmelio.community.activity.FlowCapacityActivity.finish";
	/**
	 * Used both as request codes for startActivityForResult and as the item indexes of the
	 * picture-source dialog. That dialog lists the camera first (0) and the album second (1), so
	 * the constants and the item order must stay matched.
	 */
	public static final int TAKE_PICTURE = 0;
	public static final int CHOOSE_PICTURE = 1;

	/**
	 * Static so the static nested fragments can read it: WorkFlowFragment picks its row adapter
	 * from it. It is overwritten by every smartDevFlow response that carries DevType and is shared
	 * by all instances of this page.
	 */
	private static String devType;
	/**
	 * Device status from the last smartDevFlow response, in the codes panduan labels. The repair
	 * form appears only when it is above 0, the alarm form only when it equals 8, and
	 * DeviceValueFragment1/2 read it before revealing the hint.
	 */
	private static int numStatus = 0;

	/**
	 * Device id from the intent; sent in every request this page makes.
	 */
	private String devId;

	/**
	 * Backing list of NextFlowAdapter, created in initData; showNextList passes the filtered next
	 * steps to the adapter through update.
	 */
	private List<Map<String, Object>> mList;

	private NextFlowAdapter nextAdapter;

	private ListView mListView;

	/**
	 * Registered in prepare and unregistered in onDestroy; the two calls must stay paired, because
	 * unregisterReceiver throws for a receiver that isn't registered.
	 */
	private NoticeDetailReceiver receiver;

	/**
	 * Frame that holds the operation form; both GainRequest_One variants hide it once a step has
	 * been posted.
	 */
	FrameLayout flyt_notificationDetail_operation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state: the fragment manager can't re-create the forms, which are made with this
		// page, so a re-created page loads them again from the server.
		super.onCreate(null, R.layout.activity_notification_detail);
		// Adds this page to the app-wide activity list kept in MyApp.
		MyApp.activityList.add(this);
	}

	@Override
	protected void prepare() {
		receiver = new NoticeDetailReceiver();
		IntentFilter filter = new IntentFilter(ACTION_FINISH);
		// From here on, any ACTION_FINISH broadcast closes this page through NoticeDetailReceiver.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void initData() {
		// Must exist before initView passes it to NextFlowAdapter.
		mList = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// getStringExtra returns null when the extra is absent, and that null is then put into
		// every request map.
		devId = getIntent().getStringExtra("devId");
		logger.i("devId:" + devId);
		return true;
	}

	@Override
	protected void findView() {
		mListView = (ListView) findViewById(R.id.lv_notificationDetail_nextFlow);
		flyt_notificationDetail_operation = (FrameLayout) findViewById(R.id.flyt_notificationDetail_operation);
	}

	@Override
	protected void addListener() {

	}

	@Override
	protected void initView() {
		setTitle("设备工作流程");
		// The adapter starts empty and fills only when a response reaches showNextList.
		nextAdapter = new NextFlowAdapter(mContext, mList);
		mListView.setAdapter(nextAdapter);
		// First load; both GainRequest_One variants call it again after each posted step.
		GainRequest();
	}

	/**
	 * Loads the device's flow and rebuilds the page from it. The request carries the access token,
	 * appkey "1" and devId, signed by Converter.listAddSign, and the smartDevFlow map in the
	 * response decides which fragments appear. A body without smartDevFlow closes the page after a
	 * toast, and any non-success mode only shows a retry toast.
	 */
	private void GainRequest() {
		showLoading();
		String url = "device/smartDevFlow";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// Closes the loading dialog opened by showLoading before any branch runs, so every
				// outcome leaves it closed.
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						if (mBody.containsKey("smartDevFlow")) {
							// Besides DevType and DevStatus, this map holds List, which feeds the
							// work-flow history, NextList, which feeds the next-step buttons, and
							// the fields that the detail cards show.
							Map<String, Object> mMap = (Map<String, Object>) mBody.get("smartDevFlow");
							if (mMap.containsKey("DevType")) {
								// Stored in the static field before any fragment is built, because
								// WorkFlowFragment reads it in onCreateView.
								devType = mMap.get("DevType").toString();
							}
							if (mMap.containsKey("DevStatus")) {
								// Integer.parseInt throws NumberFormatException if DevStatus isn't
								// a whole number.
								numStatus = Integer.parseInt(mMap.get("DevStatus").toString());
							}
							/*-------------电气火灾类设备---------------*/
							if (devType.equals("97") || devType.equals("4") || devType.equals("99") || devType.equals("98")
									|| devType.equals("197")) {
								// The electrical-fire types need their monitored values, so their
								// detail and value cards are chosen inside GainRequest_Two once
								// device/getDevAttList answers.
								GainRequest_Two(devType, mMap);
								/*-------------独立烟感联网监测器---------------*/
							} else if (devType.equals("34")) {
								// Types 34 and 19 need no second call; the common detail card is
								// shown straight from this map.
								showDeviceDetail(mMap);
								/*-------------可燃气体检测器---------------*/
							} else if (devType.equals("19")) {
								showDeviceDetail(mMap);
								/*-------------水表（压）检测器---------------*/
							} else if (devType.equals("16")) {
								// Type 16 also goes through GainRequest_Two, which adds the
								// pressure fields to this map before showing
								// DeviceDetailFragment4.
								GainRequest_Two(devType, mMap);
							}
							// CheckUtil.reform turns the raw value into a string for
							// string2ListMap. The same string is passed to WorkFlowFragment, which
							// parses it again.
							String str = CheckUtil.reform(mMap.get("List"));
							List<Map<String, Object>> mListData = Converter.string2ListMap(str);
							String mStr = CheckUtil.reform(mMap.get("NextList"));
							List<Map<String, Object>> nextListData = Converter.string2ListMap(mStr);
							// An empty history only gives a toast; the rest of the page is still
							// built.
							if (mListData.size() == 0) {
								mDialogHelper.toastStr("暂无流程数据");
							} else {
								showWorkFlow(str);
							}
							// The form depends on the type group. Electrical-fire types get the
							// repair form whenever the status is above 0. Type 34 gets the alarm
							// form only when next steps exist and the status is 8, which panduan
							// labels "未确认火警". Every other type gets the plain next-step buttons
							// instead of a form.
							if (devType.equals("97") || devType.equals("4") || devType.equals("99") || devType.equals("98")
									|| devType.equals("197")) {
								if (numStatus > 0) {
									// The history is passed, not the next list, so
									// showNectOperation_dq can skip the form when a repair step is
									// already recorded.
									showNectOperation_dq(mListData);
								}
							} else if (devType.equals("34")) {
								if (nextListData.size() != 0) {
									if (numStatus == 8) {
										showNectOperation_yg(mListData);
									}
								}
							} else {
								showNextList(nextListData);
							}

						} else {
							mDialogHelper.toastStr("暂无流程数据");
							// Without smartDevFlow there is nothing to show, so the page closes
							// after the toast.
							finish();
						}
						break;
					default:
						// On failure the page stays as it was, with the loading dialog already
						// closed.
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}

	/**
	 * 电气火灾
	 */
	@SuppressLint("ValidFragment")
	public class DeviceNextOperationFragment_dq extends Fragment implements View.OnClickListener {
		/**
		 * spType holds the "index" of the chosen alarm reason. The repair strings hold the two
		 * text fields and the comma-joined URLs of the two photo grids, and all of them are read
		 * in onClick.
		 */
		private String spType;
		private String repairBebore;
		private String repairAfter;
		private String repairBeborePic;
		private String repairAfterPic;

		private EditText et_devatt_wx_a;
		private EditText et_devatt_wx_b;
		private Spinner sp_devatt_yy;
		private Button btn_devatt_maintain;

		/**
		 * mAdapter1 and mList1 back the first photo grid, whose URLs are sent as repairBeborePic;
		 * mAdapter2 and mList2 back the second, sent as repairAfterPic.
		 */
		private GridPictureAdapter mAdapter1;
		private GridPictureAdapter mAdapter2;
		private List<Map<String, Object>> mList1 = Lists.newArrayList();
		private List<Map<String, Object>> mList2 = Lists.newArrayList();
		/**
		 * Selects which grid the next upload lands in: "1" for the first, "2" for the second. It
		 * is set when an add cell is tapped and read only when the upload returns, so it must stay
		 * unchanged in between.
		 */
		private String type;
		private SlidingDrawerGridView gv_devatt_photoContainer_a;
		private SlidingDrawerGridView gv_devatt_photoContainer_b;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_devatt_next_operation_dq, container, false);

			sp_devatt_yy = (Spinner) view.findViewById(R.id.sp_devatt_yy);
			et_devatt_wx_a = (EditText) view.findViewById(R.id.et_devatt_wx_a);
			et_devatt_wx_b = (EditText) view.findViewById(R.id.et_devatt_wx_b);
			gv_devatt_photoContainer_a = (SlidingDrawerGridView) view.findViewById(R.id.gv_devatt_photoContainer_a);
			gv_devatt_photoContainer_b = (SlidingDrawerGridView) view.findViewById(R.id.gv_devatt_photoContainer_b);
			btn_devatt_maintain = (Button) view.findViewById(R.id.btn_devatt_maintain);

			btn_devatt_maintain.setOnClickListener(this);

			// Each grid gets its own listener, so a tap knows which list to read and which type to
			// set.
			myOnItemClickListener1 myOnItemClickListener1 = new myOnItemClickListener1();
			myOnItemClickListener2 myOnItemClickListener2 = new myOnItemClickListener2();

			gv_devatt_photoContainer_a.setOnItemClickListener(myOnItemClickListener1);
			gv_devatt_photoContainer_b.setOnItemClickListener(myOnItemClickListener2);

			// 报警原因
			sp_devatt_yy.setAdapter(new LinkedSpinnerAdapter(mContext, SelectHelper.getDqBjData(), "value"));

			// The same list objects are passed to the adapters and are later read by getUrl in
			// onClick.
			mAdapter1 = new GridPictureAdapter(mContext, mList1);
			mAdapter2 = new GridPictureAdapter(mContext, mList2);

			gv_devatt_photoContainer_a.setAdapter(mAdapter1);
			gv_devatt_photoContainer_b.setAdapter(mAdapter2);

			return view;
		}

		/**
		 * Position 0 is the add cell: it opens the picture-source dialog unless the list already
		 * holds 6 or more entries. Any other position opens BigPictureActivity on the whole list,
		 * starting at the tapped entry's Url.
		 */
		private class myOnItemClickListener1 implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					if(mList1.size()>=6){
						mDialogHelper.toastStr("只能上传5张图片");
					}else{
						// Marks the first grid as the target before the dialog opens, because the
						// picked image only comes back later through onActivityResult.
						type="1";
						showPicturePicker();
					}
				} else {
					// BigPictureActivity gets the list as one string plus the key names to read in
					// it: "Url" for the address and "Null" for the description.
					Intent intent = new Intent(mContext, BigPictureActivity.class);
					intent.putExtra("list", Converter.listMap2String(mList1));
					intent.putExtra("urlKey", "Url");
					intent.putExtra("descKey", "Null");
					String url = String.valueOf(mList1.get(position).get("Url"));
					intent.putExtra("url", url);
					logger.i(url);
					startActivity(intent);
				}
			}
		}

		/**
		 * Works like myOnItemClickListener1 but for the second grid: it reads mList2 and sets type
		 * to "2".
		 */
		private class myOnItemClickListener2 implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					if(mList2.size()>=6){
						mDialogHelper.toastStr("只能上传5张图片");
					}else{
						type="2";
						showPicturePicker();
					}
				} else {
					Intent intent = new Intent(mContext, BigPictureActivity.class);
					intent.putExtra("list", Converter.listMap2String(mList2));
					intent.putExtra("urlKey", "Url");
					intent.putExtra("descKey", "Null");
					String url = String.valueOf(mList2.get(position).get("Url"));
					intent.putExtra("url", url);
					logger.i(url);
					startActivity(intent);
				}
			}
		}

		/**
		 * Offers camera or album. The index of the chosen item is used directly as the request
		 * code, which only works because it matches TAKE_PICTURE and CHOOSE_PICTURE.
		 */
		private void showPicturePicker() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("图片来源");
			// A null listener on the negative button just closes the dialog.
			builder.setNegativeButton("取消", null);
			builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case TAKE_PICTURE:
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Started from the fragment, so the result returns to this fragment's
							// onActivityResult.
							startActivityForResult(openCameraIntent, TAKE_PICTURE);
							break;

						case CHOOSE_PICTURE:
							Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
							break;

						default:
							break;
					}
				}
			});
			builder.create().show();
		}

		/**
		 * Only RESULT_OK results are used. A cancelled pick does nothing, and type keeps its value
		 * until the next add tap.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					case TAKE_PICTURE:
						saveCameraImage(data);
						break;
					case CHOOSE_PICTURE:
						ContentResolver resolver = getContentResolver();
						Uri originalUri = data.getData();
						// In the album path ratio_Bitmap gets the Uri and the resolver; in the
						// camera path it gets the file name. The unused arguments are null.
						Bitmap bitmap2 = ImageTools.ratio_Bitmap(null, originalUri, resolver);
						GainRequest(bitmap2);
						break;
					default:
						break;
				}
			}
		}

		/**
		 * ACTION_IMAGE_CAPTURE without an output Uri returns a small bitmap in the "data" extra.
		 * That bitmap is saved to the gallery first so ratio_Bitmap can reload it from the file
		 * name.
		 */
		private void saveCameraImage(Intent data) {
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			String fileName = ImageTools.saveImageToGallery(mContext, bmp);
			Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
			GainRequest(bitmap);
		}

		/**
		 * Wraps one uploaded file name as a one-entry list under the "Url" key, which the grids,
		 * getUrl and BigPictureActivity all use.
		 */
		private List<Map<String, Object>> addListMap(String url) {
			Map<String, Object> map = Maps.newHashMap();
			map.put("Url", url);
			List<Map<String, Object>> lists = Lists.newArrayList();
			lists.add(map);
			return lists;
		}

		/**
		 * Uploads one picked image and adds the returned file name to the grid chosen by type. The
		 * upload URL carries appkey 1, the access token, and a sign that Converter.addSign builds
		 * from those same two values; the file is sent by OkHttpUtils.post_two. Success needs
		 * status "10000" and a data map holding fileName, and every other outcome closes the
		 * dialog and shows a retry toast.
		 */
		private void GainRequest(Bitmap bitmap) {
			showLoading();

			File dirFile = null;
			try {
				// Every upload saves the bitmap under the name "01.jpg". A failed save leaves
				// dirFile null, and the dialog is closed with a toast.
				dirFile = ImageTools.saveFile(bitmap, "01.jpg");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (dirFile == null) {
				dismissProgressDialog();
				mDialogHelper.toastStr("请稍后重试");
			} else {
				Map<String, Object> map = Maps.newHashMap();
				map.put("accesstoken", mPrefHelper.getAccesstoken());
				map.put("appkey", "1");

				// The server root comes from mPrefHelper. The literal 1 here matches the appkey
				// "1" that went into the signed map.
				String url = mPrefHelper.getserverURL() + "/app/v1/user/" + "uploadFile?appkey="
						+ 1 + "&accesstoken=" + mPrefHelper.getAccesstoken() + "&sign=" + Converter.addSign(map);
				OkHttpUtils.post_two(url, new OkHttpUtils.ResultCallback<String>() {

					@Override
					public void onSuccess(String response) {
						dismissProgressDialog();
						logger.i("响应:" + response);
						// A response without status keeps "" and so fails the "10000" check.
						Map<String, Object> map = Converter.string2Map(response);
						String status = "";
						if (map.containsKey("status")) {
							status = map.get("status").toString();
						}
						if (status.equals("10000")) {
							@SuppressWarnings("unchecked")
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							// data is cast without a check, so a response with status "10000" must
							// carry a data map.
							if (data.containsKey("fileName")) {
								String url = data.get("fileName").toString();
								// type decides the grid; any other value drops the file name
								// without a toast.
								if(type.equals("1")){
									mAdapter1.addAll(addListMap(url));
								}else if(type.equals("2")){
									mAdapter2.addAll(addListMap(url));
								}
							} else {
								mDialogHelper.toastStr("请稍后重试");
							}
						} else {
							mDialogHelper.toastStr("请稍后重试");
						}
					}

					@Override
					public void onFailure(Exception e) {
						// On a network failure the dialog closes, a retry toast appears, and the
						// grids stay unchanged.
						dismissProgressDialog();
						e.printStackTrace();
						mDialogHelper.toastStr("请稍后重试");
					}
				}, dirFile);
			}
		}

		 /**
		  * Time of the last accepted tap, in milliseconds, used by the one-second guard in
		  * onClick.
		  */
		 long lastClick=0;
		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// Taps within 1000 ms of the last accepted one are dropped: after a tap at 5000 ms,
			// one at 5800 ms is ignored and one at 6200 ms is accepted. lastClick is set before
			// the reason check, so a tap that fails that check still starts the window.
			if ((System.currentTimeMillis() - lastClick) > 1000) {
				lastClick = System.currentTimeMillis();
				// The spinner items are maps from SelectHelper.getDqBjData. An "index" of "-1"
				// leads to the "choose a reason" toast and no request is sent.
				spType = ((Map<String, Object>) sp_devatt_yy.getSelectedItem()).get("index").toString();
				if (spType.equals("-1")) {
					mDialogHelper.toastStr("请选择原因");
				} else {
					repairBebore = et_devatt_wx_a.getText().toString().trim();
					repairAfter = et_devatt_wx_b.getText().toString().trim();

					// Both lists become comma-joined URL strings. An empty grid gives "", which
					// GainRequest_One leaves out of the request if CheckUtil.isBlank treats it as
					// blank.
					repairBeborePic = getUrl(mList1);
					repairAfterPic = getUrl(mList2);

					// Posts the repair step, flow number "4" named "维修"; the eight-argument
					// GainRequest_One adds the reason, the two texts and the two picture strings.
					GainRequest_One("00000000-0000-0000-0000-000000000023", "4", "维修", spType, repairBebore, repairAfter, repairBeborePic,
							repairAfterPic);
				}
			}
		}
		
	}

	/**
	 * 烟感
	 */
	@SuppressLint("ValidFragment")
	public class DeviceNextOperationFragment_yg extends Fragment implements View.OnClickListener {

		/**
		 * Fields of the alarm form: a remark box, one photo grid backed by mList, and two buttons
		 * that post either the confirm step or the false-alarm step.
		 */
		private EditText et_notificationDetail_bz;
		private Button btn_notificationDetail_alarm;
		private Button btn_notificationDetail_falseAlarm;

		private GridPictureAdapter mAdapter;
		/**
		 * The fragment's own list, which hides the activity's mList inside this class; getUrl
		 * reads it when a button is pressed.
		 */
		private List<Map<String, Object>> mList = Lists.newArrayList();
		private String remark;
		private String remarkPic;
		private SlidingDrawerGridView gv_notificationDetail_photoContainer;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_devatt_next_operation_yg, container, false);

			et_notificationDetail_bz = (EditText) view.findViewById(R.id.et_notificationDetail_bz);
			gv_notificationDetail_photoContainer = (SlidingDrawerGridView) view.findViewById(R.id.gv_notificationDetail_photoContainer);
			btn_notificationDetail_alarm = (Button) view.findViewById(R.id.btn_notificationDetail_alarm);
			btn_notificationDetail_falseAlarm = (Button) view.findViewById(R.id.btn_notificationDetail_falseAlarm);

			myOnItemClickListener myOnItemClickListener = new myOnItemClickListener();
			gv_notificationDetail_photoContainer.setOnItemClickListener(myOnItemClickListener);

			// Both buttons share this fragment's onClick, which switches on the view id.
			btn_notificationDetail_alarm.setOnClickListener(this);
			btn_notificationDetail_falseAlarm.setOnClickListener(this);
			mAdapter = new GridPictureAdapter(mContext, mList);
			gv_notificationDetail_photoContainer.setAdapter(mAdapter);

			return view;
		}

		/**
		 * Same rule as the repair form's grid listeners: position 0 adds a picture unless 6 or
		 * more entries exist, and any other position opens the picture viewer. There is only one
		 * grid here, so no type is needed.
		 */
		private class myOnItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					if(mList.size()>=6){
						mDialogHelper.toastStr("只能上传5张图片");
					}else{
						showPicturePicker();
					}
				} else {
					Intent intent = new Intent(mContext, BigPictureActivity.class);
					intent.putExtra("list", Converter.listMap2String(mList));
					intent.putExtra("urlKey", "Url");
					intent.putExtra("descKey", "Null");
					String url = String.valueOf(mList.get(position).get("Url"));
					intent.putExtra("url", url);
					logger.i(url);
					startActivity(intent);
				}
			}
		}

		/**
		 * Same picker as the repair form; the dialog indexes serve as request codes.
		 */
		private void showPicturePicker() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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

						default:
							break;
					}
				}
			});
			builder.create().show();
		}

		/**
		 * Same as the repair form: only RESULT_OK results are used, the camera path goes through
		 * saveCameraImage, and the album path uses the returned Uri.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					case TAKE_PICTURE:
						saveCameraImage(data);
						break;
					case CHOOSE_PICTURE:
						ContentResolver resolver = getContentResolver();
						Uri originalUri = data.getData();
						Bitmap bitmap2 = ImageTools.ratio_Bitmap(null, originalUri, resolver);
						GainRequest(bitmap2);
						break;
					default:
						break;
				}
			}
		}

		private void saveCameraImage(Intent data) {
			Bitmap bmp = (Bitmap) data.getExtras().get("data");
			String fileName = ImageTools.saveImageToGallery(mContext, bmp);
			Bitmap bitmap = ImageTools.ratio_Bitmap(fileName, null, null);
			GainRequest(bitmap);
		}

		private List<Map<String, Object>> addListMap(String url) {
			Map<String, Object> map = Maps.newHashMap();
			map.put("Url", url);

			List<Map<String, Object>> lists = Lists.newArrayList();
			lists.add(map);
			return lists;
		}

		/**
		 * Same upload as the repair form, but every returned file name goes into this fragment's
		 * single grid.
		 */
		private void GainRequest(Bitmap bitmap) {
			showLoading();

			File dirFile = null;
			try {
				dirFile = ImageTools.saveFile(bitmap, "01.jpg");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A failed save leaves dirFile null; the dialog then closes with a retry toast and
			// nothing is sent.
			if (dirFile == null) {
				dismissProgressDialog();
				mDialogHelper.toastStr("请稍后重试");
			} else {
				Map<String, Object> map = Maps.newHashMap();
				map.put("accesstoken", mPrefHelper.getAccesstoken());
				map.put("appkey", "1");

				String url = mPrefHelper.getserverURL() + "/app/v1/user/" + "uploadFile?appkey="
						+ 1 + "&accesstoken=" + mPrefHelper.getAccesstoken() + "&sign=" + Converter.addSign(map);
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
						if (status.equals("10000")) {
							@SuppressWarnings("unchecked")
							Map<String, Object> data = (Map<String, Object>) map.get("data");
							if (data.containsKey("fileName")) {
								String url = data.get("fileName").toString();
								mAdapter.addAll(addListMap(url));
							} else {
								mDialogHelper.toastStr("请稍后重试");
							}
						} else {
							mDialogHelper.toastStr("请稍后重试");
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
		}

		/**
		 * Both buttons send the trimmed remark and the comma-joined picture URLs. They differ only
		 * in flow id, number and name: "2" with "火警确认" for a confirmed alarm, and "3" with "误报"
		 * for a false alarm.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_notificationDetail_alarm:
					remark = et_notificationDetail_bz.getText().toString().trim();
					remarkPic = getUrl(mList);
					GainRequest_One("00000000-0000-0000-0000-000000000011", "2", "火警确认", remark, remarkPic);
					break;
				case R.id.btn_notificationDetail_falseAlarm:
					remark = et_notificationDetail_bz.getText().toString().trim();
					remarkPic = getUrl(mList);
					GainRequest_One("00000000-0000-0000-0000-000000000012", "3", "误报", remark, remarkPic);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Places the common detail card in flyt_notificationDetail_content under its class name as
	 * tag; used for types 34 and 19.
	 */
	private void showDeviceDetail(Map<String, Object> dataMap) {
		Fragment fragment = DeviceDetailFragment.newInstance(dataMap);
		changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment");
	}

	/**
	 * Same placement as showDeviceDetail, but with DeviceDetailFragment3.
	 */
	private void showDeviceDetail3(Map<String, Object> dataMap) {
		Fragment fragment = DeviceDetailFragment3.newInstance(dataMap);
		changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment3");
	}

	/**
	 * Used for type 16, after GainRequest_Two has added nowYali and zcYali to the map.
	 */
	private void showDeviceDetail4(Map<String, Object> dataMap) {
		Fragment fragment = DeviceDetailFragment4.newInstance(dataMap);
		changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment4");
	}

	/**
	 * Used for the electrical-fire types. Its fragment owns the static hint view that
	 * DeviceValueFragment1 and 2 may reveal.
	 */
	private void showDeviceDetail2(Map<String, Object> dataMap) {
		Fragment fragment = DeviceDetailFragment2.newInstance(dataMap);
		changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment2");

	}

	/**
	 * Value cards go in flyt_notificationDetail_value, a frame separate from the detail card. The
	 * list arrives as a string, and each value fragment parses it in onCreate.
	 */
	private void showDeviceValue1(String listDataMap, String pMonValue) {
		Fragment fragment = DeviceValueFragment1.newInstance(listDataMap, pMonValue);
		changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment1");
	}

	private void showDeviceValue2(String listDataMap) {
		Fragment fragment = DeviceValueFragment2.newInstance(listDataMap);
		changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment2");

	}

	private void showDeviceValue3(String listDataMap) {
		Fragment fragment = DeviceValueFragment3.newInstance(listDataMap);
		changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment3");
	}

	private void showDeviceValue4(String listDataMap) {
		Fragment fragment = DeviceValueFragment4.newInstance(listDataMap);
		changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment4");
	}

	private void showDeviceValue5(String listDataMap) {
		Fragment fragment = DeviceValueFragment5.newInstance(listDataMap);
		changeFragment(R.id.flyt_notificationDetail_value, fragment, "DeviceValueFragment5");
	}

	/** The forms as public static classes, which support-fragment 28 requires of a fragment it adds. */
	public static class Form_dq extends DeviceNextOperationFragment_dq {
		/**
		 * a.super() is a qualified superclass constructor call: it makes the given activity the
		 * enclosing instance of the inner fragment class, so the inherited code reaches that
		 * page's helpers and request methods.
		 */
		public Form_dq(FlowCapacityActivity a) { a.super(); }
	}

	public static class Form_yg extends DeviceNextOperationFragment_yg {
		public Form_yg(FlowCapacityActivity a) { a.super(); }
	}

	/**
	 * Shows the repair form unless the history already has a step named "承诺维修" or "维修"; the first
	 * such match returns without adding anything. Entries without FlowName are skipped.
	 */
	private void showNectOperation_dq(List<Map<String, Object>> mDataMap) {
		for (int i = 0; i < mDataMap.size(); i++) {
			if (mDataMap.get(i).containsKey("FlowName")) {
				String FlowName = mDataMap.get(i).get("FlowName").toString();
				if (FlowName.equals("承诺维修") || FlowName.equals("维修")) {
					return;
				}
			}
		}
		// Built through Form_dq, so the added fragment is a public static class bound to this
		// page.
		Fragment fragment = new Form_dq(this);
		changeFragment(R.id.flyt_notificationDetail_operation, fragment, "DeviceNextOperationFragment_dq");

	}

	/**
	 * Alarm counterpart of showNectOperation_dq: the form is skipped once the history holds "火警确认"
	 * or "误报", the two steps this form itself posts.
	 */
	private void showNectOperation_yg(List<Map<String, Object>> mDataMap) {
		for (int i = 0; i < mDataMap.size(); i++) {
			if (mDataMap.get(i).containsKey("FlowName")) {
				String FlowName = mDataMap.get(i).get("FlowName").toString();
				if (FlowName.equals("火警确认") || FlowName.equals("误报")) {
					return;
				}
			}
		}
		Fragment fragment = new Form_yg(this);
		changeFragment(R.id.flyt_notificationDetail_operation, fragment, "DeviceNextOperationFragment_yg");
	}

	/**
	 * The raw List string goes into the fragment's arguments. WorkFlowFragment parses it and shows
	 * a busy message instead of the list when the parse gives null.
	 */
	private void showWorkFlow(String workFlowList) {
		Fragment fragment = WorkFlowFragment.newInstance(workFlowList);
		changeFragment(R.id.flyt_notificationDetail_workFlow, fragment, "WorkFlowFragment");
	}

	/**
	 * Removes the "整改" and "督促" entries in place, then gives the rest to the next-step buttons.
	 * After each removal i steps back so the entry that moved into slot i is checked too: for [A,
	 * 整改, 督促, B] the loop removes index 1, rechecks index 1 (now 督促), removes it, and leaves [A,
	 * B].
	 */
	private void showNextList(List<Map<String, Object>> resultMap) {
		for (int i = 0; i < resultMap.size(); i++) {
			// Every entry must carry FlowName; an entry without it throws here.
			String str = resultMap.get(i).get("FlowName").toString();
			if (str.equals("整改") || str.equals("督促")) {
				resultMap.remove(i);
				i--;
			}
		}
		nextAdapter.update(resultMap);
	}

	/**
	 * Posts a plain flow step to device/addDevWorkFlow with devId, flowId, flowNo and flowName.
	 * remark and remarkPic are added only when CheckUtil.isBlank doesn't report them blank. On
	 * success the page reloads and the operation frame is hidden; any other mode gives a retry
	 * toast and leaves the form in place.
	 */
	private void GainRequest_One(String flowId, String flowNo, String flowName, String remark, String remarkPic) {
		showLoading();
		String url = "device/addDevWorkFlow";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		map.put("flowId", flowId);
		map.put("flowNo", flowNo);
		map.put("flowName", flowName);

		if (!CheckUtil.isBlank(remark)) {
			map.put("remark", remark);
		}

		if (!CheckUtil.isBlank(remarkPic)) {
			map.put("remarkPic", remarkPic);
		}
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						// Reloads the whole page, so the new step shows in the history and the
						// next steps are fetched again.
						GainRequest();
						flyt_notificationDetail_operation.setVisibility(View.GONE);
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}

	/**
	 * Repair-form variant of the call above: same endpoint and base fields, plus alarmReason, the
	 * two texts and the two picture-URL strings, each added only when not blank. Success handling
	 * matches the five-argument version.
	 */
	private void GainRequest_One(String flowId, String flowNo, String flowName, String alarmReason, String repairBebore, String repairAfter,
			String repairBeborePic, String repairAfterPic) {
		showLoading();
		String url = "device/addDevWorkFlow";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		map.put("flowId", flowId);
		map.put("flowNo", flowNo);
		map.put("flowName", flowName);

		if (!CheckUtil.isBlank(alarmReason)) {
			map.put("alarmReason", alarmReason);
		}
		if (!CheckUtil.isBlank(repairBebore)) {
			map.put("repairBebore", repairBebore);
		}
		if (!CheckUtil.isBlank(repairAfter)) {
			map.put("repairAfter", repairAfter);
		}

		if (!CheckUtil.isBlank(repairBeborePic)) {
			map.put("repairBeborePic", repairBeborePic);
		}
		if (!CheckUtil.isBlank(repairAfterPic)) {
			map.put("repairAfterPic", repairAfterPic);
		}

		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						GainRequest();
						flyt_notificationDetail_operation.setVisibility(View.GONE);
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}

	/**
	 * Joins the "Url" of each entry into one comma-separated string, skipping entries without that
	 * key. For entries a and b the loop builds "a,b,", and cutting the last character, the
	 * trailing comma, gives "a,b"; an empty list gives "".
	 */
	private String getUrl(List<Map<String, Object>> mList) {
		String str = "";
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).containsKey("Url")) {
				str += CheckUtil.reform(mList.get(i).get("Url")) + ",";
			}
		}
		if (!CheckUtil.isEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		logger.i(str);
		return str;
	}

	/**
	 * True only when both strings pass CheckUtil.isDouble and the monitored value is at or above
	 * the threshold. For example ("35", "30") and ("30", "30") give true, ("29.5", "30") gives
	 * false, and a non-numeric side gives false.
	 */
	public static boolean comparison(String monitor, String threshold) {
		boolean z = false;
		// 监控值、阈值
		if (CheckUtil.isDouble(monitor) && CheckUtil.isDouble(threshold)) {
			double monitor1 = Double.valueOf(monitor);// 监控值
			double threshold1 = Double.valueOf(threshold);// 阈值
			if (monitor1 >= threshold1) {
				z = true;
			}
		}
		return z;
	}

	/** 保留三位小数 */
	public static String m3(String monitor) {
		// Non-numeric input comes back unchanged.
		if (CheckUtil.isDouble(monitor)) {
			double monitor1 = Double.valueOf(monitor);// 监控值
			// The pattern gives exactly three decimals but no digit before the point for values
			// under 1. So 0.5 formats as ".500" and becomes "0.500" below, while 12.34567 formats
			// as "12.346" under DecimalFormat's default half-even rounding.
			DecimalFormat df = new DecimalFormat("########.000");
			monitor = df.format(monitor1);
			if (monitor.substring(0, 1).equals(".")) {
				monitor = "0" + monitor;
			}
		}
		return monitor;
	}

	/**
	 * Maps a device type code to its display name, and unknown codes give "". The detail cards'
	 * setText uses it for the DevType key, and the codes tested in GainRequest are among the ones
	 * named here.
	 */
	public static String dianqitype(String str) {
		String type = "";
		if (str.equals("1")) {
			type = "FAS智能网关";
		} else if (str.equals("2")) {
			type = "FAS控制器";
		} else if (str.equals("3")) {
			type = "小网关";
		} else if (str.equals("4")) {
			type = "电气火灾监控器";
		} else if (str.equals("16")) {
			type = "水表（压）检测器";
		} else if (str.equals("17")) {
			type = "电弧检测器";
		} else if (str.equals("18")) {
			type = "漏电检测器";
		} else if (str.equals("19")) {
			type = "可燃气体检测器";
		} else if (str.equals("34")) {
			type = "独立烟感联网监测器";
		} else if (str.equals("114")) {
			type = "视频监控设备";
		} else if (str.equals("80")) {
			type = "应急照明灯";
		} else if (str.equals("81")) {
			type = "应急出口灯具";
		} else if (str.equals("97")) {
			type = "电气火灾组合式监控探测器";
		} else if (str.equals("98")) {
			type = "电气火灾剩余电流互感器";
		} else if (str.equals("99")) {
			type = "电气火灾温度传感器";
		} else if (str.equals("197")) {
			type = "SFQ电气火灾设备";
		}
		return type;
	}

	/**
	 * Maps a numeric status, the same code numStatus holds, to its label; an unlisted value such
	 * as 11 or -8 gives "". Status 8 is tested after 9 and 10, which doesn't change any result
	 * because each test is an equality.
	 */
	public static String panduan(int intValue) {
		String text = "";
		if (intValue == 0) {
			text = "正常";
		} else if (intValue == 1) {
			text = "告警";
		} else if (intValue == 2) {
			text = "应急";
		} else if (intValue == 3) {
			text = "低压告警";
		} else if (intValue == 4) {
			text = "高压告警";
		} else if (intValue == 5) {
			text = "合闸";
		} else if (intValue == 6) {
			text = "火警";
		} else if (intValue == 7) {
			text = "误报";
		} else if (intValue == 9) {
			text = "高水位报警";
		} else if (intValue == 10) {
			text = "低水位报警";
		} else if (intValue == 8) {
			text = "未确认火警";
		} else if (intValue == -1) {
			text = "故障";
		} else if (intValue == -2) {
			text = "通信故障";
		} else if (intValue == -3) {
			text = "传感器故障";
		} else if (intValue == -4) {
			text = "采集电话卡IMSI与登记不一致";
		} else if (intValue == -5) {
			text = "失去连接";
		} else if (intValue == -6) {
			text = "电池故障";
		} else if (intValue == -7) {
			text = "光源故障";
		} else if (intValue == -100) {
			text = "不存在";
		} else if (intValue == -101) {
			text = "被禁用";
		} else if (intValue == -102) {
			text = "初始化";
		}
		return text;
	}

	/**
	 * Maps an alarm-reason code to its label for the "维修" rows of WorkFlowAdapter1; unknown codes
	 * give "".
	 */
	private static String panduan_bj(String intValue) {
		String text = "";
		if (intValue.equals("1")) {
			text = "电流过大";
		} else if (intValue.equals("2")) {
			text = "电压超限";
		} else if (intValue.equals("3")) {
			text = "剩余电流过大";
		} else if (intValue.equals("4")) {
			text = "产生了故障电弧";
		} else if (intValue.equals("5")) {
			text = "其他";
		}
		return text;
	}

	/**
	 * Common detail card. newInstance wraps the response map in a SerializableMap inside the
	 * arguments, so the map survives when the fragment manager re-creates the fragment.
	 * onCreateView then fills each labelled TextView from one key of that map.
	 */
	public static class DeviceDetailFragment extends Fragment {
		private static final String ARG_PARAM = "param";

		private Map<String, Object> mDataMap;
		private Map<String, View> mViewMap;

		public static DeviceDetailFragment newInstance(Map<String, Object> param) {
			DeviceDetailFragment fragment = new DeviceDetailFragment();
			SerializableMap myMap = new SerializableMap();
			myMap.setMap(param);
			Bundle args = new Bundle();
			args.putSerializable(ARG_PARAM, myMap);
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * Empty public constructor, which the fragment manager needs to re-create the fragment;
		 * the data comes only through newInstance's arguments.
		 */
		public DeviceDetailFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				// The cast expects the arguments built by newInstance.
				SerializableMap serializableMap = (SerializableMap) getArguments().get(ARG_PARAM);
				mDataMap = serializableMap.getMap();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_noticedetail_shebei, container, false);

			// mViewMap links a short view key to each TextView, so setText can be driven by pairs
			// of view key and response key.
			mViewMap = Maps.newHashMap();
			mViewMap.put("terAddr", view.findViewById(R.id.tv_notificationDetail_typeAddr));
			mViewMap.put("status", view.findViewById(R.id.tv_notificationDetail_status));
			mViewMap.put("nowtime", view.findViewById(R.id.tv_notificationDetail_nowtime));
			mViewMap.put("EstateMg", view.findViewById(R.id.tv_notificationDetail_EstateMg));
			mViewMap.put("bname", view.findViewById(R.id.tv_notificationDetail_bname));
			mViewMap.put("localDesc", view.findViewById(R.id.tv_notificationDetail_localDesc));
			mViewMap.put("terType", view.findViewById(R.id.tv_notificationDetail_terType));
			mViewMap.put("cTime", view.findViewById(R.id.tv_notificationDetail_cTime));

			// Each pair is (view key, response key). A key missing from the response leaves that
			// view with the layout's own text.
			setText("terAddr", "DevMac");
			setText("status", "DevStatus");
			setText("nowtime", "MTime");
			setText("EstateMg", "EstateMg");
			setText("bname", "Location");
			setText("localDesc", "Pos");
			setText("terType", "UseType");
			setText("cTime", "CTime");

			return view;
		}

		/**
		 * Writes one field. DevType goes through dianqitype, DevStatus through Integer.parseInt
		 * and panduan (so "8" shows panduan's label for 8), and any other key through
		 * CheckUtil.reform. Nothing happens when the map is null or lacks the key.
		 */
		private void setText(String viewKey, String textKey) {
			if (mDataMap != null && mDataMap.containsKey(textKey)) {
				String text;
				if (textKey.equals("DevType")) {
					text = dianqitype(CheckUtil.reform(mDataMap.get(textKey)));
				} else if (textKey.equals("DevStatus")) {
					int num = Integer.parseInt(mDataMap.get("DevStatus").toString());
					text = panduan(num);
				} else {
					text = CheckUtil.reform(mDataMap.get(textKey));
				}
				TextView tv = (TextView) mViewMap.get(viewKey);
				tv.setText(text);
			}
		}
	}

	/**
	 * Same layout and setText as DeviceDetailFragment, but without the EstateMg and UseType
	 * fields.
	 */
	public static class DeviceDetailFragment3 extends Fragment {
		private static final String ARG_PARAM = "param";

		private Map<String, Object> mDataMap;
		private Map<String, View> mViewMap;

		public static DeviceDetailFragment3 newInstance(Map<String, Object> param) {
			DeviceDetailFragment3 fragment = new DeviceDetailFragment3();
			SerializableMap myMap = new SerializableMap();
			myMap.setMap(param);
			Bundle args = new Bundle();
			args.putSerializable(ARG_PARAM, myMap);
			fragment.setArguments(args);
			return fragment;
		}

		public DeviceDetailFragment3() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				SerializableMap serializableMap = (SerializableMap) getArguments().get(ARG_PARAM);
				mDataMap = serializableMap.getMap();
			}

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_noticedetail_shebei, container, false);
			mViewMap = Maps.newHashMap();
			mViewMap.put("terAddr", view.findViewById(R.id.tv_notificationDetail_typeAddr));
			mViewMap.put("status", view.findViewById(R.id.tv_notificationDetail_status));
			mViewMap.put("nowtime", view.findViewById(R.id.tv_notificationDetail_nowtime));
			mViewMap.put("bname", view.findViewById(R.id.tv_notificationDetail_bname));
			mViewMap.put("localDesc", view.findViewById(R.id.tv_notificationDetail_localDesc));
			mViewMap.put("terTypeName", view.findViewById(R.id.tv_notificationDetail_terType));
			mViewMap.put("cTime", view.findViewById(R.id.tv_notificationDetail_cTime));

			setText("terAddr", "DevMac");
			setText("status", "DevStatus");
			setText("nowtime", "MTime");
			setText("bname", "Location");
			setText("localDesc", "Pos");
			setText("cTime", "CTime");
			return view;
		}

		private void setText(String viewKey, String textKey) {
			if (mDataMap != null && mDataMap.containsKey(textKey)) {
				String text;
				if (textKey.equals("DevType")) {
					text = dianqitype(CheckUtil.reform(mDataMap.get(textKey)));
				} else if (textKey.equals("DevStatus")) {
					int num = Integer.parseInt(mDataMap.get("DevStatus").toString());
					text = panduan(num);
				} else {
					text = CheckUtil.reform(mDataMap.get(textKey));
				}
				TextView tv = (TextView) mViewMap.get(viewKey);
				tv.setText(text);
			}
		}
	}

	/**
	 * Card for type 16 in its own layout. Besides the common fields it shows the type name and the
	 * nowYali and zcYali strings that GainRequest_Two adds to the map.
	 */
	public static class DeviceDetailFragment4 extends Fragment {
		private static final String ARG_PARAM = "param";

		private Map<String, Object> mDataMap;
		private Map<String, View> mViewMap;

		public static DeviceDetailFragment4 newInstance(Map<String, Object> param) {
			DeviceDetailFragment4 fragment = new DeviceDetailFragment4();
			SerializableMap myMap = new SerializableMap();
			myMap.setMap(param);
			Bundle args = new Bundle();
			args.putSerializable(ARG_PARAM, myMap);
			fragment.setArguments(args);
			return fragment;
		}

		public DeviceDetailFragment4() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				SerializableMap serializableMap = (SerializableMap) getArguments().get(ARG_PARAM);
				mDataMap = serializableMap.getMap();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_noticedetail_sysb, container, false);

			mViewMap = Maps.newHashMap();
			mViewMap.put("terAddr", view.findViewById(R.id.tv_notificationDetail_typeAddr));
			mViewMap.put("devType", view.findViewById(R.id.tv_notificationDetail_devType));
			mViewMap.put("status", view.findViewById(R.id.tv_notificationDetail_status));
			mViewMap.put("nowtime", view.findViewById(R.id.tv_notificationDetail_nowtime));
			mViewMap.put("EstateMg", view.findViewById(R.id.tv_notificationDetail_EstateMg));
			mViewMap.put("bname", view.findViewById(R.id.tv_notificationDetail_bname));
			mViewMap.put("localDesc", view.findViewById(R.id.tv_notificationDetail_localDesc));
			mViewMap.put("terType", view.findViewById(R.id.tv_notificationDetail_terType));
			mViewMap.put("nowYali", view.findViewById(R.id.tv_notificationDetail_nowYali));
			mViewMap.put("zcYali", view.findViewById(R.id.tv_notificationDetail_zcYali));

			setText("terAddr", "DevMac");
			setText("devType", "DevType");
			setText("status", "DevStatus");
			setText("nowtime", "MTime");
			setText("EstateMg", "EstateMg");
			setText("bname", "Location");
			setText("localDesc", "Pos");
			setText("terType", "UseType");
			setText("nowYali", "nowYali");
			setText("zcYali", "zcYali");
			return view;
		}

		private void setText(String viewKey, String textKey) {
			if (mDataMap != null && mDataMap.containsKey(textKey)) {
				String text;
				if (textKey.equals("DevType")) {
					text = dianqitype(CheckUtil.reform(mDataMap.get(textKey)));
				} else if (textKey.equals("DevStatus")) {
					int num = Integer.parseInt(mDataMap.get("DevStatus").toString());
					text = panduan(num);
				} else {
					text = CheckUtil.reform(mDataMap.get(textKey));
				}
				TextView tv = (TextView) mViewMap.get(viewKey);
				tv.setText(text);
			}
		}
	}

	/**
	 * Card for the electrical-fire types. It keeps its hint TextView in a static field so the
	 * value fragments, which hold no reference to this fragment, can reveal it through updataView.
	 */
	public static class DeviceDetailFragment2 extends Fragment {
		private static final String ARG_PARAM = "param";
		/**
		 * Set in each onCreateView, so updataView must not run before that or it throws
		 * NullPointerException. Because it is static, it points at the view of the most recently
		 * created instance.
		 */
		public static TextView tv_notificationDetail_hint;
		private Map<String, Object> mDataMap;
		private Map<String, View> mViewMap;

		public static DeviceDetailFragment2 newInstance(Map<String, Object> param) {
			DeviceDetailFragment2 fragment = new DeviceDetailFragment2();
			SerializableMap myMap = new SerializableMap();
			myMap.setMap(param);
			Bundle args = new Bundle();
			args.putSerializable(ARG_PARAM, myMap);
			fragment.setArguments(args);
			return fragment;
		}

		public DeviceDetailFragment2() {
		}

		/**
		 * Called by DeviceValueFragment1 and 2 when no monitored value reached its threshold while
		 * numStatus is above 0.
		 */
		public static void updataView() {
			tv_notificationDetail_hint.setVisibility(View.VISIBLE);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				SerializableMap serializableMap = (SerializableMap) getArguments().get(ARG_PARAM);
				mDataMap = serializableMap.getMap();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_noticedetail_dianqi, container, false);

			mViewMap = Maps.newHashMap();
			mViewMap.put("typeAddr", view.findViewById(R.id.tv_notificationDetail_typeAddr));
			mViewMap.put("DevMac", view.findViewById(R.id.tv_notificationDetail_DevMac));
			mViewMap.put("devType", view.findViewById(R.id.tv_notificationDetail_devType));
			mViewMap.put("DevStatus", view.findViewById(R.id.tv_notificationDetail_DevStatus));
			mViewMap.put("nowtime", view.findViewById(R.id.tv_notificationDetail_nowtime));
			mViewMap.put("EstateMg", view.findViewById(R.id.tv_notificationDetail_EstateMg));
			mViewMap.put("bname", view.findViewById(R.id.tv_notificationDetail_bname));
			mViewMap.put("localDesc", view.findViewById(R.id.tv_notificationDetail_localDesc));
			mViewMap.put("terType", view.findViewById(R.id.tv_notificationDetail_terType));
			mViewMap.put("cTime", view.findViewById(R.id.tv_notificationDetail_cTime));
			tv_notificationDetail_hint = (TextView) view.findViewById(R.id.tv_notificationDetail_hint);

			// DevMac fills the typeAddr line and DevNO fills the DevMac line; the view keys are
			// only labels.
			setText("typeAddr", "DevMac");
			setText("DevMac", "DevNO");
			setText("devType", "DevType");
			setText("DevStatus", "DevStatus");
			setText("nowtime", "MTime");
			setText("EstateMg", "EstateMg");
			setText("bname", "Location");
			setText("localDesc", "Pos");
			setText("terType", "UseType");
			setText("cTime", "CTime");

			return view;
		}

		private void setText(String viewKey, String textKey) {
			if (mDataMap != null && mDataMap.containsKey(textKey)) {
				String text;
				if (textKey.equals("DevType")) {
					text = dianqitype(CheckUtil.reform(mDataMap.get(textKey)));
				} else if (textKey.equals("DevStatus")) {
					int num = Integer.parseInt(mDataMap.get("DevStatus").toString());
					text = panduan(num);
				} else {
					text = CheckUtil.reform(mDataMap.get(textKey));
				}

				TextView tv = (TextView) mViewMap.get(viewKey);
				tv.setText(text);
			}
		}
	}

	/**
	 * Values card for type 97 when the key-25 value is neither "2" nor "9". The list arrives as a
	 * string built by GainRequest_Two, and pMonValue selects which keys fill the two
	 * monitor/threshold pairs.
	 */
	public static class DeviceValueFragment1 extends Fragment {
		private static final String ARG_PARAM = "param";
		private static final String ARG_PARAM2 = "param2";
		private List<Map<String, Object>> mDataMap;
		private String pMonValue;

		private TextView tv_devatt_sydl_monitor;
		private TextView tv_devatt_sydl_threshold;
		private TextView tv_devatt_temperature_monitor;
		private TextView tv_devatt_temperature_threshold;

		public static DeviceValueFragment1 newInstance(String param, String pMonValue) {
			DeviceValueFragment1 fragment = new DeviceValueFragment1();
			Bundle args = new Bundle();
			args.putString(ARG_PARAM, param);
			args.putString(ARG_PARAM2, pMonValue);

			fragment.setArguments(args);
			return fragment;
		}

		public DeviceValueFragment1() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				// The cast expects the string put in by newInstance.
				String str = (String) getArguments().get(ARG_PARAM);
				mDataMap = Converter.string2ListMap(str);
				pMonValue = (String) getArguments().get(ARG_PARAM2);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_devatt_value1, container, false);
			tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
			tv_devatt_sydl_threshold = (TextView) view.findViewById(R.id.tv_devatt_sydl_threshold);
			tv_devatt_temperature_monitor = (TextView) view.findViewById(R.id.tv_devatt_temperature_monitor);
			tv_devatt_temperature_threshold = (TextView) view.findViewById(R.id.tv_devatt_temperature_threshold);

			// Fills the views before returning, and setNextData then compares the texts just
			// written.
			setData();

			return view;
		}

		/**
		 * With pMonValue "3", keys 117 and 111 fill the sydl pair and keys 116 and 104 the
		 * temperature pair; otherwise keys 48/49 and 102/104 are used. For keys 117 and 111, a
		 * Remark of "A" scales the value by 1000, so a MonValue of "0.5" shows "500.0"; any other
		 * Remark shows "0.5".
		 */
		private void setData() {
			if (pMonValue.equals("3")) {
				for (int i = 0; i < mDataMap.size(); i++) {
					Map<String, Object> mMap = mDataMap.get(i);
					if (mMap.containsKey("MonKeyId")) {
						String MonKeyId = mMap.get("MonKeyId").toString();
						if (MonKeyId.equals("117")) {
							if (mMap.containsKey("MonValue")) {
								float MonValue = CheckUtil.checkFloat(mMap.get("MonValue").toString());
								if (mMap.get("Remark").toString().equals("A")) {
									tv_devatt_sydl_monitor.setText(MonValue * 1000+"");
								} else {
									tv_devatt_sydl_monitor.setText(MonValue + "");
								}
							}
						} else if (MonKeyId.equals("111")) {
							if (mMap.containsKey("MonValue")) {
								float MonValue = CheckUtil.checkFloat(mMap.get("MonValue").toString());
								if (mMap.get("Remark").toString().equals("A")) {
									tv_devatt_sydl_threshold.setText(MonValue * 1000+"");
								} else {
									tv_devatt_sydl_threshold.setText(MonValue + "");
								}
							}
						} else if (MonKeyId.equals("116")) {
							if (mMap.containsKey("MonValue")) {
								String MonValue = mMap.get("MonValue").toString();
								tv_devatt_temperature_monitor.setText(MonValue);
							}
						} else if (MonKeyId.equals("104")) {
							if (mMap.containsKey("MonValue")) {
								String MonValue = mMap.get("MonValue").toString();
								tv_devatt_temperature_threshold.setText(MonValue);
							}
						}
					}
				}
			} else {
				for (int i = 0; i < mDataMap.size(); i++) {
					Map<String, Object> mMap = mDataMap.get(i);
					if (mMap.containsKey("MonKeyId")) {
						String MonKeyId = mMap.get("MonKeyId").toString();
						if (MonKeyId.equals("48")) {
							if (mMap.containsKey("MonValue")) {
								String MonValue = mMap.get("MonValue").toString();
								tv_devatt_sydl_monitor.setText(MonValue);
							}
						} else if (MonKeyId.equals("49")) {
							if (mMap.containsKey("MonValue")) {
								String MonValue = mMap.get("MonValue").toString();
								tv_devatt_sydl_threshold.setText(MonValue);
							}
						} else if (MonKeyId.equals("102")) {
							if (mMap.containsKey("MonValue")) {
								// Key 102 may hold several readings joined by "-", and only the
								// first is shown: "45-47" shows "45".
								String[] MonValues = mMap.get("MonValue").toString().split("-");
								if (MonValues.length >= 1) {
									tv_devatt_temperature_monitor.setText(MonValues[0]);
								}
							}
						} else if (MonKeyId.equals("104")) {
							if (mMap.containsKey("MonValue")) {
								String MonValue = mMap.get("MonValue").toString();
								tv_devatt_temperature_threshold.setText(MonValue);
							}
						}
					}
				}
			}

			setNextData();
		}

		/**
		 * Compares each monitor text with its threshold text through comparison and paints the
		 * monitor red when it is at or above the threshold; mState records any such hit. With no
		 * hit and numStatus above 0, the hint in DeviceDetailFragment2 is shown.
		 */
		private void setNextData() {
			int mState = 0;
			String sydl_monitor = tv_devatt_sydl_monitor.getText().toString();
			String sydl_threshold = tv_devatt_sydl_threshold.getText().toString();
			if (comparison(sydl_monitor, sydl_threshold)) {
				mState = 1;
				// mContext is reached from this static class, so it must be a static member
				// inherited from RootActivity.
				tv_devatt_sydl_monitor.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
			}

			String temperature_monitor = tv_devatt_temperature_monitor.getText().toString();
			String temperature_threshold = tv_devatt_temperature_threshold.getText().toString();
			if (comparison(temperature_monitor, temperature_threshold)) {
				mState = 1;
				tv_devatt_temperature_monitor.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
			}

			if (mState == 0) {
				if (numStatus > 0) {
					DeviceDetailFragment2.updataView();
				}
			}
		}
	}

	/**
	 * Values card for type 97 when key 25 is "2" or "9" and key 112 is "1" or "4". It shows four
	 * monitor/threshold pairs and one monitor without a threshold, and like DeviceValueFragment1
	 * it ends by colouring hits and possibly showing the hint.
	 */
	public static class DeviceValueFragment2 extends Fragment {
		private static final String ARG_PARAM = "param";
		private List<Map<String, Object>> mDataMap;

		private TextView tv_devatt_sydl_monitor;
		private TextView tv_devatt_sydl_threshold;
		private TextView tv_devatt_temperature_monitor;
		private TextView tv_devatt_temperature_threshold;
		private TextView tv_devatt_fzdl_monitor;
		private TextView tv_devatt_fzdl_threshold;
		private TextView tv_devatt_dy_monitor;
		private TextView tv_devatt_dy_threshold;
		private TextView tv_devatt_yggl_monitor;

		public static DeviceValueFragment2 newInstance(String param) {
			DeviceValueFragment2 fragment = new DeviceValueFragment2();
			Bundle args = new Bundle();
			args.putString(ARG_PARAM, param);
			fragment.setArguments(args);
			return fragment;
		}

		public DeviceValueFragment2() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				String str = (String) getArguments().get(ARG_PARAM);
				mDataMap = Converter.string2ListMap(str);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_devatt_value2, container, false);
			tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
			tv_devatt_sydl_threshold = (TextView) view.findViewById(R.id.tv_devatt_sydl_threshold);
			tv_devatt_temperature_monitor = (TextView) view.findViewById(R.id.tv_devatt_temperature_monitor);
			tv_devatt_temperature_threshold = (TextView) view.findViewById(R.id.tv_devatt_temperature_threshold);
			tv_devatt_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_fzdl_monitor);
			tv_devatt_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_fzdl_threshold);
			tv_devatt_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_dy_monitor);
			tv_devatt_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_dy_threshold);
			tv_devatt_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_yggl_monitor);

			setData();

			return view;
		}

		private void setData() {
			// Each entry's MonKeyId picks the view to fill, so a later entry with the same key
			// overwrites an earlier one.
			for (int i = 0; i < mDataMap.size(); i++) {
				Map<String, Object> mMap = mDataMap.get(i);
				if (mMap.containsKey("MonKeyId")) {
					String MonKeyId = mMap.get("MonKeyId").toString();
					if (MonKeyId.equals("48")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_sydl_monitor.setText(MonValue);
						}
					} else if (MonKeyId.equals("49")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_sydl_threshold.setText(MonValue);
						}
					}

					else if (MonKeyId.equals("118")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							if (MonValues.length >= 1) {
								tv_devatt_temperature_monitor.setText(MonValues[0]);
							}
						}
					} else if (MonKeyId.equals("102")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							if (MonValues.length >= 1) {
								tv_devatt_temperature_monitor.setText(MonValues[0]);
							}
						}
					}

					else if (MonKeyId.equals("104")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_temperature_threshold.setText(MonValue);
						}
					} else if (MonKeyId.equals("47")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							if (MonValues.length >= 1) {
								// m3 gives three decimals: a reading of "0.5-0.6" shows "0.500".
								tv_devatt_fzdl_monitor.setText(m3(MonValues[0]));
							}
						}
					}

					else if (MonKeyId.equals("119")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							if (MonValues.length >= 1) {
								tv_devatt_fzdl_monitor.setText(m3(MonValues[0]));
							}
						}
					}

					else if (MonKeyId.equals("111")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							try {
								// The threshold shown is the key-111 value times 20, as a double:
								// "1.5" shows "30.0". A non-numeric value is caught and leaves the
								// view as it was.
								double threshold = Double.valueOf(MonValue);
								tv_devatt_fzdl_threshold.setText("" + threshold * 20);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					} else if (MonKeyId.equals("46")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							if (MonValues.length >= 1) {
								tv_devatt_dy_monitor.setText(MonValues[0]);
							}
						}
					} else if (MonKeyId.equals("108")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_dy_threshold.setText(MonValue);
						}
					} else if (MonKeyId.equals("107")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							String[] MonValues = MonValue.split("-");
							// A value that starts with "-" splits with an empty first part, so the
							// reading is taken from index 1: "-12.5" splits to ["", "12.5"] and
							// shows "12.5", while "3.2-1.1" shows "3.2".
							if (MonValue.substring(0, 1).equals("-")) {
								if (MonValues.length >= 1) {
									tv_devatt_yggl_monitor.setText(MonValues[1]);
								}
							} else {
								if (MonValues.length >= 1) {
									tv_devatt_yggl_monitor.setText(MonValues[0]);
								}
							}
						}
					}
				}
			}
			setNextData();
		}

		/**
		 * Checks four pairs; the yggl monitor has no threshold and is never coloured.
		 */
		private void setNextData() {
			int mState = 0;
			String sydl_monitor = tv_devatt_sydl_monitor.getText().toString();
			String sydl_threshold = tv_devatt_sydl_threshold.getText().toString();
			if (comparison(sydl_monitor, sydl_threshold)) {
				mState = 1;
				tv_devatt_sydl_monitor.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
			}

			String temperature_monitor = tv_devatt_temperature_monitor.getText().toString();
			String temperature_threshold = tv_devatt_temperature_threshold.getText().toString();
			if (comparison(temperature_monitor, temperature_threshold)) {
				mState = 1;
				tv_devatt_temperature_monitor.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
			}

			String fzdl_monitor = tv_devatt_fzdl_monitor.getText().toString();
			String fzdl_threshold = tv_devatt_fzdl_threshold.getText().toString();
			if (comparison(fzdl_monitor, fzdl_threshold)) {
				mState = 1;
				tv_devatt_fzdl_monitor.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
			}

			String dy_monitor = tv_devatt_dy_monitor.getText().toString();
			String dy_threshold = tv_devatt_dy_threshold.getText().toString();
			if (comparison(dy_monitor, dy_threshold)) {
				mState = 1;
				tv_devatt_dy_monitor.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
			}

			if (mState == 0) {
				if (numStatus > 0) {
					DeviceDetailFragment2.updataView();
				}

			}
		}
	}

	/**
	 * Per-row values card for type 97 when key 25 is "2" or "9" and key 112 is neither "1" nor
	 * "4". Multi-part values are split on "-" into the a, b and c rows, and shared thresholds are
	 * copied into all three. Unlike the other two electrical value cards, it does no threshold
	 * check.
	 */
	public static class DeviceValueFragment3 extends Fragment {
		private static final String ARG_PARAM = "param";
		private List<Map<String, Object>> mDataMap;
		private TextView tv_devatt_sydl_monitor;
		private TextView tv_devatt_sydl_threshold;

		private TextView tv_devatt_a_wd_monitor;
		private TextView tv_devatt_a_fzdl_monitor;
		private TextView tv_devatt_a_dy_monitor;
		private TextView tv_devatt_a_yggl_monitor;

		private TextView tv_devatt_a_wd_threshold;
		private TextView tv_devatt_a_fzdl_threshold;
		private TextView tv_devatt_a_dy_threshold;

		private TextView tv_devatt_b_wd_monitor;
		private TextView tv_devatt_b_fzdl_monitor;
		private TextView tv_devatt_b_dy_monitor;
		private TextView tv_devatt_b_yggl_monitor;

		private TextView tv_devatt_b_wd_threshold;
		private TextView tv_devatt_b_fzdl_threshold;
		private TextView tv_devatt_b_dy_threshold;

		private TextView tv_devatt_c_wd_monitor;
		private TextView tv_devatt_c_fzdl_monitor;
		private TextView tv_devatt_c_dy_monitor;
		private TextView tv_devatt_c_yggl_monitor;

		private TextView tv_devatt_c_wd_threshold;
		private TextView tv_devatt_c_fzdl_threshold;
		private TextView tv_devatt_c_dy_threshold;

		public static DeviceValueFragment3 newInstance(String param) {
			DeviceValueFragment3 fragment = new DeviceValueFragment3();
			Bundle args = new Bundle();
			args.putString(ARG_PARAM, param);
			fragment.setArguments(args);
			return fragment;
		}

		public DeviceValueFragment3() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				String str = (String) getArguments().get(ARG_PARAM);
				mDataMap = Converter.string2ListMap(str);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_devatt_value3, container, false);

			tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
			tv_devatt_sydl_threshold = (TextView) view.findViewById(R.id.tv_devatt_sydl_threshold);
			tv_devatt_a_wd_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_wd_monitor);
			tv_devatt_a_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_fzdl_monitor);
			tv_devatt_a_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_dy_monitor);
			tv_devatt_a_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_a_yggl_monitor);
			tv_devatt_a_wd_threshold = (TextView) view.findViewById(R.id.tv_devatt_a_wd_threshold);
			tv_devatt_a_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_a_fzdl_threshold);
			tv_devatt_a_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_a_dy_threshold);

			tv_devatt_b_wd_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_wd_monitor);
			tv_devatt_b_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_fzdl_monitor);
			tv_devatt_b_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_dy_monitor);
			tv_devatt_b_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_b_yggl_monitor);
			tv_devatt_b_wd_threshold = (TextView) view.findViewById(R.id.tv_devatt_b_wd_threshold);
			tv_devatt_b_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_b_fzdl_threshold);
			tv_devatt_b_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_b_dy_threshold);

			tv_devatt_c_wd_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_wd_monitor);
			tv_devatt_c_fzdl_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_fzdl_monitor);
			tv_devatt_c_dy_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_dy_monitor);
			tv_devatt_c_yggl_monitor = (TextView) view.findViewById(R.id.tv_devatt_c_yggl_monitor);
			tv_devatt_c_wd_threshold = (TextView) view.findViewById(R.id.tv_devatt_c_wd_threshold);
			tv_devatt_c_fzdl_threshold = (TextView) view.findViewById(R.id.tv_devatt_c_fzdl_threshold);
			tv_devatt_c_dy_threshold = (TextView) view.findViewById(R.id.tv_devatt_c_dy_threshold);

			setData();

			return view;
		}

		private void setData() {
			for (int i = 0; i < mDataMap.size(); i++) {
				Map<String, Object> mMap = mDataMap.get(i);
				if (mMap.containsKey("MonKeyId")) {
					String MonKeyId = mMap.get("MonKeyId").toString();
					if (MonKeyId.equals("48")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_sydl_monitor.setText(MonValue);
						}
					} else if (MonKeyId.equals("49")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_sydl_threshold.setText(MonValue);
						}
					} else if (MonKeyId.equals("104")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_a_wd_threshold.setText(MonValue);
						}
					} else if (MonKeyId.equals("105")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_b_wd_threshold.setText(MonValue);
						}
					} else if (MonKeyId.equals("106")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_c_wd_threshold.setText(MonValue);
						}
					} else if (MonKeyId.equals("47")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							// Exactly three parts are needed, and any other count leaves the three
							// views untouched: "1.2-1.3-1.4" fills a, b and c.
							if (MonValues.length == 3) {
								tv_devatt_a_fzdl_monitor.setText(MonValues[0]);
								tv_devatt_b_fzdl_monitor.setText(MonValues[1]);
								tv_devatt_c_fzdl_monitor.setText(MonValues[2]);
							}
						}
					} else if (MonKeyId.equals("119")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							if (MonValues.length == 3) {
								tv_devatt_a_fzdl_monitor.setText(MonValues[0]);
								tv_devatt_b_fzdl_monitor.setText(MonValues[1]);
								tv_devatt_c_fzdl_monitor.setText(MonValues[2]);
							}
						}
					} else if (MonKeyId.equals("107")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							String[] MonValues = MonValue.split("-");
							// A leading "-" adds an empty first part, so four parts are needed and
							// indexes 1 to 3 are used: "-1-2-3" gives ["", "1", "2", "3"] and
							// fills the rows with 1, 2 and 3.
							if (MonValue.substring(0, 1).equals("-")) {
								if (MonValues.length >= 4) {
									tv_devatt_a_yggl_monitor.setText(MonValues[1]);
									tv_devatt_b_yggl_monitor.setText(MonValues[2]);
									tv_devatt_c_yggl_monitor.setText(MonValues[3]);
								}
							} else {
								if (MonValues.length >= 3) {
									tv_devatt_a_yggl_monitor.setText(MonValues[0]);
									tv_devatt_b_yggl_monitor.setText(MonValues[1]);
									tv_devatt_c_yggl_monitor.setText(MonValues[2]);
								}
							}
						}
					} else if (MonKeyId.equals("111")) {
						if (mMap.containsKey("MonValue")) {
							// checkFloat takes the raw object here, and each row's threshold is 20
							// times the value: 1.5 shows "30.0".
							float MonValue = CheckUtil.checkFloat(mMap.get("MonValue"));
							tv_devatt_a_fzdl_threshold.setText(MonValue * 20 + "");
							tv_devatt_b_fzdl_threshold.setText(MonValue * 20 + "");
							tv_devatt_c_fzdl_threshold.setText(MonValue * 20 + "");
						}
					} else if (MonKeyId.equals("46")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							if (MonValues.length == 3) {
								tv_devatt_a_dy_monitor.setText(MonValues[0]);
								tv_devatt_b_dy_monitor.setText(MonValues[1]);
								tv_devatt_c_dy_monitor.setText(MonValues[2]);
							}
						}
					} else if (MonKeyId.equals("108")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_a_dy_threshold.setText(MonValue);
							tv_devatt_b_dy_threshold.setText(MonValue);
							tv_devatt_c_dy_threshold.setText(MonValue);
						}
					} else if (MonKeyId.equals("102")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							// Fills as many rows as there are parts, starting from a: "40-41"
							// fills a and b and leaves c, while four or more parts fill nothing.
							switch (MonValues.length) {
								case 1:
									tv_devatt_a_wd_monitor.setText(MonValues[0]);
									break;
								case 2:
									tv_devatt_a_wd_monitor.setText(MonValues[0]);
									tv_devatt_b_wd_monitor.setText(MonValues[1]);
									break;
								case 3:
									tv_devatt_a_wd_monitor.setText(MonValues[0]);
									tv_devatt_b_wd_monitor.setText(MonValues[1]);
									tv_devatt_c_wd_monitor.setText(MonValues[2]);
									break;
								default:
									break;
							}
						}
					} else if (MonKeyId.equals("118")) {
						if (mMap.containsKey("MonValue")) {
							String[] MonValues = mMap.get("MonValue").toString().split("-");
							switch (MonValues.length) {
								case 1:
									tv_devatt_a_wd_monitor.setText(MonValues[0]);
									break;
								case 2:
									tv_devatt_a_wd_monitor.setText(MonValues[0]);
									tv_devatt_b_wd_monitor.setText(MonValues[1]);
									break;
								case 3:
									tv_devatt_a_wd_monitor.setText(MonValues[0]);
									tv_devatt_b_wd_monitor.setText(MonValues[1]);
									tv_devatt_c_wd_monitor.setText(MonValues[2]);
									break;
								default:
									break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Values card for type 197 when the key-302 entry is named "SFQ设备漏电流". Keys 302 and 301 fill
	 * two values, and each entry's Remark goes in brackets after its label, so Remark "mA" gives
	 * "SFQ设备漏电流(mA)". Remark is read without a containsKey check, so those entries must carry it.
	 */
	public static class DeviceValueFragment4 extends Fragment {
		private static final String ARG_PARAM = "param";
		private List<Map<String, Object>> mDataMap;

		private TextView tv_devatt_sydl_monitor;
		private TextView tv_devatt_sydl_danwei;
		private TextView tv_devatt_temperature_monitor;
		private TextView tv_devatt_temperature_danwei;

		public static DeviceValueFragment4 newInstance(String param) {
			DeviceValueFragment4 fragment = new DeviceValueFragment4();
			Bundle args = new Bundle();
			args.putString(ARG_PARAM, param);
			fragment.setArguments(args);
			return fragment;
		}

		public DeviceValueFragment4() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				String str = (String) getArguments().get(ARG_PARAM);
				mDataMap = Converter.string2ListMap(str);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_devatt_value4, container, false);

			tv_devatt_sydl_danwei = (TextView) view.findViewById(R.id.tv_devatt_sydl_danwei);
			tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);
			tv_devatt_temperature_danwei = (TextView) view.findViewById(R.id.tv_devatt_temperature_danwei);
			tv_devatt_temperature_monitor = (TextView) view.findViewById(R.id.tv_devatt_temperature_monitor);

			setData();

			return view;
		}

		private void setData() {
			for (int i = 0; i < mDataMap.size(); i++) {
				Map<String, Object> mMap = mDataMap.get(i);
				if (mMap.containsKey("MonKeyId")) {
					String MonKeyId = mMap.get("MonKeyId").toString();
					if (MonKeyId.equals("302")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							String Remark = mMap.get("Remark").toString();
							tv_devatt_sydl_monitor.setText(MonValue);
							tv_devatt_sydl_danwei.setText("SFQ设备漏电流(" + Remark + ")");
						}
					} else if (MonKeyId.equals("301")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							tv_devatt_temperature_monitor.setText(MonValue);
							String Remark = mMap.get("Remark").toString();
							tv_devatt_temperature_danwei.setText("SFQ设备温度(" + Remark + ")");
						}
					}
				}
			}
		}
	}

	/**
	 * Values card for type 197 when key 302 isn't named "SFQ设备漏电流" but key 303 is named "SFQ设备电流".
	 * Only key 303 is shown, labelled with its Remark.
	 */
	public static class DeviceValueFragment5 extends Fragment {
		private static final String ARG_PARAM = "param";
		private List<Map<String, Object>> mDataMap;

		private TextView tv_devatt_sydl_danwei;
		private TextView tv_devatt_sydl_monitor;

		public static DeviceValueFragment5 newInstance(String param) {
			DeviceValueFragment5 fragment = new DeviceValueFragment5();
			Bundle args = new Bundle();
			args.putString(ARG_PARAM, param);
			fragment.setArguments(args);
			return fragment;
		}

		public DeviceValueFragment5() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				String str = (String) getArguments().get(ARG_PARAM);
				mDataMap = Converter.string2ListMap(str);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.sublayout_devatt_value5, container, false);

			tv_devatt_sydl_danwei = (TextView) view.findViewById(R.id.tv_devatt_sydl_danwei);
			tv_devatt_sydl_monitor = (TextView) view.findViewById(R.id.tv_devatt_sydl_monitor);

			setData();

			return view;
		}

		private void setData() {
			for (int i = 0; i < mDataMap.size(); i++) {
				Map<String, Object> mMap = mDataMap.get(i);
				if (mMap.containsKey("MonKeyId")) {
					String MonKeyId = mMap.get("MonKeyId").toString();
					if (MonKeyId.equals("303")) {
						if (mMap.containsKey("MonValue")) {
							String MonValue = mMap.get("MonValue").toString();
							String Remark = mMap.get("Remark").toString();
							tv_devatt_sydl_monitor.setText(MonValue);
							tv_devatt_sydl_danwei.setText("SFQ设备电流(" + Remark + ")");
						}
					}
				}

			}

		}
	}

	/**
	 * History list. It parses the List string into mList in onCreate and shows it under a header,
	 * using WorkFlowAdapter1 for the electrical-fire types, whose rows have repair fields, and
	 * WorkFlowAdapter for all other types. The choice reads the activity's static devType at view
	 * creation.
	 */
	public static class WorkFlowFragment extends Fragment {
		private static final String ARG_PARAM = "param";

		private List<Map<String, Object>> mList;

		public static WorkFlowFragment newInstance(String param) {
			WorkFlowFragment fragment = new WorkFlowFragment();
			Bundle args = new Bundle();
			args.putString(ARG_PARAM, param);
			fragment.setArguments(args);
			return fragment;
		}

		public WorkFlowFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (getArguments() != null) {
				String str = (String) getArguments().get(ARG_PARAM);
				mList = Converter.string2ListMap(str);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (mList != null) {
				// The layout's root must be a ListView for this cast to succeed.
				ListView listView = (ListView) inflater.inflate(R.layout.activity_universal_four, container, false);

				View headview = inflater.inflate(R.layout.sublayout_workflow_head, null);
				/*-------------电气火灾类设备---------------*/
				if (devType.equals("97") || devType.equals("4") || devType.equals("99") || devType.equals("98") || devType.equals("197")) {
					WorkFlowAdapter1 adapter = new WorkFlowAdapter1(mContext, mList);
					// The header is added before setAdapter, which older ListView versions
					// require.
					listView.addHeaderView(headview);
					listView.setAdapter(adapter);
					/*-------------其他设备---------------*/
				} else {
					WorkFlowAdapter adapter = new WorkFlowAdapter(mContext, mList);
					listView.addHeaderView(headview);
					listView.setAdapter(adapter);
				}
				return listView;
			} else {
				// When there is no parsed list, a single text view with a retry message replaces
				// the list.
				TextView textView = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, container, false);
				textView.setText("系统繁忙，请重试");
				return textView;
			}
		}

		/**
		 * Row adapter for the plain history. Each row shows the step name, time and person, an
		 * optional remark and an optional picture grid, with connector lines that mark the row's
		 * place in the chain.
		 */
		private class WorkFlowAdapter extends RootBaseAdapter {

			/**
			 * Scratch list, rebuilt on each picture tap and passed to BigPictureActivity.
			 */
			private List<Map<String, Object>> list = Lists.newArrayList();

			public WorkFlowAdapter(Context context, List<Map<String, Object>> data) {
				super(context, data);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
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
					// The grid's tag holds the row position and is reset when the row is reused,
					// because the listener is bound once per holder and reads the tag to find its
					// current row.
					holder.gvPhoto.setTag(position);

					convertView.setTag(holder);

					myOnItemClickListener myOnItemClickListener = new myOnItemClickListener(holder);

					holder.gvPhoto.setOnItemClickListener(myOnItemClickListener);
				} else {
					holder = (ViewHolder) convertView.getTag();
					holder.gvPhoto.setTag(position);
				}

				// Connectors and label depend on the row's place. A single row shows neither line
				// and uses label_01; the first row shows only the lower line with label_01; the
				// last row shows only the upper line with label_02; middle rows show both lines
				// with label_02. Every branch sets all four views, so a reused row keeps no stale
				// state.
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

				} else if (position == (mList.size() - 1)) {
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
				// Keeps the first 19 characters of CTime; a shorter string throws
				// StringIndexOutOfBoundsException.
				String time = CheckUtil.reform(itemMap.get("CTime")).substring(0, 19);
				String person = CheckUtil.reform(itemMap.get("StaffsName"));

				holder.tvName.setText(name);
				holder.tvTime.setText(time);
				holder.tvPerson.setText(person);

				// The remark and picture views are shown or hidden for each row, so a recycled row
				// doesn't carry over the previous row's content.
				if (itemMap.containsKey("remark")) {
					String remark = itemMap.get("remark").toString();
					holder.tv_workflow_bz.setVisibility(View.VISIBLE);
					holder.tv_workflow_bz.setText(remark);
				} else {
					holder.tv_workflow_bz.setVisibility(View.GONE);
				}

				if (itemMap.containsKey("remarkPic")) {
					String picture = itemMap.get("remarkPic").toString();
					holder.gvPhoto.setVisibility(View.VISIBLE);
					// ImageGridAdapter receives the comma-joined picture string as it is.
					holder.gvPhoto.setAdapter(new ImageGridAdapter(mContext, picture));
				} else {
					holder.gvPhoto.setVisibility(View.GONE);
				}

				return convertView;
			}

			private class ViewHolder {
				TextView tv_deviceflow_above;
				TextView tv_deviceflow_below;
				ImageView img_deviceflow_state;
				TextView tvName;
				TextView tvTime;
				TextView tvPerson;
				TextView tv_workflow_bz;
				SlidingDrawerGridView gvPhoto;
			}

			/**
			 * Opens the tapped picture full size. It splits the row's remarkPic on commas, strips
			 * spaces and wraps each name under "TrainPic", so "a.jpg, b.jpg" becomes entries a.jpg
			 * and b.jpg; the tapped grid position picks the starting picture.
			 */
			private class myOnItemClickListener implements AdapterView.OnItemClickListener {
				private ViewHolder mHolder;

				public myOnItemClickListener(ViewHolder holder) {
					this.mHolder = holder;
				}

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int num = (Integer) mHolder.gvPhoto.getTag();
					list.clear();
					// The grid is shown only for rows that have remarkPic, so a tap implies the
					// key is present.
					for (String string : mList.get(num).get("remarkPic").toString().split(",")) {
						Map<String, Object> map = Maps.newHashMap();
						string = string.replace(" ", "");
						map.put("TrainPic", string);
						list.add(map);
					}
					Intent it = new Intent(mContext, BigPictureActivity.class);
					it.putExtra("list", Converter.listMap2String(list));
					it.putExtra("urlKey", "TrainPic");
					it.putExtra("descKey", "null");
					it.putExtra("url", list.get(position).get("TrainPic").toString());
					mContext.startActivity(it);
				}
			}
		}

		/**
		 * Row adapter for the electrical-fire history. It works like WorkFlowAdapter but shows
		 * before and after texts and picture grids instead of the remark, and appends the alarm
		 * reason to "维修" names.
		 */
		private class WorkFlowAdapter1 extends RootBaseAdapter {

			private List<Map<String, Object>> list = Lists.newArrayList();

			public WorkFlowAdapter1(Context context, List<Map<String, Object>> data) {
				super(context, data);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.item_deviceflow1, parent, false);
					holder = new ViewHolder();
					holder.tv_deviceflow_below = (TextView) convertView.findViewById(R.id.tv_deviceflow_below);
					holder.tv_deviceflow_above = (TextView) convertView.findViewById(R.id.tv_deviceflow_above);
					holder.img_deviceflow_state = (ImageView) convertView.findViewById(R.id.img_deviceflow_state);

					holder.tvName = (TextView) convertView.findViewById(R.id.tv_workflow_FlowName);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tv_workflow_time);
					holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_workflow_person);
					holder.ll_workflow_repairBebore = (LinearLayout) convertView.findViewById(R.id.ll_workflow_repairBebore);
					holder.ll_workflow_repairAfter = (LinearLayout) convertView.findViewById(R.id.ll_workflow_repairAfter);

					holder.ll_workflow_repairBeborePic = (LinearLayout) convertView.findViewById(R.id.ll_workflow_repairBeborePic);
					holder.ll_workflow_repairAfterPic = (LinearLayout) convertView.findViewById(R.id.ll_workflow_repairAfterPic);

					holder.tv_workflow_repairBebore = (TextView) convertView.findViewById(R.id.tv_workflow_repairBebore);
					holder.tv_workflow_repairAfter = (TextView) convertView.findViewById(R.id.tv_workflow_repairAfter);

					holder.gv_workflow_repairBeborePic = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_workflow_repairBeborePic);
					// Both grids carry the row position, reset when the row is reused, for their
					// listeners.
					holder.gv_workflow_repairBeborePic.setTag(position);

					holder.gv_workflow_repairAfterPic = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_workflow_repairAfterPic);
					holder.gv_workflow_repairAfterPic.setTag(position);

					convertView.setTag(holder);

					myOnItemClickListener1 myOnItemClickListener1 = new myOnItemClickListener1(holder);
					holder.gv_workflow_repairBeborePic.setOnItemClickListener(myOnItemClickListener1);

					myOnItemClickListener2 myOnItemClickListener2 = new myOnItemClickListener2(holder);
					holder.gv_workflow_repairAfterPic.setOnItemClickListener(myOnItemClickListener2);
				} else {
					holder = (ViewHolder) convertView.getTag();
					holder.gv_workflow_repairBeborePic.setTag(position);
					holder.gv_workflow_repairAfterPic.setTag(position);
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

				} else if (position == (mList.size() - 1)) {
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
				// A repair row with alarmReason gets the reason label appended: FlowName "维修" with
				// reason "3" becomes "维修(剩余电流过大)".
				if (name.equals("维修") && itemMap.containsKey("alarmReason")) {
					String str = panduan_bj(itemMap.get("alarmReason").toString());
					name = name + "(" + str + ")";
				}
				String time = CheckUtil.reform(itemMap.get("CTime")).substring(0, 19);
				String person = CheckUtil.reform(itemMap.get("StaffsName"));

				holder.tvName.setText(name);
				holder.tvTime.setText(time);
				holder.tvPerson.setText(person);

				if (itemMap.containsKey("repairBebore")) {
					String remark = itemMap.get("repairBebore").toString();
					holder.ll_workflow_repairBebore.setVisibility(View.VISIBLE);
					holder.tv_workflow_repairBebore.setText(remark);
				} else {
					holder.ll_workflow_repairBebore.setVisibility(View.GONE);
				}

				if (itemMap.containsKey("repairAfter")) {
					String remark = itemMap.get("repairAfter").toString();
					holder.ll_workflow_repairAfter.setVisibility(View.VISIBLE);
					holder.tv_workflow_repairAfter.setText(remark);
				} else {
					holder.ll_workflow_repairAfter.setVisibility(View.GONE);
				}

				// Each grid and its surrounding layout are shown or hidden together.
				if (itemMap.containsKey("repairBeborePic")) {
					String picture = itemMap.get("repairBeborePic").toString();
					holder.gv_workflow_repairBeborePic.setVisibility(View.VISIBLE);
					holder.ll_workflow_repairBeborePic.setVisibility(View.VISIBLE);
					holder.gv_workflow_repairBeborePic.setAdapter(new ImageGridAdapter(mContext, picture));
				} else {
					holder.gv_workflow_repairBeborePic.setVisibility(View.GONE);
					holder.ll_workflow_repairBeborePic.setVisibility(View.GONE);
				}

				if (itemMap.containsKey("repairAfterPic")) {
					String picture = itemMap.get("repairAfterPic").toString();
					holder.gv_workflow_repairAfterPic.setVisibility(View.VISIBLE);
					holder.ll_workflow_repairAfterPic.setVisibility(View.VISIBLE);
					holder.gv_workflow_repairAfterPic.setAdapter(new ImageGridAdapter(mContext, picture));
				} else {
					holder.gv_workflow_repairAfterPic.setVisibility(View.GONE);
					holder.ll_workflow_repairAfterPic.setVisibility(View.GONE);
				}

				return convertView;
			}

			private class ViewHolder {
				TextView tv_deviceflow_above;
				TextView tv_deviceflow_below;
				ImageView img_deviceflow_state;
				TextView tvName;
				TextView tvTime;
				TextView tvPerson;
				TextView tv_workflow_repairBebore;
				TextView tv_workflow_repairAfter;
				LinearLayout ll_workflow_repairBebore;
				LinearLayout ll_workflow_repairAfter;
				LinearLayout ll_workflow_repairBeborePic;
				LinearLayout ll_workflow_repairAfterPic;
				SlidingDrawerGridView gv_workflow_repairBeborePic;
				SlidingDrawerGridView gv_workflow_repairAfterPic;
			}

			/**
			 * Same as the plain adapter's picture listener, but reads repairBeborePic of the
			 * tagged row.
			 */
			private class myOnItemClickListener1 implements AdapterView.OnItemClickListener {
				private ViewHolder mHolder;

				public myOnItemClickListener1(ViewHolder holder) {
					this.mHolder = holder;
				}

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int num = (Integer) mHolder.gv_workflow_repairBeborePic.getTag();
					list.clear();
					for (String string : mList.get(num).get("repairBeborePic").toString().split(",")) {
						Map<String, Object> map = Maps.newHashMap();
						string = string.replace(" ", "");
						map.put("TrainPic", string);
						list.add(map);
					}
					Intent it = new Intent(mContext, BigPictureActivity.class);
					it.putExtra("list", Converter.listMap2String(list));
					it.putExtra("urlKey", "TrainPic");
					it.putExtra("descKey", "null");
					it.putExtra("url", list.get(position).get("TrainPic").toString());
					mContext.startActivity(it);
				}
			}

			/**
			 * Same again, for repairAfterPic.
			 */
			private class myOnItemClickListener2 implements AdapterView.OnItemClickListener {
				private ViewHolder mHolder;

				public myOnItemClickListener2(ViewHolder holder) {
					this.mHolder = holder;
				}

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int num = (Integer) mHolder.gv_workflow_repairAfterPic.getTag();
					list.clear();
					for (String string : mList.get(num).get("repairAfterPic").toString().split(",")) {
						Map<String, Object> map = Maps.newHashMap();
						string = string.replace(" ", "");
						map.put("TrainPic", string);
						list.add(map);
					}
					Intent it = new Intent(mContext, BigPictureActivity.class);
					it.putExtra("list", Converter.listMap2String(list));
					it.putExtra("urlKey", "TrainPic");
					it.putExtra("descKey", "null");
					it.putExtra("url", list.get(position).get("TrainPic").toString());
					mContext.startActivity(it);
				}
			}
		}
	}

	/**
	 * Next-step buttons: one for each entry in the activity's mList, labelled with FlowName.
	 * Tapping one posts that step with no remark and no pictures.
	 */
	private class NextFlowAdapter extends RootBaseAdapter {

		public NextFlowAdapter(Context context, List<Map<String, Object>> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_nextflow, parent, false);
				holder = new ViewHolder();
				holder.btnName = (Button) convertView.findViewById(R.id.btn_nextflow_name);
				// The tag holds the row position and is updated on reuse, because the listener is
				// created only once per holder.
				holder.btnName.setTag(position);

				MyOnClickListener listener = new MyOnClickListener(holder);
				holder.btnName.setOnClickListener(listener);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.btnName.setTag(position);
			}
			// With an empty list the row is hidden and no entry is read.
			if (mList.size() == 0) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				String name = CheckUtil.reform(mList.get(position).get("FlowName"));
				holder.btnName.setText(name);
			}

			return convertView;
		}

		private class ViewHolder {
			Button btnName;
		}

		private class MyOnClickListener implements View.OnClickListener {
			private ViewHolder mHolder;

			public MyOnClickListener(ViewHolder holder) {
				this.mHolder = holder;
			}

			@Override
			public void onClick(View v) {
				int position = (Integer) mHolder.btnName.getTag();
				doFilter(position);
			}

			/**
			 * Reads FlowId, FlowNo and FlowName, each defaulting to "" when absent, and posts them
			 * through the five-argument GainRequest_One. The empty remark and pictures are left
			 * out of the request if CheckUtil.isBlank treats "" as blank.
			 */
			private void doFilter(int position) {
				Map<String, Object> dataMap = mList.get(position);

				String flowId = "";
				if (dataMap.containsKey("FlowId")) {
					flowId = dataMap.get("FlowId").toString();
				}

				String flowNo = "";
				if (dataMap.containsKey("FlowNo")) {
					flowNo = dataMap.get("FlowNo").toString();
				}

				String flowName = "";
				if (dataMap.containsKey("FlowName")) {
					flowName = dataMap.get("FlowName").toString();
				}

				GainRequest_One(flowId, flowNo, flowName, "", "");
			}
		}
	}

	/**
	 * Second load for the electrical-fire types and type 16: it fetches device/getDevAttList and,
	 * depending on devType, shows the detail card and picks the value card. The devType parameter
	 * hides the static field but carries the value GainRequest passed in. No loading dialog is
	 * opened here, and a failure only shows a toast, keeping whatever GainRequest has already
	 * built.
	 */
	private void GainRequest_Two(String devType, Map<String, Object> mMap) {
		String url = "device/getDevAttList";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);

		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@SuppressWarnings({ "unchecked", "unused" })
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						// AttList holds entries with MonKeyId and MonValue, and sometimes MonName
						// and Remark; every branch below reads this list.
						String str = CheckUtil.reform(mBody.get("AttList"));
						List<Map<String, Object>> resultList = Converter.string2ListMap(str);
						/*-------------电气火灾组合式监控探测器---------------*/
						if (devType.equals("97")) {
							showDeviceDetail2(mMap);
							// Type 97: the last values of keys 112 and 25 found in the list pick
							// the value card. Both stay "" when absent, which leads to
							// DeviceValueFragment1.
							String bMonValue = "";
							String pMonValue = "";
							for (int i = 0; i < resultList.size(); i++) {
								Map<String, Object> mMap = resultList.get(i);
								if (mMap.containsKey("MonKeyId")) {
									String MonKeyId = mMap.get("MonKeyId").toString();
									if (MonKeyId.equals("112")) {
										if (mMap.containsKey("MonValue")) {
											bMonValue = mMap.get("MonValue").toString();
										}
									}
									if (MonKeyId.equals("25")) {
										if (mMap.containsKey("MonValue")) {
											pMonValue = mMap.get("MonValue").toString();
										}
									}
								}
							}
							// Values from AttClonum are appended as extra entries under keys 48,
							// 49, 102 and 104, the keys the value cards read. Because the cards
							// keep the last match, these appended entries win over entries with
							// the same key in AttList.
							if (mBody.containsKey("AttClonum")) {
								String strAttClonum = CheckUtil.reform(mBody.get("AttClonum"));
								Map<String, Object> aMap = Converter.string2Map(strAttClonum);
								if (aMap.containsKey("elecResidual")) {
									String elecResidual = aMap.get("elecResidual").toString();
									Map<String, Object> map = Maps.newHashMap();
									map.put("MonKeyId", "48");
									map.put("MonValue", elecResidual);
									resultList.add(map);

								}
								if (aMap.containsKey("elecupper")) {
									String elecupper = aMap.get("elecupper").toString();
									Map<String, Object> map = Maps.newHashMap();
									map.put("MonKeyId", "49");
									map.put("MonValue", elecupper);
									resultList.add(map);

								}
								if (aMap.containsKey("temper")) {
									String temper = aMap.get("temper").toString();
									Map<String, Object> map = Maps.newHashMap();
									map.put("MonKeyId", "102");
									map.put("MonValue", temper);
									resultList.add(map);

								}
								if (aMap.containsKey("temperuppera")) {
									String temperuppera = aMap.get("temperuppera").toString();
									Map<String, Object> map = Maps.newHashMap();
									map.put("MonKeyId", "104");
									map.put("MonValue", temperuppera);
									resultList.add(map);
								}
							}

							// The list, now including the appended entries, is turned back into a
							// string for the fragment arguments.
							String mStr = Converter.listMap2String(resultList);
							logger.i("pMonValue" + pMonValue);
							logger.i("bMonValue" + bMonValue);

							// Key 25 "2" or "9" with key 112 "1" or "4" gives
							// DeviceValueFragment2, and key 25 "2" or "9" with any other key 112
							// gives DeviceValueFragment3. Any other key 25, "3" for example, gives
							// DeviceValueFragment1 with that value, and "3" switches that card to
							// keys 117, 111 and 116.
							if (pMonValue.equals("2") || pMonValue.equals("9")) {
								if (bMonValue.equals("1") || bMonValue.equals("4")) {
									showDeviceValue2(mStr);
								} else {
									showDeviceValue3(mStr);
								}
							} else {
								showDeviceValue1(mStr, pMonValue);
							}
							/*-------------SFQ电气火灾设备---------------*/
						} else if (devType.equals("197")) {
							showDeviceDetail2(mMap);
							// Type 197: the MonName of keys 302 and 303 picks the card, and if
							// neither matches, no value card is shown. The unmodified AttList
							// string is passed, with no appended entries.
							String aMonName = "";
							String bMonName = "";
							for (int i = 0; i < resultList.size(); i++) {
								Map<String, Object> mMap = resultList.get(i);
								if (mMap.containsKey("MonKeyId")) {
									String MonKeyId = mMap.get("MonKeyId").toString();
									if (MonKeyId.equals("302")) {
										if (mMap.containsKey("MonName")) {
											aMonName = mMap.get("MonName").toString();
										}
									}
									if (MonKeyId.equals("303")) {
										if (mMap.containsKey("MonName")) {
											bMonName = mMap.get("MonName").toString();
										}
									}
								}
							}
							if (aMonName.equals("SFQ设备漏电流")) {
								showDeviceValue4(str);
							} else if (bMonName.equals("SFQ设备电流")) {
								showDeviceValue5(str);

							}

							/*-------------电气火灾监控器/温度传感器/剩余电流互感器---------------*/
						} else if (devType.equals("4") || devType.equals("99") || devType.equals("98")) {
							// Types 4, 99 and 98 show only the detail card.
							showDeviceDetail2(mMap);
							/*-------------水表（压）检测器---------------*/
						} else if (devType.equals("16")) {
							// Type 16: keys 32, 35 and 34 are scaled by 0.01 and get an "MPa"
							// suffix, so 150 becomes "1.5MPa". nowYali takes key 32, and zcYali
							// joins key 34 and key 35 with "-", so 10 and 50 give "0.1MPa-0.5MPa";
							// a missing key leaves its part empty.
							String newMonValue = "";
							String upMonValue = "";
							String dowMonValue = "";
							for (int i = 0; i < resultList.size(); i++) {
								Map<String, Object> mMap = resultList.get(i);
								if (mMap.containsKey("MonKeyId")) {
									String MonKeyId = mMap.get("MonKeyId").toString();
									if (MonKeyId.equals("32")) {
										if (mMap.containsKey("MonValue")) {
											double value = CheckUtil.checkFloat(mMap.get("MonValue").toString()) * 0.01;
											newMonValue = value + "MPa";
										}
									}
									if (MonKeyId.equals("35")) {
										if (mMap.containsKey("MonValue")) {
											double value = CheckUtil.checkFloat(mMap.get("MonValue").toString()) * 0.01;
											upMonValue = value + "MPa";
										}
									}
									if (MonKeyId.equals("34")) {
										if (mMap.containsKey("MonValue")) {
											double value = CheckUtil.checkFloat(mMap.get("MonValue").toString()) * 0.01;
											dowMonValue = value + "MPa";
										}
									}
								}
							}
							// mMap here is the outer smartDevFlow map again, because the loop's
							// mMap exists only inside the loop body; DeviceDetailFragment4 reads
							// the two added keys.
							mMap.put("nowYali", newMonValue);
							mMap.put("zcYali", dowMonValue + "-" + upMonValue);
							showDeviceDetail4(mMap);
						}
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in prepare.
		unregisterReceiver(receiver);
	}

	/**
	 * 
	 * 通知详情接收器
	 * 
	 * 
	 */
	private class NoticeDetailReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the page on ACTION_FINISH, the only action in the filter registered in
			// prepare.
			String action = intent.getAction();
			if (ACTION_FINISH.equals(action)) {
				finish();
			}
		}
	}
}
