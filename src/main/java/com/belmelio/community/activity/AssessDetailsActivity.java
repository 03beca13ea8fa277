/*
 * Shows or creates a seven-item self-assessment, with a leading summary page followed by one pager
 * page per entry of the AssessList in the norm_assess.txt asset. The "state" extra picks the mode:
 * "1" fetches an existing assessment by SeqId on every onStart and rebuilds the pager from the
 * reply, other values build an empty pager, and "2" also adds a 提交 button. Submitting reads the
 * static per-item deduction and reason fields and the AssessPagerAdapter.zerenren text, scores
 * them and posts to supervise/addAssess. addListener and initView read state, so receiveData must
 * run before them.
 */
package com.belmelio.community.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.viewpagerindicator.TabPageIndicator;
import com.belmelio.community.adapter.AssessPagerAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.DateUtil;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 自我评估详情
 */
public class AssessDetailsActivity extends RootActivity implements ViewPager.OnPageChangeListener {

    private String mSeqId, state;
    /**
     * Set by onPageSelected to the latest page above 0, so selecting the summary page leaves it
     * unchanged.
     */
    public static int index = 1;
    /**
     * These are static; initData clears them, so each screen starts empty. dosubmit reads them as
     * the deduction (qk) and reason (yy) for items 1 to 7.
     */
    public static String xm1_qk = "", xm2_qk = "", xm3_qk = "", xm4_qk = "", xm5_qk = "", xm6_qk = "", xm7_qk = "";
    public static String xm1_yy = "", xm2_yy = "", xm3_yy = "", xm4_yy = "", xm5_yy = "", xm6_yy = "", xm7_yy = "";
    /**
     * Filled from AssessPagerAdapter.zerenren when submitting; an empty value stops the submit.
     */
    public static String infoName = "";
    private List<Map<String, Object>> detailsData;
    private ViewPager vp;
    private TabPageIndicator mIndicator;
    private AssessPagerAdapter mAdapter;
    private List<View> viewList;

