/*
 * Shows one rectification record. Summary values arrive as string extras and fill a header above a
 * list, and the list rows are fetched from the server once per activity instance. The header is
 * built in findView and filled in initView, so initView relies on findView having run first.
 * Tapping a row opens RectificationDetailsActivity with the whole list and the tapped row's index.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.RectifyDetailAdapter2;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 整改详情
 */
public class RegulatoryRectificationDetailsActivity extends RootActivity {

    /**
     * Both start empty in initData and are replaced, not filled in place, when the request
     * succeeds.
     */
    private ListView mListView;
    private List<Map<String, Object>> mList;
    private Map<String, Object> data;
    private String seqId;
    private String score;
    private String jgOrgName;
    private String endDate;
    private String rectificatState;
    private String zgEndDate;
    private String suggestion;
    private String comfirmDate;


    private RelativeLayout rectificationTableTimeLayout; //表格时间
    private RelativeLayout rectificationTimeLayout;//整改内容
    //添加得布局控件
    private TextView rectificationTime;//时间
    private TextView tv_censorate;
    private TextView tv_time;
    private TextView tv_score;
    private TextView tv_rectification_table_time;
    private TextView tv_rectify_state;
    private TextView tv_rectify_time;
    private TextView tv_rectify_idea;


    /**
     * Makes onStart send the request only on the first start, not each time the activity comes
     * back to the foreground.
     */
    private boolean isFirstIn = true;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_regulatory_inspection);
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
        data = Maps.newHashMap();
    }

    @Override
    protected boolean receiveData() {
        // All eight values are read as strings; getStringExtra gives null for any extra the caller
        // did not put.
        seqId = getIntent().getStringExtra("seqId");
        score = getIntent().getStringExtra("score");
        jgOrgName = getIntent().getStringExtra("jgOrgName");
        endDate = getIntent().getStringExtra("endDate");
        rectificatState = getIntent().getStringExtra("rectificatState");
        zgEndDate = getIntent().getStringExtra("zgEndDate");
        suggestion = getIntent().getStringExtra("suggestion");
        comfirmDate = getIntent().getStringExtra("comfirmDate");

        return true;
    }

    @Override
    protected void findView() {
        mListView = (ListView) findViewById(R.id.lv_universal_list_two);
        // Header holding the summary. The visibility switches below select the rectification-item
        // form: the table-time and table sections are hidden and the rectification time is shown.
        View view = mInflater.inflate(R.layout.view_regulatory_inspection_top, null);


        rectificationTableTimeLayout = (RelativeLayout) view.findViewById(R.id.rectificationTableTimeLayout);
        rectificationTimeLayout = (RelativeLayout) view.findViewById(R.id.rectificationTimeLayout);
        rectificationTime = (TextView) view.findViewById(R.id.rectificationTime);
        tv_censorate = (TextView) view.findViewById(R.id.tv_censorate);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_rectification_table_time = (TextView) view.findViewById(R.id.tv_rectification_table_time);
        tv_rectify_state = (TextView) view.findViewById(R.id.tv_rectify_state);
        tv_rectify_time = (TextView) view.findViewById(R.id.tv_rectify_time);
        tv_rectify_idea = (TextView) view.findViewById(R.id.tv_rectify_idea);

        View view_rectification_table_time = (TextView) view.findViewById(R.id.view_rectification_table_time);
        view_rectification_table_time.setVisibility(View.GONE);

        View view_rectificationTime = (TextView) view.findViewById(R.id.view_rectificationTime);
        view_rectificationTime.setVisibility(View.VISIBLE);

        TextView titleName = (TextView) view.findViewById(R.id.titleName);
        titleName.setText("整改项");
        RelativeLayout rectificationTableLayout = (RelativeLayout) view.findViewById(R.id.rectificationTableLayout);
        rectificationTableLayout.setVisibility(View.GONE);
        
        //table项
        rectificationTableTimeLayout.setVisibility(View.GONE);
        rectificationTimeLayout.setVisibility(View.VISIBLE);


        // Added as non-selectable with null data; it takes list position 0, so every row position
        // is shifted by one. An adapter over the still-empty list stays in place until the request
        // returns.
        mListView.addHeaderView(view, null, false);
        RectifyDetailAdapter2 rectifyDetailAdapter2 = new RectifyDetailAdapter2(mContext, mList);
        mListView.setAdapter(rectifyDetailAdapter2);
    }

    @Override
    protected void addListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, RectificationDetailsActivity.class);
                // Subtracting 1 for the header gives the row's index in mList. The field is read
                // at click time, so after a successful load it is the fetched list.
                intent.putExtra("position", i - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) mList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initView() {
        setTitle("整改详情");

        tv_score.setText(score);
        tv_censorate.setText(jgOrgName);
        tv_time.setText(endDate);
        rectificationTime.setText(comfirmDate);
        tv_rectify_time.setText(zgEndDate);
        tv_rectify_idea.setText(suggestion);
        tv_rectify_state.setText(rectificatState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstIn) {
            isFirstIn = false;
            GainRequest();
        }
    }


    private void GainRequest() {
        showLoading();
        // The request carries the access token, a fixed appkey and the record id.
        // Converter.listAddSign turns the map into the signed parameter list.
        String url = "supervise/getSupRectifDetail";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("seqId", seqId);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // Runs first for every response mode, before success or failure is handled.
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // Both keys are optional, and a response without ZGList keeps the previous
                        // list. On success a new adapter with type 1 is always set, replacing the
                        // one from findView.
                        if (mBody.containsKey("zgMap")) {
                            data = Converter.string2Map(mBody.get("zgMap").toString());
                        }
                        if (mBody.containsKey("ZGList")) {
                            mList = Converter.string2ListMap(CheckUtil.reform(mBody.get("ZGList")));
                        }
                        RectifyDetailAdapter2 adapter2 = new RectifyDetailAdapter2(mContext, mList);
                        adapter2.setType(1);
                        mListView.setAdapter(adapter2);

                        break;
                    default:
                        // Shows the server's info text when present, otherwise a generic retry
                        // message.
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
}
