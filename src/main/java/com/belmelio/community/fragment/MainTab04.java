/*
 * Shows a fragment tab listing safety-training records from a recent window, with buttons for
 * history and for adding a training. onCreateView binds the shared list layout, marks the fragment
 * prepared and calls lazyLoad, which fetches only once the fragment is also visible. GainRequest
 * sends a signed request and either shows the empty notice or passes the rows to FormFourAdapter.
 * Unlike the self-assessment tab, this code never disables the add button. Returning from the add
 * screen or pulling down reloads the list.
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
import com.belmelio.community.activity.AddTrainActivity;
import com.belmelio.community.activity.MainTabActivity4;
import com.belmelio.community.adapter.FormFourAdapter;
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

public class MainTab04 extends LazyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private FormFourAdapter mAdapter;
    private View view;
    private PullToRefreshListView mListView;
    private List<Map<String, Object>> mList;


    private View tvNotice;
    private Button btn_monitor_add, btn_monitor_history;
    private LinearLayout operationsBar_top;
    private TextView tv_monitor;

    /**
     * Set only after views are bound; lazyLoad returns early while it is false.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_universal_list, container, false);

        // initData must run before initView because the adapter is built around mList, and
        // findView must run before the steps that use its views.
        initData();
        findView();
        addListener();
        initView();
        isPrepared = true;
        lazyLoad();

        return view;
    }

    private void initData() {
        mList = Lists.newArrayList();
        logger.i(getActivity() + "");
    }

    private void findView() {
        //禁止左滑
        DrawerLayout drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tvNotice = view.findViewById(R.id.iv_universal_nodata);

        operationsBar_top = (LinearLayout) view.findViewById(R.id.ll_universal_top);
        tv_monitor = (TextView) operationsBar_top.findViewById(R.id.tv_monitor);
        btn_monitor_add = (Button) operationsBar_top.findViewById(R.id.btn_monitor_add);
        btn_monitor_history = (Button) operationsBar_top.findViewById(R.id.btn_monitor_history);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_universal_list);
    }

    private void addListener() {
        ClickListener mListener = new ClickListener();
        btn_monitor_add.setOnClickListener(mListener);
        btn_monitor_history.setOnClickListener(mListener);
        mListView.setOnRefreshListener(this);
    }

    private void initView() {
        // Nothing here disables the add button, so it can be tapped before any data arrives.
        tv_monitor.setText("近6个月安全培训状态");

        operationsBar_top.setVisibility(View.VISIBLE);
        mAdapter = new FormFourAdapter(mContext, mList);
        // Mode BOTH allows pulling either way; a pull-up only ends its animation.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Time of the last accepted tap, shared by both buttons; a tap within 1000 ms of the previous
     * accepted tap is ignored, and the starting value 0 lets the first tap pass.
     */
    long lastClick;

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ignore repeated taps within one second
            if ((System.currentTimeMillis() - lastClick) > 1000) {
                lastClick = System.currentTimeMillis();
                switch (v.getId()) {
                    case R.id.btn_monitor_history:
                        startActivity(MainTabActivity4.class);
                        AnimationUtil.activityZoomAnimation(mContext);
                        break;
                    case R.id.btn_monitor_add:
                        // AddTrainActivity is opened with request code 1001, and onActivityResult
                        // reloads the list whatever it returns.
                        Intent intent = new Intent(mContext, AddTrainActivity.class);
                        startActivityForResult(intent, 1001);
                        AnimationUtil.activityZoomAnimation(mContext);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    @Override
    protected void lazyLoad() {
        // Runs only when views are bound and LazyFragment reports the fragment visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        setTitle("安全培训");
        GainRequest("1");
    }

    private void GainRequest(final String type) {
        // Type "1" shows the loading dialog; type "2" comes from a pull-down and ends the refresh
        // header in the callback.
        if (type.equals("1")) {
            showLoading();
        }
        String url = "supervise/fireTrainingList";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("endDate", DateUtil.formatDate(new Date()));
        // The window ends today and starts from DateUtil.getDataDiff with 180, matching the
        // six-month heading.
        map.put("startDate", DateUtil.formatDate(DateUtil.getDataDiff(new Date(), 180)));

        // Converter.listAddSign turns the map into the signed parameter list sent by
        // mRequestHelper.verify.
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // The dialog is dismissed for both types; ending the pull-down header is posted to
                // the list view.
                dismissProgressDialog();
                if (type.equals("2")) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    });
                }
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // The fireTrainings value is normalized by CheckUtil.reform before it is
                        // parsed into row maps.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("fireTrainings")));
                            // An empty result leaves the adapter untouched, so it keeps any
                            // earlier rows while the list is hidden.
                            if (resultList.size() == 0) {
                                tvNotice.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                tvNotice.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdapter.update(resultList);
                            }
                        break;
                    default:
                        // Any non-success mode hides the list and toasts the server's info text,
                        // or a generic retry message when info is absent.
                        tvNotice.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        if (mBody.containsKey("info")) {
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads with the loading dialog for any request code and result code.
        GainRequest("1");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        GainRequest("2");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only ends the pull-up animation; this tab fetches no further pages.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        });
    }
}
