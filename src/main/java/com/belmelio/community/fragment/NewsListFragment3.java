/*
 * Shows one news category in a pull-to-refresh list loaded only when the fragment is ready and
 * visible. onCreateView creates the row list, binds views and the click listener, then in initView
 * sets the refresh mode, the refresh listener and the adapter before marking itself prepared and
 * trying lazyLoad. Each refresh or lazy load sends the same fixed query to info/searchInfo, and
 * the callback swaps between the list and a no-data view. A debounced item tap opens
 * NewsDetailsActivity with the row's id and publish time.
 */
package com.belmelio.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.activity.NewsDetailsActivity;
import com.belmelio.community.adapter.NewsListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class NewsListFragment3 extends LazyFragment implements AdapterView.OnItemClickListener {

    /**
     * Root of the inflated layout; all later view lookups run on it.
     */
    private View view;
    /**
     * Guards lazyLoad: it stays false until views and adapter are ready.
     */
    private boolean isPrepared;

    //字段定义
    private List<Map<String, Object>> mList;//加载数据的List
    /**
     * Backed by mList; each successful request hands its rows to update.
     */
    private NewsListAdapter mAdapter;//适配器

    /**
     * No-data view shown instead of the list when loading fails or returns nothing.
     */
    private View tvNotice;
    private PullToRefreshListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_universal_list, container, false);

        // Steps run in this order because initView needs both mList and mListView.
        initData();
        findView();
        addListener();
        initView();
        isPrepared = true;
        // Tried immediately so a fragment that is already visible starts loading.
        lazyLoad();

        return view;
    }

    private void initData() {//初始化数据

        mList = Lists.newArrayList();

    }

    private void findView() {//找到View

        DrawerLayout mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        // The drawer is locked closed so no swipe opens it on this screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        tvNotice = view.findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView)view.findViewById(R.id.lv_universal_list);
    }

    private void addListener() {//添加点击事件
        // Only the click listener is set here; the refresh listener is set in initView.
        mListView.setOnItemClickListener(this);
    }

    private void initView() {//初始化View数据
        mAdapter = new NewsListAdapter(mContext, mList);
        // BOTH enables pulling from the top and the bottom, and each pull reloads the same first
        // query.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);//设置下拉刷新模式
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GainRequest();
            }
        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoad() {

        // Does nothing unless the views are ready and LazyFragment's isVisible is true.
        if (!isPrepared || !isVisible) {
            return;
        }
        GainRequest();
    }


    private void GainRequest() {//网络请求

        showLoading();
        String url = "info/searchInfo";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("fLevelId", "3");
        map.put("sLevelId", "113");
        // Fixed filters plus the saved access token, turned into the Params list that verify
        // sends.
        List<Params> params = Converter.listAddSign(map);

        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {

                // Unconditional, so loading and refresh indicators end whatever the outcome.
                dismissProgressDialog();
                mListView.onRefreshComplete();

                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS://网络请求处理成功

                        // dataList is converted to a string and parsed into row maps; no rows
                        // means the no-data view.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("dataList")));
                        if (resultList.size() == 0) {

                            tvNotice.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // Only the adapter receives the rows; mList stays as created.
                            mAdapter.update(resultList);
                        }
                        break;
                    // Every non-success response shows the empty view and a retry-later toast.
                    default:
                        tvNotice.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });

    }

    /**
     * Last accepted tap in ms; its start value of 0 lets the first tap through.
     */
    long lastClick;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//ListView的ItemClick事件

        // Taps within one second are dropped: accepted at 10000 ms, one at 10900 ms is ignored,
        // one at 11100 ms goes through.
        if (System.currentTimeMillis() - lastClick > 1000) {

            lastClick = System.currentTimeMillis();

            // parent.getAdapter() is used so position maps to the adapter the list itself holds.
            Map<String, Object> itemMap = (Map<String, Object>)parent.getAdapter().getItem(position);
            // Both values are turned into strings with reform and passed as the intent extras
            // infoId and time.
            String infoId = CheckUtil.reform(itemMap.get("infoId"));
            String time = CheckUtil.reform(itemMap.get("pubTime"));

            Intent intent = new Intent(mContext, NewsDetailsActivity.class);
            intent.putExtra("infoId", infoId);
            intent.putExtra("time", time);
            startActivity(intent);

        }
    }

}
