/*
 * Shows one news category in a pull-to-refresh list that can be pulled from either end, loaded
 * lazily. onCreateView builds the row list, binds views, registers the click and refresh
 * listeners, attaches the adapter, then marks itself prepared and tries lazyLoad. Loading runs
 * only when the fragment is both prepared and visible. Each load sends the same fixed query to
 * info/searchInfo, and the callback either shows the rows or shows a no-data view. Item taps,
 * debounced to one per second, open NewsDetailsActivity with the row's id and publish time.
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

public class NewsListFragment2 extends LazyFragment implements AdapterView.OnItemClickListener {


    /**
     * Becomes true only after every view is bound; lazyLoad checks it so no request touches views
     * that do not exist yet.
     */
    private boolean isPrepared;
    /**
     * Inflated root that findView searches, so it is assigned before findView is called.
     */
    private View view;

    //字段定义
    private List<Map<String, Object>> mList;//加载数据的List
    /**
     * Wraps mList and receives fresh rows through update after each successful request.
     */
    private NewsListAdapter mAdapter;//适配器

    /**
     * Empty-state view swapped in for the list on failure or on zero rows.
     */
    private View tvNotice;

    private PullToRefreshListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_universal_list, container, false);

        // initData runs before initView because the adapter is built over mList, and findView runs
        // before the steps that use mListView.
        initData();
        findView();
        addListener();
        initView();
        isPrepared = true;
        // A fragment that is already visible therefore fetches straight away.
        lazyLoad();

        return view;
    }

    private void initData() {//初始化数据

        mList = Lists.newArrayList();

    }

    private void findView() {//找到View

        tvNotice = view.findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView)view.findViewById(R.id.lv_universal_list);


        DrawerLayout mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        // Locks the drawer closed so it cannot be swiped open here.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    private void addListener() {//添加点击事件
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Every pull reloads the full first query rather than a further page.
                GainRequest();
            }
        });
    }

    private void initView() {//初始化View数据
        mAdapter = new NewsListAdapter(mContext, mList);
        // BOTH lets a pull from either end start a refresh, and both end up in GainRequest.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
    }


    @Override
    protected void lazyLoad() {

        // Returns early unless the views are bound and LazyFragment's isVisible is set.
        if (!isPrepared || !isVisible) {
            return;
        }
        GainRequest();
    }


    private void GainRequest() {

        showLoading();

        String url = "info/searchInfo";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("fLevelId", "3");
        map.put("sLevelId", "112");
        // Only sLevelId differs from the other news fragments; Converter.listAddSign turns the map
        // into the Params list for verify.
        List<Params> params = Converter.listAddSign(map);

        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {

                // Always runs first, so the dialog closes and the refresh indicator resets on
                // success and on failure.
                dismissProgressDialog();
                mListView.onRefreshComplete();

                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS://网络请求处理成功

                        // The raw dataList value is stringified and parsed into row maps; zero
                        // rows means the no-data view.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("dataList")));
                        if (resultList.size() == 0) {

                            tvNotice.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {

                            tvNotice.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // Results go to the adapter; mList is not changed in this callback.
                            mAdapter.update(resultList);
                        }
                        break;
                    // Any mode other than success hides the list, shows the notice and toasts a
                    // retry-later message.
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
     * Millisecond time of the last click that was let through; 0 at start, so the first tap
     * passes.
     */
    long lastClick;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap 800 ms after the last accepted one is ignored; one 1500 ms after opens the details
        // screen and resets lastClick.
        if (System.currentTimeMillis() - lastClick > 1000) {

            lastClick = System.currentTimeMillis();

            // parent.getAdapter() matches position to the adapter the list really holds.
            Map<String, Object> itemMap = (Map<String, Object>)parent.getAdapter().getItem(position);
            String infoId = CheckUtil.reform(itemMap.get("infoId"));
            String time = CheckUtil.reform(itemMap.get("pubTime"));

            Intent intent = new Intent(mContext, NewsDetailsActivity.class);
            intent.putExtra("infoId", infoId);
            intent.putExtra("time", time);
            startActivity(intent);

        }

    }

}
