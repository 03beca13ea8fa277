/*
 * Shows the records returned by the device/extinguisherList request in a pull-to-refresh list, and
 * swaps to a no-data view when the list is empty or the request fails. GainRequest builds a signed
 * parameter list from the stored access token and sends it through mRequestHelper. Its callback
 * then updates the adapter that initView created over mList. The same request runs on first
 * display, on every onRestart, and on either pull gesture.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.MhqListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 灭火器列表
 */
public class MhqListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	 private PullToRefreshListView mListView;
	 /**
	  * Empty list given to the adapter at construction; later results reach the adapter through
	  * update, not through this field.
	  */
	 private List<Map<String, Object>> mList;
	 private MhqListAdapter mAdapter;
	 /**
	  * Shown in place of the list whenever a load returns no rows or fails.
	  */
	 private View tvNotice;//无数据显示
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_universal_list);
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
		DrawerLayout drawerLayout = (DrawerLayout)findViewById(R.id.drawerLayout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);//横向滑动禁用
	}

	@Override
	protected void addListener() {
		// tv_Next is the right-hand title button that setNext labels in initView; tapping it opens
		// AddMhqActivity, and coming back passes through onRestart, which reloads the list.
		tv_Next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//加入灭火器
				startActivity(AddMhqActivity.class);
			}
		});
	}

	@Override
	protected void initView() {
		//标题
		setTitle("灭火器");
		setNext("新增");// 右侧
		
		// Needs initData and findView to have run already, since the adapter wraps mList and
		// mListView must be non-null here.
		mAdapter = new MhqListAdapter(mContext, mList);
		// Both pull directions are enabled, and the pull callbacks at the end of this class reload
		// the list.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(mAdapter);
		// First load of the list.
		this.GainRequest();
		
	}
	
	//页面重回
	@Override
	protected void onRestart() {
	   super.onRestart();
	   // Reloads each time the activity returns from being stopped, so a record added in
	   // AddMhqActivity appears without a manual pull.
	   this.GainRequest();
	}

	/**
	 * 获取灭火器列表
	 */
	private void GainRequest(){
		//验证签名
		showLoading();
		
		String url = "device/extinguisherList";
		Map<String, Object> map = Maps.newHashMap();
		map.put("accesstoken", mPrefHelper.getAccesstoken());
		map.put("appkey", "1");
		// Any extra request parameter has to be put into map before this call, because only the
		// returned list is passed to verify.
		List<Params> params = Converter.listAddSign(map);
		
		mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
			@Override
			public void resultHandle(int responseMode, Map<String, Object> mBody) {
				// Both the loading dialog and the pull indicator are cleared before branching, so
				// neither stays visible on success or on failure.
				dismissProgressDialog();
				mListView.onRefreshComplete();
				switch (responseMode) {
				//回调请求正常
				case RequestHelper.RESPONSE_SUCCESS:
					// 5001 请求成功，获得数据
					List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("extinguisherList")));
					// On an empty result the adapter is not updated, so it keeps rows from an
					// earlier load while the list is hidden.
					if (resultList.size() == 0) {
						tvNotice.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						tvNotice.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAdapter.update(resultList);
					}
					break;
				// Any mode other than success also hides the list, and the toast uses the body's
				// info text when present, else a generic retry message.
				default:
					tvNotice.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					//错误信息提示
					if(mBody.containsKey("info"))
					{
					 mDialogHelper.toastStr(mBody.get("info").toString());
					}
					else
					{
					 mDialogHelper.toastStr("请稍后重试");
					}
					break;
				}
			}
		});
	} 
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Both pull directions run the same full request; no page number is sent.
		this.GainRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {		
		this.GainRequest();
	}
	
 }
