/*
 * Shows the basic-information completeness scoring table. It reads the bundled asset
 * norm_message.txt, parses it into a map, and turns that map's "MessageList" value into one map
 * per row. initData fills detailsData, which initView hands to IntegrityNumListAdapter, so
 * initView needs initData to have run first.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.belmelio.community.adapter.IntegrityNumListAdapter;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 展示基本信息完整度评分表
 */
public class IntegrityNumActivity extends RootActivity{

    private ListView mListView;
    private List<Map<String,Object>> detailsData;
    private IntegrityNumListAdapter mAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_three);
        MyApp.activityList.add(this);//添加本页面到元素组
    }

    @Override
    protected void initData() {
        String str = Utils.getFromAssets("norm_message.txt", this);
        Map<String,Object> map = Converter.string2Map(str);
        // The "MessageList" value is turned into a string and parsed again, since the asset holds
        // the list as a nested value.
        detailsData = Converter.string2ListMap(CheckUtil.reform(map.get("MessageList")));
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

    }

    @Override
    protected void initView() {
        setTitle("基本信息完整度评分表");
        // 添加数据
        mAdapter = new IntegrityNumListAdapter(mContext, detailsData);
        mListView.setAdapter(mAdapter);
    }
}
