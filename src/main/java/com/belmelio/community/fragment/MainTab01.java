/*
 * A tab that shows fire-check records for the last 180 days and controls whether a new check may
 * be added. onCreateView builds the views and marks the tab prepared, and lazyLoad fetches data
 * only once the tab is both prepared and visible, whichever happens last. GainRequest sends a
 * signed request, and its callback switches between the list and the no-data notice. It enables
 * the add button only when the list is empty or the newest record's month differs from the current
 * one. A pull-down or a return from the add screen runs the request again, while a pull-up only
 * ends the refresh animation.
 */
package com.belmelio.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.activity.AddCheckActivity;
import com.belmelio.community.activity.MainTabActivity1;
import com.belmelio.community.adapter.FormOneAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.AnimationUtil;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.DateUtil;
import com.quasarel.community.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class MainTab01 extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private View view;
	//数据源
	private List<Map<String, Object>> mList;
	//列表适配器
	private FormOneAdapter mAdapter;
	//pull刷新列表
	private PullToRefreshListView mListView;
	//无数据提示
	private View tvNotice;
	//防止多次点击
	long lastClick;
	//顶部操作栏
	private LinearLayout operationsBar_top;
	//添加、查看按钮
	private Button btn_monitor_add;
	private Button btn_monitor_history;
	private TextView tv_monitor;
	/**
	 * Becomes true only after onCreateView has found every view, which keeps a visible hint that
	 * arrives earlier from touching null views.
	 */
	private boolean isPrepared;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_universal_list, container, false);
		initData();
		findView();
		addListener();
		initView();
		isPrepared = true;
		// Covers the case where the tab was already visible before its view existed; lazyLoad
		// returns early otherwise.
		lazyLoad();
		return view;
	}
	
	/**
	 * 初始数据
	 */
    private void initData() {
    	mList = Lists.newArrayList();
	}
    
    /**
     * 寻找控件
     * 
     */
	private void findView() {
		//锁定侧滑菜单
		DrawerLayout drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        // Keeps the layout's side drawer closed and stops it being opened by a swipe on this tab.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		tvNotice = view.findViewById(R.id.iv_universal_nodata);
		
		//顶部操作栏
		operationsBar_top = (LinearLayout) view.findViewById(R.id.ll_universal_top);
		tv_monitor = (TextView) operationsBar_top.findViewById(R.id.tv_monitor);
		btn_monitor_add = (Button) operationsBar_top.findViewById(R.id.btn_monitor_add);
		btn_monitor_history =  (Button) operationsBar_top.findViewById(R.id.btn_monitor_history);
		
		mListView = (PullToRefreshListView)view.findViewById(R.id.lv_universal_list);
	}

	/**
	 * 添加按钮监听和列表刷新监听
	 * 
	 */
	private void addListener() {
		ClickListener clickListener = new ClickListener();
		btn_monitor_add.setOnClickListener(clickListener);
		btn_monitor_history.setOnClickListener(clickListener);
        mListView.setOnRefreshListener(this);	
	}
	/**
	 * 
	 * 设置适配器
	 */
	private void initView() {

		tv_monitor.setText("近6个月消防检查状态");
		// Stays disabled until a server response decides whether a check is allowed this month.
		btn_monitor_add.setEnabled(false);
		operationsBar_top.setVisibility(View.VISIBLE);
		mAdapter = new FormOneAdapter(mContext, mList);
		// Both pull directions are enabled, but only a pull-down reloads; a pull-up just ends the
		// animation.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
	}
	
    @Override
    protected void lazyLoad(){
        if(!isPrepared || !isVisible) {
            return;
        }
        GainRequest("1");
    }
	
	
	/**
	 * 
	 * 点击监听
	 */
    private class ClickListener implements View.OnClickListener{
    	
		@Override
		public void onClick(View v) {
			// Shared by both buttons. For example, with lastClick at 5000 ms, a click at 5800 (gap
			// 800 ≤ 1000) is dropped, and a click at 6001 is accepted.
			if (System.currentTimeMillis()-lastClick<=1000) {
				return;
			}
			lastClick = System.currentTimeMillis();
			
			switch (v.getId()) {
			case R.id.btn_monitor_history:
				// The LazyFragment overload adds this fragment's class as the "from" extra.
				startActivity(MainTabActivity1.class);
				AnimationUtil.activityZoomAnimation(mContext);
				break;
			case R.id.btn_monitor_add:
				//添加
				Intent intent_c = new Intent(mContext, AddCheckActivity.class);
				intent_c.putExtra("type", "1");
				// onActivityResult reloads the list whatever request code or result comes back.
				startActivityForResult(intent_c, 1001);
				AnimationUtil.activityZoomAnimation(mContext);
				break;
			}
		}
	}
    /**
     * 从服务器获取近180天的消防检查记录，本月已检查时禁用添加按钮
     * @param mode  1：加载，2：刷新
     */
    private void GainRequest(final String mode) {
    	// Disabled at the start of every request, so any path below that does not enable it leaves
    	// it disabled.
    	btn_monitor_add.setEnabled(false);
    	// Mode "1" shows a loading dialog, while mode "2" relies on the pull indicator that the
    	// callback closes.
    	if (mode.equals("1")) {
    		// 弹出提示加载框
			showLoading();
		}
		String url = "supervise/fireCheckHistory";
		//请求参数
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("endDate", DateUtil.formatDate(new Date()));
        map.put("startDate", DateUtil.formatDate(DateUtil.getDataDiff(new Date(), 180)));
        //为所有的请求增加参数签名
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// Called for both modes; in mode "2" no dialog was opened here.
				dismissProgressDialog();
				if (mode.equals("2")) {
					mListView.post(new Runnable() {
						
						@Override
						public void run() {
							// Posted to the list's message queue instead of being called directly
							// inside the result callback.
							mListView.onRefreshComplete();
						}
					});
				}
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("fireCheckHistory")));
						// An empty result means no check in the period, so adding is allowed and
						// the notice replaces the list.
						if (resultList.size() == 0) {
							btn_monitor_add.setEnabled(true);
							tvNotice.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							break;
						}
						
						// Only the first record is checked, so the server's ordering decides which
						// check counts as the latest. Its first seven characters are compared with
						// the current date formatted by DateUtil.formatDate_four. If they match,
						// adding stays off.
						if (resultList.get(0).containsKey("checkDate")) {
							try {
								String time = resultList.get(0).get("checkDate").toString().substring(0, 7);
								
								String mTime = DateUtil.formatDate_four(new Date());
								
								if (time.equals(mTime)) {
									btn_monitor_add.setEnabled(false);
								}else {
									btn_monitor_add.setEnabled(true);
								}
								
							} catch (Exception e) {
								// A checkDate shorter than seven characters throws here, and the
								// button then stays disabled from the start of GainRequest.
								e.printStackTrace();
							}
						}
						tvNotice.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAdapter.update(resultList);
						break;

					default:
						// Any response other than success hides the list and shows the server's
						// "info" message, or a retry prompt if it has none.
						tvNotice.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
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
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Reloads with the loading dialog before passing the result to the superclass.
    	GainRequest("1");
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		GainRequest("2");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No paging exists, so a pull-up only ends the refresh state.
		mListView.post(new Runnable() {
			
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}

}
