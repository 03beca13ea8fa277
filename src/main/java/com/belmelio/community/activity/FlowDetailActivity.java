/*
 * Shows the workflow detail page for one device. It reads the device id from the launching intent,
 * posts a signed request for that device's flow record, and splits the reply across three
 * containers: a device info panel, an operation panel chosen from the record's state and status,
 * and a step list built from its "overflow" field. The operation panel's buttons send one of three
 * report requests (confirm alarm, false alarm, repair promise with a day count). Each successful
 * report runs the flow request again, so all panels are rebuilt from fresh data. The fragments are
 * inner classes that share the activity's devId, button fields, root scroll view and helpers, and
 * a broadcast of ACTION_FINISH closes the page.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.collect.Maps;
import com.belmelio.community.adapter.RootBaseAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class FlowDetailActivity extends RootActivity{
	public static final String TAG = FlowDetailActivity.class.getSimpleName();
	/**
	 * Every open instance of this page registers a receiver for this action, so one broadcast of
	 * it closes all of them.
	 */
	public static final String ACTION_FINISH = "com.belmelio.community.activity.FlowDetailActivity.finish";
	private NoticeDetailReceiver receiver;
	
	/**
	 * Codes compared with the integer parsed from the flow record's "state" in showOperation; only
	 * UNDO and FAULT_OVERDUE_WARN lead to panels that take input, while the other known codes show
	 * the server's msg text.
	 */
	private static final int UNDO = 0; // 不做处理
	private static final int ALARM = 1; // 发送报警通知
	private static final int FAULT = 2; // 发送误报消息
	private static final int ALARM_OVERDUE = 3; // 报警消息过期通知
	private static final int REPAIR = 4; // 发送维修承诺消息
	private static final int REPAIR_OVERDUE = 5; // 维修消息过期通知
	private static final int STATE_CHANGED = 6; // 对象状态已经改变通知
	private static final int FAULT_OVERDUE_WARN = 7; // 确认误报过期提示
	private static final int FAULT_OVERDUE = 8; // 确认误报过期通知
	private static final int Supervise = 9 ; //立即督办

	/**
	 * Holds the three content containers; the step list scrolls it back to the top once the list
	 * is built.
	 */
	private ScrollView mRootView;

	/**
	 * Assigned when a review fragment builds its view, so they hold the buttons of the most
	 * recently built review panel.
	 */
	private Button btnRepair;
	private Button btnAlarm;
	private Button btnFault;

	/**
	 * Sent as "devId" with every request on this page, both the flow load and the three reports.
	 */
	private String devId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state: the fragment manager can't re-create fragments that are made with this
		// page, so a re-created page loads them again from the server.
		super.onCreate(null, R.layout.activity_notification_detail);
		MyApp.activityList.add(this);
	}

	@Override
	protected void prepare() {
		//注册接受通知结束本页面 广播
		receiver = new NoticeDetailReceiver();
		IntentFilter filter = new IntentFilter(ACTION_FINISH);
		// Registered here and removed in onDestroy, so the two must stay paired across the page's
		// lifetime.
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected boolean receiveData() {
		
		// initView sends this value in the first flow request, so it needs this step to have run
		// before it.
		devId = getIntent().getStringExtra("Id");
		
		return true;
	}

	@Override
	protected void findView() {
		mRootView = (ScrollView) findViewById(R.id.sv_notificationDetail_rootView);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initView() {
		setTitle("设备工作流程详情");
		requestWorkFlow(devId);
	}

	/**
	 * 申请设备流程数据
	 */
	private void requestWorkFlow(String devId){
		// The loading indicator is dismissed at the top of the callback for every response mode,
		// success or not.
		showLoading();
		String url = "device/fasDevFlow";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		// The request is the access token, the fixed appkey "1" and the device id, passed through
		// listAddSign to build the signed parameter list.
		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						// If "fasDevFlow" is missing, the page toasts and closes. If it is present
						// but its step list is empty, the page stays open showing only the device
						// and operation panels.
						if(mBody.containsKey("fasDevFlow")){
							Map<String, Object> mMap = (Map<String, Object>) mBody.get("fasDevFlow");
							showDeviceDetail(mMap);
							showOperation(mMap);
							// "overflow" arrives as a value that reform turns into a string, which
							// is then parsed into one map per workflow step.
							List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mMap.get("overflow")));
							
							// The step list container is left untouched when there are no steps.
							if(mListData.size() ==0){
								mDialogHelper.toastStr("暂无流程数据");
							}
							else{
								showWorkFlow(mListData);
							}
						}
						else{
							mDialogHelper.toastStr("暂无流程数据");
							FlowDetailActivity.this.finish();
						}
						break;
					// Any failed mode only asks the user to retry and leaves the panels as they
					// were.
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}
	/**
	 * 动态添加设备详情
	 * @param dataMap
	 */
	private void showDeviceDetail(Map<String, Object> dataMap){
		Fragment fragment = new DeviceDetail(this, dataMap);
		changeFragment(R.id.flyt_notificationDetail_content, fragment, "DeviceDetailFragment");
	}
	/**
	 * 动态加载流程列表
	 */
	private void showWorkFlow(List<Map<String, Object>> workFlowList){
		Fragment fragment = new WorkFlow(this, workFlowList);
		changeFragment(R.id.flyt_notificationDetail_workFlow, fragment, "WorkFlowFragment");
	}
	/**
	 * 根据状态码决定显示填报还是显示结果
	 * @param resultMap
	 */
	private void showOperation(Map<String, Object> resultMap){
		// All three values go through reform before use; status is matched against the literal
		// words for alarm and fault only in the UNDO case.
		String status = CheckUtil.reform(resultMap.get("status"));
		String stateString = CheckUtil.reform(resultMap.get("state"));
		String msg = CheckUtil.reform(resultMap.get("msg"));
		logger.i("state = " + stateString+", status = "+status+", msg = "+msg);
		Fragment fragment;
		// Stays null unless the UNDO case picks a review panel, so result panels are added without
		// a tag.
		String tag = null;
		//显示返回信息
		if(CheckUtil.isEmpty(stateString)){//如果状态码不存在则代表状态已改变
			fragment = new Result(this, "设备状态已经改变");
		}
		else{
			// Examples: "7" gives FAULT_OVERDUE_WARN and a repair panel whose button shows msg;
			// "0" with status 报警 gives the alarm review panel; an unlisted value such as "12"
			// falls to default and shows the state-changed text.
			int state = Converter.object2Integer(stateString);
			switch (state) {
				case UNDO:
					if(status.equals("报警")){
						fragment = new ReviewAlarm(this);
						tag = "ReviewAlarmFragment";
					}
					else if(status.equals("故障")){
						fragment = new ReviewRepair(this);
						tag = "ReviewRepairFragment";
					}
					else{
						logger.i("未知错误[ status = "+status+"]");
						fragment = new Result(this, "设备状态已经改变");
					}
					break;
				case ALARM:
					fragment =new Result(this, msg);
					break;
				case FAULT:
					fragment =new Result(this, msg);
					break;
				case ALARM_OVERDUE:
					fragment =new Result(this, msg);
					break;
				case REPAIR:
					fragment =new Result(this, msg);
					break;
				case REPAIR_OVERDUE:
					fragment =new Result(this, msg);
					break;
				case STATE_CHANGED:
					fragment =new Result(this, msg);
					break;
				case FAULT_OVERDUE_WARN:
					fragment =new ReviewRepair(this, msg);
					break;
				case FAULT_OVERDUE:
					fragment =new Result(this, msg);
					break;
				case Supervise:
					fragment =new Result(this, msg);
					break;
				default :
					logger.e("暂无此state：state = " + stateString);
					fragment = new Result(this, "设备状态已经改变");
					break;
			}
		}
		// Each branch above assigns a fragment, so exactly one panel replaces the operation
		// container on each call.
		changeFragment(R.id.flyt_notificationDetail_operation, fragment, tag);
	}
	/**
	 * 处理报警填报请求
	 */
	protected void doAlarm(){
		// Runs from the alarm button. On success, requestWorkFlow reloads the record so the
		// operation panel follows the new state.
		showLoading();
		String url = "device/fasConfirmFire";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						mDialogHelper.toastStr("更新成功!");
						requestWorkFlow(devId);
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}
	/**
	 * 处理误报填报请求
	 */
	protected void doFault(){
		// Runs from the false-alarm button and uses the same request shape as doAlarm with a
		// different endpoint.
		showLoading();
		String url = "device/doFasmistakeFire";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						mDialogHelper.toastStr("更新成功!");
						requestWorkFlow(devId);
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}
	/**
	 * 处理维修承诺填报
	 * @param day 天数
	 */
	protected void doRepair(String day){
		showLoading();
		String url = "device/fasPromiseFire";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		map.put("devId", devId);
		// The day count is the raw text from the input field; ClickListener only checks that it is
		// not empty before calling here.
		map.put("days", day);
		List<Params> params = Converter.listAddSign(map);

		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				dismissProgressDialog();
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						mDialogHelper.toastStr("更新成功!");
						requestWorkFlow(devId);
						break;
					default:
						mDialogHelper.toastStr("请稍后重试");
						break;
				}
			}
		});
	}
	
	
	/** The fragments as public static classes, which support-fragment 28 requires of a fragment it adds. */
	public static class DeviceDetail extends DeviceDetailFragment {
		/**
		 * The qualified superclass constructor call "a.super" binds the inner fragment to activity
		 * a, which gives it access to that activity's fields and helpers.
		 */
		public DeviceDetail(FlowDetailActivity a, Map<String, Object> dataMap) { a.super(dataMap); }
	}

	public static class WorkFlow extends WorkFlowFragment {
		public WorkFlow(FlowDetailActivity a, List<Map<String, Object>> dataList) { a.super(dataList); }
	}

	public static class ReviewAlarm extends ReviewAlarmFragment {
		public ReviewAlarm(FlowDetailActivity a) { a.super(); }
	}

	public static class ReviewRepair extends ReviewRepairFragment {
		public ReviewRepair(FlowDetailActivity a) { a.super(); }
		/**
		 * The first constructor serves the UNDO fault case with the default button text; the
		 * second serves FAULT_OVERDUE_WARN with msg as the button text.
		 */
		public ReviewRepair(FlowDetailActivity a, String notice) { a.super(notice); }
	}

	public static class Result extends ResultFragment {
		public Result(FlowDetailActivity a, String result) { a.super(result); }
	}

	/**
	 *  加载设备基本信息
	 */
	@SuppressLint("ValidFragment")
	private class DeviceDetailFragment extends Fragment{

		/**
		 * mDataMap is the fasDevFlow record; mViewMap links local keys to the TextViews found in
		 * onCreateView, which setText looks up.
		 */
		private Map<String, Object> mDataMap;
		private Map<String, View> mViewMap;
		public DeviceDetailFragment(Map<String, Object> dataMap) {
			this.mDataMap=dataMap;
			this.mViewMap = Maps.newHashMap();
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			View view = inflater.inflate(R.layout.sublayout_noticedetail_shebei2, container,false);
			
			mViewMap.put("cname", view.findViewById(R.id.tv_notificationDetail_cname2));
			mViewMap.put("bname", view.findViewById(R.id.tv_notificationDetail_bname2));
			mViewMap.put("devTypeName", view.findViewById(R.id.tv_notificationDetail_devType2));
			mViewMap.put("terAddr", view.findViewById(R.id.tv_notificationDetail_typeAddr2));
			mViewMap.put("localDesc", view.findViewById(R.id.tv_notificationDetail_localDesc2));
			mViewMap.put("status", view.findViewById(R.id.tv_notificationDetail_status2));
			mViewMap.put("nowtime", view.findViewById(R.id.tv_notificationDetail_nowtime2));
			
			setText("cname", "cname");
			setText("bname", "bname");
			// The view key and the data key differ only here: the device type label reads the
			// record's "terTypeName".
			setText("devTypeName", "terTypeName");
			setText("terAddr", "terAddr");
			setText("localDesc", "localDesc");
			setText("status", "status");
			setText("nowtime", "nowtime");
			
			
			return view;
		}
		/**
		 * @param viewKey 在mViewMap中该TextView的键值
		 * @param textKey 在mDataMap中该项内容的键值
		 */
		private void setText(String viewKey, String textKey){
			// A record without a key leaves that label with its layout text, and a null record
			// leaves every label unchanged.
			if(mDataMap != null && mDataMap.containsKey(textKey)){
				String text = CheckUtil.reform(mDataMap.get(textKey));
				TextView tv = (TextView) mViewMap.get(viewKey);
				tv.setText(text);
			}
		}
	}
	
	
	/**
	 *  加载设备工作流程列表
	 */
	@SuppressLint("ValidFragment")
	private class WorkFlowFragment extends Fragment {
		private List<Map<String, Object>> mList;

		public WorkFlowFragment(List<Map<String, Object>> dataList) {
			this.mList = dataList;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view;
			// A null list gives a single busy-message line instead of the list.
			if(mList != null){
				ListView listView = (ListView) inflater.inflate(R.layout.activity_universal_four, container,false);
				//添加头
				View headview = mInflater.inflate(R.layout.sublayout_workflow_head,  null);
				WorkFlowAdapter adapter = new WorkFlowAdapter(mContext, mList);
				listView.addHeaderView(headview);
				//添加列表
				listView.setAdapter(adapter);
				view = listView;
				mRootView.smoothScrollTo(0, 0);
			}
			else{
				TextView textView = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, container,false);
				textView.setText("系统繁忙，请重试");
				view = textView;
			}
			return view;
		}

		private class WorkFlowAdapter extends RootBaseAdapter {

			public WorkFlowAdapter(Context context,
					List<Map<String, Object>> data) {
				super(context, data);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// A new row inflates its views once and stores them in a ViewHolder tag; a
				// recycled row reuses that holder.
				if(convertView == null){
					convertView = mInflater.inflate(R.layout.item_deviceflow, parent, false);
					
					holder = new ViewHolder();
					
					holder.tv_deviceflow_below = (TextView)convertView.findViewById(R.id.tv_deviceflow_below);
					holder.tv_deviceflow_above = (TextView)convertView.findViewById(R.id.tv_deviceflow_above);
					holder.img_deviceflow_state = (ImageView)convertView.findViewById(R.id.img_deviceflow_state);
					
					holder.tvName = (TextView) convertView.findViewById(R.id.tv_workflow_FlowName);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tv_workflow_time);
					holder.tvPerson = (TextView) convertView.findViewById(R.id.tv_workflow_person);
					convertView.setTag(holder);
				}
				else{
					holder = (ViewHolder) convertView.getTag();
				}
				//整体布局变化
				if(mList.size() == 1){
					holder.tv_deviceflow_below.setVisibility(View.GONE);
					holder.tv_deviceflow_above.setVisibility(View.GONE);
					holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_01));
					holder.tvName.setTextColor(mContext.getResources().getColor(R.color.bg_5));
				}
				else if(position == 0){
					holder.tv_deviceflow_below.setVisibility(View.VISIBLE);
					holder.tv_deviceflow_above.setVisibility(View.GONE);
					holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_01));
					holder.tvName.setTextColor(mContext.getResources().getColor(R.color.bg_5));
				}
				else if(position == mList.size()-1){
					holder.tv_deviceflow_below.setVisibility(View.GONE);
					holder.tv_deviceflow_above.setVisibility(View.VISIBLE);
					holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_02));
					holder.tvName.setTextColor(mContext.getResources().getColor(R.color.blue_01));
				}
				else{
					holder.tv_deviceflow_below.setVisibility(View.VISIBLE);
					holder.tv_deviceflow_above.setVisibility(View.VISIBLE);
					holder.img_deviceflow_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.label_02));
					holder.tvName.setTextColor(mContext.getResources().getColor(R.color.blue_01));
				}
				
				// Each step map supplies the step name "FlowName", the time "checkdate" and the
				// person "checkman".
				Map<String, Object> itemMap = mList.get(position);
				String name = CheckUtil.reform(itemMap.get("FlowName"));
				String time = CheckUtil.reform(itemMap.get("checkdate"));
				String person = CheckUtil.reform(itemMap.get("checkman"));
				
				holder.tvName.setText(name);
				holder.tvTime.setText(time);
				holder.tvPerson.setText(person);
				
				return convertView;
			}
			/**
			 * 简单的优化
			 */
			private class ViewHolder{
				TextView tv_deviceflow_below; //下方的竖直对齐线
				TextView tv_deviceflow_above; //上方的竖直对齐线
				ImageView img_deviceflow_state; //设备状态的图标
				//工作流程
				TextView tvName;
				//填报时间
				TextView tvTime;
				//填报人
				TextView tvPerson;
			}
		}
	}
	/**
	 *  填报报警
	 */
	@SuppressLint("ValidFragment")
	private class ReviewAlarmFragment extends Fragment {

		public ReviewAlarmFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			logger.d();
			
			View v = inflater.inflate(R.layout.fragment_notification_detail_reviewalert, container,false);

			// Both buttons share a ClickListener without an input field; onClick tells them apart
			// by view id.
			btnAlarm = (Button) v.findViewById(R.id.btn_notificationDetail_alarm);
			btnFault = (Button) v.findViewById(R.id.btn_notificationDetail_falseAlarm);
			
			btnAlarm.setOnClickListener(new ClickListener());
			btnFault.setOnClickListener(new ClickListener());
			
			return v;
		}
	}

	/**
	 * 维修填报
	 */
	@SuppressLint("ValidFragment")
	private class ReviewRepairFragment extends Fragment {
		private String notice;
		
		public ReviewRepairFragment() {
		}
		public ReviewRepairFragment(String notice) {
			this.notice = notice;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			logger.d();
			
			View v = inflater.inflate(R.layout.fragment_notification_detail_reviewrepair, container,false);
			
			// The day field is handed to the listener, which reads its text only when the button
			// is clicked.
			btnRepair = (Button) v.findViewById(R.id.btn_notificationDetail_repair);
			EditText etDays = (EditText) v.findViewById(R.id.et_notificationDetail_days);
			
			btnRepair.setOnClickListener(new ClickListener(etDays));
			// The server notice replaces the button label only when isEmptyForJson judges it
			// non-empty.
			if(!CheckUtil.isEmptyForJson(notice)){
				btnRepair.setText(notice);
			}
			
			return v;
		}
	}
	/**
	 * 相关操作已执行
	 */
	@SuppressLint("ValidFragment")
	private class ResultFragment extends Fragment {
		private String result;

		public ResultFragment(String result) {
			// Shown as the panel's only text; this is either the server's msg or a fixed
			// state-changed message.
			this.result = result;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			logger.d();
			
			View v = inflater.inflate(R.layout.fragment_notification_detail_result, container,false);
			
			TextView tv_Result = (TextView) v.findViewById(R.id.tv_notificationDetail_result);
			tv_Result.setText(result);
			
			return v;
		}
	}
	/**
	 * 点击事件
	 */
	private class ClickListener implements View.OnClickListener{

		/**
		 * Set only for the repair button; the alarm and false-alarm cases never read it.
		 */
		private EditText et;

		public ClickListener() {
		}

		public ClickListener(EditText et) {
			this.et = et;
		}

		@Override
		public void onClick(View v) {
			logger.d();
			switch (v.getId()) {
				case R.id.btn_notificationDetail_repair:
					// An empty day count only shows a prompt and sends no request.
					if (CheckUtil.isEmpty(et.getText().toString())) {

						mDialogHelper.toastStr("请输入维修时间");

					} else {
						String day = et.getText().toString();

						doRepair(day);
					}
					break;
				case R.id.btn_notificationDetail_alarm:
					doAlarm();
					break;
				case R.id.btn_notificationDetail_falseAlarm:
					doFault();
					break;
				default:
					break;
			}
		}
	}

	// 广播接收者
	private class NoticeDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the finish action closes the page; any other action is ignored.
			if(ACTION_FINISH.equals(action)){
				FlowDetailActivity.this.finish();
			}
		}
	}
}
