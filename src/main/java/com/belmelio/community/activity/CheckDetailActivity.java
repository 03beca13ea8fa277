/*
 * Shows the details of one fire-check record identified by the "checkSeq" extra. The first onStart
 * sends a request, with parameters built by Converter.listAddSign, to
 * supervise/fireCheckHistoryDetail. On success the "fireCheckDetail" object fills a header block
 * (company, inspector, score, date and review suggestion), which is placed above a list of its
 * "checkProcesses" entries. isFirstIn limits each activity instance to one request, so returning
 * to the screen does not reload it. On failure it shows the server's info message or a generic
 * toast.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.adapter.CheckDetailAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/** 
* @Description : 消防检查表详情
*/
public class CheckDetailActivity extends RootActivity{

    /**
     * Record id from the "checkSeq" extra, sent as checkId.
     */
    private String seq;

    private List<Map<String, Object>> mList;

    private ListView mListView;
    private CheckDetailAdapter adapter;

    private TextView tv_check_comName, tv_check_CheckMan, tv_check_score, tv_check_CheckDate, tv_check_ReviewSugg;
    private RelativeLayout rl_check_ReviewSugg;
    private LinearLayout llInfo;
    /**
     * Starts as an empty map, so the containsKey checks in the success handler still work when the
     * response lacks fireCheckDetail.
     */
    private Map<String, Object> data;
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_two);
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
        data = Maps.newHashMap();
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        logger.d();
        seq = getIntent().getStringExtra("checkSeq");
        return true;
    }

    @Override
    protected void findView() {
        View head_view = mInflater.inflate(R.layout.sublayout_checkdetail_head, null);
        llInfo = (LinearLayout) head_view.findViewById(R.id.ll_check_informations);
        tv_check_comName = (TextView) llInfo.findViewById(R.id.tv_check_comName);
        tv_check_CheckMan = (TextView) llInfo.findViewById(R.id.tv_check_CheckMan);
        tv_check_score = (TextView) llInfo.findViewById(R.id.tv_check_score);
        tv_check_CheckDate = (TextView) llInfo.findViewById(R.id.tv_check_CheckDate);
        tv_check_ReviewSugg = (TextView) llInfo.findViewById(R.id.tv_check_ReviewSugg);
        rl_check_ReviewSugg = (RelativeLayout) llInfo.findViewById(R.id.rl_check_ReviewSugg);

        mListView = (ListView) findViewById(R.id.lv_universal_list_two);
    }

    @Override
    protected void addListener() {
        logger.d();
    }

    @Override
    protected void initView() {
        logger.d();
        setTitle("消防检查表详情");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the screen returns to the foreground; the flag lets only the
        // first call send the request.
        if(isFirstIn) {
            isFirstIn = false;
            GainRequest(seq);
        }
    }

    private void GainRequest(String seq) {
        showLoading();
        String url = "supervise/fireCheckHistoryDetail";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("systemType", "1");
        map.put("checkId", seq);

        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // The dialog is dismissed first so it closes on both success and failure.
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        if(mBody.containsKey("fireCheckDetail")) data = (Map<String, Object>) mBody.get("fireCheckDetail");

                        if(data.containsKey("checkProcesses")) { //详情列表的数据
                            // Replaced only when the key is present; otherwise the empty list
                            // stays and only the header is shown.
                            mList = (List<Map<String, Object>>) data.get("checkProcesses");
                        }
                        adapter = new CheckDetailAdapter(mContext, mList); //添加head
                        // The header is added before setAdapter, which older Android versions
                        // require for ListView headers.
                        mListView.addHeaderView(llInfo);
                        mListView.setAdapter(adapter);

                        if(data.containsKey("companyName")) tv_check_comName.setText(data.get("companyName").toString());
                        if(data.containsKey("checkMan")) tv_check_CheckMan.setText(data.get("checkMan").toString());
                        if(data.containsKey("score")) tv_check_score.setText(data.get("score").toString());

                        String tm;
                        if(data.containsKey("checkDate")) {
                            tm = data.get("checkDate").toString();
                            // Blank dates show a placeholder; otherwise the first ten characters
                            // are kept, e.g. yyyy-MM-dd out of yyyy-MM-dd HH:mm:ss, so the value
                            // must be at least that long.
                            if(CheckUtil.isBlank(tm)) tm = "(暂无)";
                            else tm = tm.substring(0, 10);
                            tv_check_CheckDate.setText(tm);
                        }
                            // The suggestion row is hidden when the key is missing or its value is
                            // blank, and shown with the text otherwise.
                            if(data.containsKey("suggestion")) { //复查意见
                                tm = data.get("suggestion").toString();
                                if(CheckUtil.isBlank(tm)) rl_check_ReviewSugg.setVisibility(View.GONE);
                                else {
                                    rl_check_ReviewSugg.setVisibility(View.VISIBLE);
                                    tv_check_ReviewSugg.setText(tm);
                                }
                            } else rl_check_ReviewSugg.setVisibility(View.GONE);

                    break;
                    default:
                        // Any non-success mode shows the server's "info" text when present.
                        if (mBody.containsKey("info")) mDialogHelper.toastStr(mBody.get("info").toString());
                        else mDialogHelper.toastStr("请稍后重试");
                    break;
                }
            }
        });
    }
}
