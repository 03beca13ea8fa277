/*
 * Lets the user pick an industry from a list fetched from the server and returns its name and id
 * to the caller. initView binds the adapter to an empty list and starts GainRequest. On success
 * the "Industry" field of the response is parsed into maps and pushed to the adapter. A tap
 * returns "nodename" and "nodeid" with RESULT_OK and finishes.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.IndTypeAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class AddIndTypeActivity extends RootActivity implements AdapterView.OnItemClickListener{
    /**
     * Time in ms of the last accepted tap; it starts at 0, so the first tap always passes.
     */
    long lastClick;
    private ListView mListView;
    private IndTypeAdapter mAdapter;
    private List<Map<String,Object>> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_three);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_universal_content);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        setTitle("编辑所属行业");
        mAdapter = new IndTypeAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        GainRequest();
    }

    private void GainRequest() {
        showLoading();
        String url = "supervise/industries";
        Map<String,Object> map = Maps.newHashMap();
        map.put("accesstoken",mPrefHelper.getAccesstoken());
        map.put("appkey","1");

        // The two request parameters are converted by Converter.listAddSign before being sent to
        // "supervise/industries".
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // Dismissed before the switch, so the loading dialog closes on success and on
                // failure alike.
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // An empty result still reaches update, so the list is refreshed after the
                        // toast.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("Industry")));
                        if (resultList.size() == 0)
                            mDialogHelper.toastStr("暂无数据");
                        mAdapter.update(resultList);
                        break;
                    default:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps within 1000 ms of the last accepted one, e.g. a second tap after 400 ms, so
        // the result cannot be set twice.
        if (System.currentTimeMillis() - lastClick <= 1000) {
            return;
        }
        lastClick = System.currentTimeMillis();
        // Each row is expected to be a map with "industryName" and "industryId" keys, as produced
        // by string2ListMap.
        Map<String, Object> item = (Map)parent.getItemAtPosition(position);

        String IndTypeName = CheckUtil.reform(item.get("industryName"));
        String IndTypeId = CheckUtil.reform(item.get("industryId"));

        Intent intent = new Intent();
        intent.putExtra("nodename",IndTypeName);
        intent.putExtra("nodeid",IndTypeId);
        setResult(RESULT_OK, intent);
        finish();
    }
}