    // ----------------------------------- 初始化 -----------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_page_detail);
    }

    @Override
    protected void initData() {
        xm1_qk = xm2_qk = xm3_qk = xm4_qk = xm5_qk = xm6_qk = xm7_qk = "";
        xm1_yy = xm2_yy = xm3_yy = xm4_yy = xm5_yy = xm6_yy = xm7_yy = "";
        viewList = Lists.newArrayList();
        // The asset is parsed as a map, and its "AssessList" value is parsed again into the list
        // of assessment items that sizes the pager.
        String str = Utils.getFromAssets("norm_assess.txt", this);
        detailsData = Converter.string2ListMap(CheckUtil.reform(Converter.string2Map(str).get("AssessList")));
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        mSeqId = getIntent().getStringExtra("SeqId");
        state = getIntent().getStringExtra("state");
        return true;
    }

    @Override
    protected void findView() {
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator_rectication_viewPagerIndicator);
        vp = (ViewPager) findViewById(R.id.vp_rectication_content);
    }

    @Override
    protected void addListener() {
        mIndicator.setOnPageChangeListener(this);
        // Only state "2" gets a submit handler on tv_Next from this screen.
        if (state.equals("2")) {
            tv_Next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dosubmit();
                }
            });
        }
    }

    @Override
    protected void initView() {
        // Page 0 is the summary page, followed by one item page per detailsData entry.
        viewList.add(mInflater.inflate(R.layout.fragment_assess_details, null));
        for (int i = 0; i < detailsData.size(); i++) {
            viewList.add(mInflater.inflate(R.layout.fragment_assess_page, null));
        }

        // In state "1" the indicator stays hidden, and no adapter is set until the detail request
        // returns.
        if (state.equals("1")) {
            this.setTitle("自我评估详情");
            mIndicator.setVisibility(View.GONE);
        } else {
            this.setTitle("新增");
            mAdapter = new AssessPagerAdapter(this, viewList, detailsData, state);
            vp.setAdapter(mAdapter);
            mIndicator.setViewPager(vp);
        }

        if (state.equals("2")) {
            setNext("提交");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs on every onStart, returning to the screen in state "1" requests the
        // detail again and replaces the adapter.
        if (state.equals("1")) {
            GainRequest(mSeqId);
        }
    }

    // ----------------------------------- 获取评估详情 -----------------------------------//
    private void GainRequest(String seq) {
        showLoading();
        String url = "supervise/selfAssessDetail";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("selfAssessId", seq);
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                AssessDetailsActivity.this.dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // 成功
                        mAdapter = new AssessPagerAdapter(mContext, viewList, detailsData, mBody, state);
                        vp.setAdapter(mAdapter);
                        mIndicator.setVisibility(View.VISIBLE);
                        mIndicator.setViewPager(vp);
                        break;

                    default:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }

    // ----------------------------------- 提交 -----------------------------------//
    protected void dosubmit() {
        // Checks run in order: author name, then every item's deduction present, then each
        // deduction within its item's maximum.
        infoName = AssessPagerAdapter.zerenren.getText().toString();
        if (infoName.equals("")) {
            mDialogHelper.toastStr("请输入填写人");
        } else {
            if (xm1_qk.equals("") || xm2_qk.equals("") || xm3_qk.equals("") || xm4_qk.equals("")
                    || xm5_qk.equals("") || xm6_qk.equals("") || xm7_qk.equals("")) {
                mDialogHelper.toastStr("请输入完整,扣分情况可输入0");
            } else {
                // Each deduction passes through Utils.newnumber before Integer.parseInt, which
                // throws NumberFormatException if the result is not an integer.
                int xm1 = Integer.parseInt(Utils.newnumber(xm1_qk));
                int xm2 = Integer.parseInt(Utils.newnumber(xm2_qk));
                int xm3 = Integer.parseInt(Utils.newnumber(xm3_qk));
                int xm4 = Integer.parseInt(Utils.newnumber(xm4_qk));
                int xm5 = Integer.parseInt(Utils.newnumber(xm5_qk));
                int xm6 = Integer.parseInt(Utils.newnumber(xm6_qk));
                int xm7 = Integer.parseInt(Utils.newnumber(xm7_qk));

                // The per-item maxima 10, 20, 10, 20, 20, 10, 10 add up to 100, so non-negative
                // deductions within these limits keep the total between 0 and 100.
                if (xm1 > 10 || xm2 > 20 || xm3 > 10 || xm4 > 20 || xm5 > 20 || xm6 > 10 || xm7 > 10) {
                    mDialogHelper.toastStr("最大扣分不能超过该题分数，请重新填写!");
                } else {
                    String com_id = mPrefHelper.getOrgIDStr();
                    String time = DateUtil.formatDate(new Date(), "yyyyMM");
                    String mGrade = getGrade(xm1, xm2, xm3, xm4, xm5, xm6, xm7);
                    // Example: deductions 2, 5, 0, 3, 0, 1, 0 sum to 11, giving a total of 89 and
                    // grade B, sent as deduction "2::5::0::3::0::1::0". The reasons are joined
                    // with the same "::" separator in the same item order.
                    String mScoretotal = (100 - xm1 - xm2 - xm3 - xm4 - xm5 - xm6 - xm7) + "";
                    String deduction = xm1 + "::" + xm2 + "::" + xm3 + "::" + xm4 + "::" + xm5 + "::" + xm6 + "::" + xm7;
                    String reason = xm1_yy + "::" + xm2_yy + "::" + xm3_yy + "::" + xm4_yy + "::" + xm5_yy + "::" + xm6_yy + "::" + xm7_yy;
                    GainRequest(com_id, time, mGrade, mScoretotal, infoName, deduction, reason);
                }
            }
        }
    }

    /**
     * Posts the scored assessment with the year-month, grade, total, author, both "::" lists and
     * state "0"; comId is read from mPrefHelper again. Success closes the screen; otherwise the
     * server's "info" text is shown when present.
     */
    private void GainRequest(String com_id, String time, String mGrade, String mScoretotal, String infoName, String deduction, String reason) {
        showLoading();
        String url = "supervise/addAssess";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("comId", mPrefHelper.getOrgIDStr());
        map.put("YM", time);
        map.put("grade", mGrade);
        map.put("scoreTotal", mScoretotal);
        map.put("responsible", infoName);
        map.put("deduction", deduction);
        map.put("reason", reason);
        map.put("state", "0");
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                AssessDetailsActivity.this.dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // 成功
                        mDialogHelper.toastStr("评估表提交成功");
                        finish();
                        break;

                    default:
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

    // ---- 滚动监听 ----
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        if (arg0 > 0) {
            logger.i("监听页数：" + arg0);
            index = arg0;
        }
    }

    /**
     * 等级评定
     */
    public String getGrade(int xm1, int xm2, int xm3, int xm4, int xm5, int xm6, int xm7) {
        String grade = "";
        int   num =  100 - xm1 - xm2 - xm3 - xm4 - xm5 - xm6 - xm7;
        if (num < 70) {
            grade = "C";
        }
        if (num>=70 &&num < 90) {
            grade = "B";
        }
        if (num>=90) {
            grade = "A";
        }
        return grade;
    }


}
