/*
 * A tab that lists fire-rectification records for the last 180 days, read-only apart from a link
 * to a history screen. onCreateView inflates the shared list layout, finds the views, wires the
 * listeners and adapter, then marks the tab prepared. lazyLoad runs once the tab is both prepared
 * and visible: it sets the action bar title and fetches the records. The response either fills the
 * adapter or shows the no-data notice. A pull-down reloads without the loading dialog, while a
 * pull-up only ends the refresh.
 */
package com.belmelio.community.fragment;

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
import com.belmelio.community.activity.MainTabActivity2;
import com.belmelio.community.adapter.FormTwoAdapter;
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

public class MainTab02 extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private View view;
	//数据源
	private List<Map<String, Object>> mList;
	//列表适配器
	private FormTwoAdapter mAdapter;
	//pull刷新列表
	private PullToRefreshListView mListView;
	//无数据提示
	private View tvNotice;
	//顶部操作栏
	private LinearLayout operationsBar_top;
	//添加、查看按钮
	private Button btn_monitor_add;
	private Button btn_monitor_history;
	private TextView tv_monitor;
	//防止多次点击
	long lastClick;
	
	/**
	 * Set only at the end of onCreateView, so lazyLoad does nothing on visible hints that arrive
	 * before the views exist.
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
		// Loads immediately if the tab was already visible before its view was built.
		lazyLoad();
		return view;
	}
	
    /**
     * 初始数据，设置部分数据源
     * 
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
		// Keeps the shared layout's side drawer closed on this tab.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
		tvNotice = view.findViewById(R.id.iv_universal_nodata);
		//顶部操作栏
		operationsBar_top = (LinearLayout) view.findViewById(R.id.ll_universal_top);
		tv_monitor = (TextView) operationsBar_top.findViewById(R.id.tv_monitor);
		btn_monitor_add = (Button) operationsBar_top.findViewById(R.id.btn_monitor_add);
		btn_monitor_history =  (Button) operationsBar_top.findViewById(R.id.btn_monitor_history);
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
	}
	/**
	 * 添加监听
	 * 
	 */
	private void addListener() {
		mListView.setOnRefreshListener(this);
		ClickListener clickListener = new ClickListener();
		// Only the history button gets a listener; the add button is never wired up here.
		btn_monitor_history.setOnClickListener(clickListener);
	}
	/**
	 * 初始布局
	 * 
	 */
	private void initView() {
		tv_monitor.setText("近6个月消防整改状态");
		operationsBar_top.setVisibility(View.VISIBLE);
		// Clears the add button's label; it stays in the bar but has no click listener.
		btn_monitor_add.setText("");
		mAdapter = new FormTwoAdapter(mContext, mList);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setAdapter(mAdapter);
	}
	private class ClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Ignores a click that comes within 1000 ms of the last accepted one, for example 700
			// ms after it.
			if (System.currentTimeMillis()-lastClick<=1000) {
				return;
			}
			lastClick = System.currentTimeMillis();
			
			switch (v.getId()) {
			case R.id.btn_monitor_history:
				startActivity(MainTabActivity2.class);
				AnimationUtil.activityZoomAnimation(mContext);
				break;
			}
		}
	}
	
    @Override
    protected void lazyLoad(){
        if(!isPrepared || !isVisible) {
            return;
        }
        // Sets the title each time the tab becomes visible, which needs the action bar's custom
        // view to hold a title view.
        setTitle("消防整改");
        GainRequest("1");
    }
    
    /**
     * 从服务器获取近180天的消防整改记录
     * @param mode  1：加载，2：刷新
     */
    private void GainRequest(final String mode) {
    	// Only mode "1" opens the loading dialog; a pull-down refresh uses the list's own
    	// indicator.
    	if (mode.equals("1")) {
    		// 弹出提示加载框
			showLoading();
		}
		String url = "supervise/rectificationList";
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
				// Runs for every response, including mode "2" where no dialog was opened.
				dismissProgressDialog();
				if (mode.equals("2")) {
					// Only a pull-down refresh leaves the list refreshing, so only mode "2" posts
					// the completion.
					mListView.post(new Runnable() {
						
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
				}
				switch (responseMode) {
					case RequestHelper.RESPONSE_SUCCESS:
						List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("rectifications")));
						// An empty list shows the notice and keeps the adapter's previous data,
						// hidden.
						if (resultList.size() == 0) {
							tvNotice.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							break;
						}
						
						tvNotice.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAdapter.update(resultList);
						break;

					default:
						// On failure the list is hidden, and the server's "info" text or a retry
						// prompt is shown as a toast.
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Mode "2" reloads the data without showing the loading dialog.
		GainRequest("2");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No further pages are fetched; the posted call only ends the pull-up animation.
		mListView.post(new Runnable() {
			
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}
	
}
