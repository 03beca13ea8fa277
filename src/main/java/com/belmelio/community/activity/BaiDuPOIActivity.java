/*
 * Lets the user type a keyword and runs a Baidu map POI search in a fixed city on every non-empty
 * text change. Results are listed, and the tapped place's latitude, longitude and name go back to
 * the caller as an activity result. The PoiSearch created in initData is shared by two parts: the
 * text watcher issues searches, and onGetPoiResult turns each PoiInfo into a map and hands the
 * list to the adapter. The search is released in onDestroy, and the cancel view closes the screen
 * without setting a result.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.BaiDuPOIListAdapter;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class BaiDuPOIActivity extends RootActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnGetPoiSearchResultListener {
    /**
     * Backing list given to the adapter; onItemClick reads the tapped row from it by position, so
     * it must hold the entries the adapter shows, each with name, address, longitude and latitude
     * keys.
     */
    private List<Map<String,Object>> mList;
    private ListView mListView;
    private BaiDuPOIListAdapter mAdapter;
    private TextView tv_poi_cancel;
    /**
     * Created in initData and given its listener in addListener, so initData has to run first;
     * released in onDestroy.
     */
    private PoiSearch mPoiSearch = null;
    private EditText et_poi_seek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_universal_list5,false);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
        mPoiSearch = PoiSearch.newInstance();
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_universal_list5);
        tv_poi_cancel = (TextView) findViewById(R.id.tv_poi_cancel);
        et_poi_seek = (EditText) findViewById(R.id.et_poi_seek);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Keeps the drawer closed so a swipe cannot open it on this search screen.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 锁定DrawerLayout
    }

    @Override
    protected void addListener() {
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        tv_poi_cancel.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        et_poi_seek.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Null text, or text CheckUtil.isEmptyForJson reports empty, starts no search, and
                // the current list stays as it is.
                if(s==null || CheckUtil.isEmptyForJson(s.toString())) {
                } else {
                    BaiDuPOIActivity.this.logger.i("*******************");
                    String str = s.toString();
                    // Every edit searches the whole current text, first page only (pageNum 0), so
                    // typing three characters sends three searches whose answers each arrive in
                    // onGetPoiResult.
                    mPoiSearch.searchInCity((new PoiCitySearchOption()).city("深圳").keyword(str).pageNum(0));
                }
            }
        });
    }

    @Override
    protected void initView() {
        Map<String,Object> map = Maps.newHashMap();
        mAdapter = new BaiDuPOIListAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onClick(View v) {
        // Only the cancel view uses this listener; finishing without setResult leaves the caller
        // with RESULT_CANCELED.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Latitude and longitude were stored as doubles in onGetPoiResult and become strings here,
        // so the caller must read all three extras with getStringExtra.
        intent.putExtra("latitude",mList.get(position).get("latitude").toString());
        intent.putExtra("longitude",mList.get(position).get("longitude").toString());
        intent.putExtra("name",mList.get(position).get("name").toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {}
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {}
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or "not found" shows a toast and leaves the list unchanged.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            mDialogHelper.toastStr("未找到结果");
            return;
        } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            BaiDuPOIActivity.this.logger.i("搜索成功>>>>>>>>>>>>>>>>>");
            List<Map<String, Object>> list = Lists.newArrayList();

            // Each PoiInfo is flattened into a map with the four keys that the adapter and
            // onItemClick read.
            for(int i = 0; i < result.getAllPoi().size(); ++i) {
                Map<String, Object> map = Maps.newHashMap();
                map.put("name", ((PoiInfo) result.getAllPoi().get(i)).name);
                map.put("address", ((PoiInfo) result.getAllPoi().get(i)).address);
                map.put("longitude", ((PoiInfo) result.getAllPoi().get(i)).location.longitude);
                map.put("latitude", ((PoiInfo) result.getAllPoi().get(i)).location.latitude);
                list.add(map);
            }
            BaiDuPOIActivity.this.logger.i("搜索成功>>>>>>>>>>>>>>>>>" + list);
            mAdapter.update(list);
        } else {
            // For an ambiguous keyword, the toast lists the suggested cities, each followed by a
            // comma. Any other error code is ignored without a message.
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                String strInfo = "在";
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                mDialogHelper.toastStr(strInfo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the search object shared by the watcher and the result callback.
        mPoiSearch.destroy();
    }
}
