/*
 * Shows the user's sign-in history in a list that reloads on pull-down and pages on pull-up.
 * initView builds the adapter and a GeneralLoadMoreTask over the list, then requests usersign/list
 * with no date filter. Each request also hands the task its url, response key and parameter map,
 * so pull-up paging continues the same query. The 筛选 button opens ScreenActivity with request code
 * 1001; a returned startdate reruns the request for that date, while pull-down drops the filter
 * again.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.SignListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.GeneralLoadMoreTask;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SelectHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签到历史记录
 */
public class SignListActivity extends RootActivity implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView mListView;
    private List<Map<String, Object>> mList;
    private SignListAdapter mAdapter;
    private GeneralLoadMoreTask mLoadMoreTask;
    private View tvNotice;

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
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed so the drawer in the shared list layout can't be swiped open here.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    protected void addListener() {

        tv_Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFilter_time();
            }
        });

        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initView() {
        setTitle("签到历史");
        setNext("筛选");

        mAdapter = new SignListAdapter(mContext, mList);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mLoadMoreTask = new GeneralLoadMoreTask(mContext, mListView, mAdapter);
        GainRequest("");
    }

    /**
     * When CheckUtil.isEmptyForJson treats signTime as empty, as for the "" passed at start and on
     * pull-down, the signTime key is left out of the request.
     */
    private void GainRequest(String signTime){

        showLoading();
        String url = "usersign/list";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        if (!CheckUtil.isEmptyForJson(signTime)){
            map.put("signTime", signTime);
        }

        // Given before the request is sent, so the load-more task holds this query's url, the
        // userSign key and this map for later pull-up pages.
        mLoadMoreTask.replace(url, "userSign", map);
        List<Params> params = Converter.listAddSign(map);//添加签名
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                // Posted to the list's queue so the refresh indicator is closed whatever the
                // response mode.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                });
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        String json = CheckUtil.reform(mBody.get("userSign"));
                        List<Map<String, Object>> resultList = Converter.string2ListMap(json);

                        // An empty result hides the list and shows the no-data view; otherwise
                        // replace_two gets the number of rows received and the adapter is updated
                        // with them.
                        if (resultList.size() == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            tvNotice.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mLoadMoreTask.replace_two(resultList.size());
                            mAdapter.update(resultList);
                        }
                        break;

                    // Network failures also land here, since there is no separate case for them;
                    // the list is hidden and info or a generic message is shown.
                    default:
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

    //筛选
    private void doFilter_time() {

        // SelectHelper's data is prepared and sent as an ArrayList under response; request code
        // 1001 ties the result to onActivityResult.
        SelectHelper.preparedData();
        Intent intent = new Intent(mContext, ScreenActivity.class);
        intent.putExtra("response", (ArrayList) SelectHelper.getData());
        intent.putExtra("from", SignListActivity.class);
        intent.putExtra("ShownDuration", true);
        startActivityForResult(intent, 1001);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.i(requestCode);
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        // SearchResult is read as a string map; only its startdate entry is used,
                        // and without it nothing is reloaded.
                        Map<String, String> paramMap = (Map<String, String>) data.getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString());

                        if (paramMap.containsKey("startdate")){
                            String date = paramMap.get("startdate");
                            GainRequest(date);
                        }
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Restarting the load-more task and reloading with "" drops any date filter chosen
        // earlier.
        mLoadMoreTask.restart();
        GainRequest("");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Fetches the next page with the query last stored by GainRequest.
        mLoadMoreTask.execute();
    }
}
