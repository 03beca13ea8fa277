/*
 * Edits a company's list of hazardous chemical entries. The list arrives as a JSON string in an
 * intent extra and is shown in a ListView whose footer button appends a fresh entry. The next
 * button checks that every entry has both its name and count fields filled, serializes the list,
 * and posts it to alarm/updateCompany. On success the same JSON string is returned to the caller
 * under "updataCDM".
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.CDMListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * TODO 危化品列表
 */
public class AddCDMListActivity extends RootActivity {
    private ListView mListView;
    private CDMListAdapter adapter;
    private List<Map<String, Object>> mList;
    private View footView;
    private Button add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_three);
    }

    @Override
    protected void initData() {
        setTitle("编辑危险化学品");
        mList = Lists.newArrayList();
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        String str = getIntent().getStringExtra("");
        if (!CheckUtil.isEmptyForJson(str)) {
            // A non-empty extra replaces the list created in initData; otherwise that empty list
            // stays. If initData ran after this, its fresh list would replace the loaded one.
            mList = Converter.string2ListMap(str);
        }
        return true;
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_universal_content);
        footView = mInflater.inflate(R.layout.sublayout_cdmlist_food, null);
        add = (Button) footView.findViewById(R.id.btn_cdmlist_add);

    }

    @Override
    protected void addListener() {
        ClickListener clickListener = new ClickListener();
        add.setOnClickListener(clickListener);
        tv_Next.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        setNext("");
        // The footer is added before setAdapter, which older Android versions require.
        mListView.addFooterView(footView);
        adapter = new CDMListAdapter(mContext, mList);
        mListView.setAdapter(adapter);
    }

    private List<Map<String, Object>> addListMap() {
        // Builds a blank entry map, wrapped in a one-element list so adapter.addAll can append it.
        Map<String, Object> map = Maps.newHashMap();
        map.put("", "");
        map.put("", "");
        List<Map<String, Object>> lists = Lists.newArrayList();
        lists.add(map);
        return lists;
    }

    /**
     * 点击事件
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cdmlist_add:// 添加
                    adapter.addAll(addListMap());
                    break;
                case R.id.tv_next:
                    dotijiao();
                    break;
            }
        }
    }


    /**
     * TODO 提交
     */
    public void dotijiao() {
        // Checks each entry's name and then its count, and stops at the first empty value with a
        // toast, so no request is sent. An empty list passes the check and is submitted as is.
        for (int i = 0; i < mList.size(); i++) {
            String mCdmName = CheckUtil.reform((mList.get(i).get("")));
            String mCdmNum = CheckUtil.reform(mList.get(i).get(""));

            if (CheckUtil.isEmptyForJson(mCdmName)) {
                mDialogHelper.toastStr("");
                return;
            } else if (CheckUtil.isEmptyForJson(mCdmNum)) {
                mDialogHelper.toastStr("");
                return;
            }
        }
        updataCDM(mList);

    }


    /**
     * TODO 修改危险化学品
     */
    private void updataCDM(final List<Map<String, Object>> uList) {
        // The serialized string is computed once and marked final, so the success callback can
        // return exactly what was sent.
        final String str = Converter.listMap2String(uList);
        showLoading();
        String url = "alarm/updateCompany";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", mPrefHelper.getOrgIDStr());
        map.put("", str);
        // The parameters are the token, appkey, organisation id and the serialized list, all
        // signed together by Converter.listAddSign.
        final List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        mDialogHelper.toastStr("编辑危化品成功");
                        Intent intent = new Intent();
                        intent.putExtra("updataCDM", str);
                        // The activity finishes only on success; on any other response mode it
                        // shows a toast and stays open for another attempt.
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    default:
                        mDialogHelper.toastStr("");
                        break;
                }
            }
        });
    }


}
