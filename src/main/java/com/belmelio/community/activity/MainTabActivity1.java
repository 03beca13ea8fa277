/*
 * Shows a pull-to-refresh list of fire-check history records fetched from
 * "supervise/fireCheckHistory". initData creates mList and findView binds the views; both must be
 * done before initView, which builds a FormOneAdapter over the list, routes pulls to GainRequest
 * and starts the first request. GainRequest sends the access token and appkey through
 * mRequestHelper.verify. Its callback then shows one of three displays: rows with a count line,
 * rows without one, or the no-data notice, which on failure also comes with a toast.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.FormOneAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class MainTabActivity1 extends RootActivity {

	private TextView count;
	private View tvNotice;
	private PullToRefreshListView mListView;

	/**
	 * Empty list handed to the adapter at construction; responses never write into it because the
	 * callback declares its own mList.
	 */
	private List<Map<String, Object>> mList;
	private FormOneAdapter mAdapter;
	/**
	 * Container of the count TextView; it is hidden whenever no total can be shown.
	 */
	private View view_count;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_list);
		// Adds this activity to the application-wide list kept in MyApp.
		MyApp.activityList.add(this);

	}

	@Override
	protected void initData() {
		mList = Lists.newArrayList();

	}

	@Override
	protected boolean receiveData() {
		return true;
	}

	@Override
	protected void findView() {
		tvNotice = findViewById(R.id.iv_universal_nodata);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
		view_count = findViewById(R.id.view_count);
		// count is searched inside view_count, so view_count has to be found first.
		count = (TextView) view_count.findViewById(R.id.count);
		DrawerLayout drawerlayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		// Keeps the drawer locked closed, so it cannot be swiped open on this screen.
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void initView() {
		setTitle("消防检查历史");
		view_count.setVisibility(View.VISIBLE);
		mAdapter = new FormOneAdapter(mContext, mList);
		// BOTH allows pulling from the top and the bottom, and both reach the same listener;
		// GainRequest sends no page parameter, so either pull reloads the whole list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				GainRequest();
			}
		});
		mListView.setAdapter(mAdapter);
		GainRequest();

	}

	/**
	 * 请求
	 */
	private void GainRequest() {
		// The loading indicator is dismissed first thing in the callback, whatever the response
		// mode.
		showLoading();
		String url = "supervise/fireCheckHistory";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		List<Params> params = Converter.listAddSign(map);
		mRequestHelper.verify(params, url,
				new RequestHelper.OnResultListener() {

					@Override
					public void resultHandle(int responseMode,
							Map<String, Object> mBody) {
						dismissProgressDialog();
						// Runs on every response, including the first load that no pull started.
						mListView.onRefreshComplete();
						switch (responseMode) {
						case RequestHelper.RESPONSE_SUCCESS:
							// Rows come from the "fireCheckHistory" entry; only mAdapter.update
							// receives them.
							List<Map<String, Object>> mList = Converter
									.string2ListMap(CheckUtil.reform(mBody
											.get("fireCheckHistory")));
							// A successful but empty result hides the counter and swaps the list
							// for the no-data view without any toast.
							if (mList.size() == 0) {
								count.setText("共有0条数据");
								view_count.setVisibility(View.GONE);
								tvNotice.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							} else {
								String total = CheckUtil.reform(mBody.get("total"));
								// When rows exist but total is blank, the rows are still shown and
								// only the counter is hidden; total "12" gives "共有12条数据" (12
								// records in total).
								if (total.equals("")) {
									count.setText("共有0条数据");
									view_count.setVisibility(View.GONE);
								} else {
									count.setText("共有" + total + "条数据");
									view_count.setVisibility(View.VISIBLE);
								}
								tvNotice.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mAdapter.update(mList);
							}
							break;
						// Every mode other than RESPONSE_SUCCESS gets the same empty display as no
						// data, plus a toast of the server's "info" text or, when absent, a
						// retry-later message.
						default:
							tvNotice.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);							
							count.setText("共有0条数据");
							view_count.setVisibility(View.GONE);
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
