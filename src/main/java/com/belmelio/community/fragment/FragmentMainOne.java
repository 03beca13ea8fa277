/*
 * Builds the home dashboard, which shows a circular safety score, the status rows for self-check,
 * self-assessment, training and rectification, a device alarm total and a supervision record list.
 * onCreateView inflates and wires the views, then marks the fragment prepared so lazyLoad can set
 * the title. Each onResume starts a fixed chain of five requests, and each one starts the next
 * from its callback whether it succeeded or failed: score and task status, unresolved
 * rectification, device stats, smart device stats, then supervision records. The counters num1 to
 * num9 are shared fields that steps three and four fill and step four sums. onClick reads the
 * label that step one put on the check button to decide how the check screen opens.
 */
package com.belmelio.community.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.activity.AddCheckActivity;
import com.belmelio.community.activity.AddRectifyActivity;
import com.belmelio.community.activity.AddTrainActivity;
import com.belmelio.community.activity.AssessDetailsActivity;
import com.belmelio.community.activity.MainActivity;
import com.belmelio.community.adapter.MainOneAdapter;
import com.belmelio.community.model.ListViewForScrollView;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.ui.CircleProgress;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.OkHttpUtils;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, so the six views registered in addListener all reach onClick,
 * which tells them apart by view id.
 */
public class FragmentMainOne extends LazyFragment implements View.OnClickListener {

    /**
     * Circular score gauge; each status refresh sets its value, ring colour and text colour from
     * csscore.
     */
    private CircleProgress pv;
    private Resources res;
    /**
     * Last parsed score. It starts at 0 and keeps its previous value when a response has no usable
     * csscore, because the grey branches redraw the gauge with this field instead of resetting it.
     */
    private int csscore = 0;
    /**
     * Set only after the views exist, so a lazyLoad call made before onCreateView reaches that
     * point returns early.
     */
    private boolean isPrepared;
    private ImageView img_check_state;

    private ImageView img_assess_state;
    private ImageView img_rectify_state;
    private ImageView img_train_state;

    private Button bt_warning;
    private TableRow tbr_rectfy_state;

    private TextView tv_warning_num;
    private TextView tv_check_one;

    private TextView tv_check_state;
    private TextView tv_assess_state;
    private TextView tv_rectify_state;
    private TextView tv_train_state;

    private TextView tv_check_commit;
    private TextView tv_assess_commit;
    private TextView tv_rectify_commit;
    private TextView tv_train_commit;

    /**
     * Self-check record id from the last status response; onClick passes it as SeqId when the
     * check button opens the recheck flow.
     */
    private String checkId;
    /**
     * Absolute endpoints built once in initData from the stored server address. Unlike the
     * relative paths handed to mRequestHelper, these are posted directly through OkHttpUtils.
     */
    private String url1;
    private String url2;
    private String url3;

    /**
     * Backing list handed to the adapter when it is created; later records reach the adapter
     * through mAdapter.update instead.
     */
    private List<Map<String, Object>> mList;
    private MainOneAdapter mAdapter;
    private ListViewForScrollView mListView;

    /**
     * Per-category device alarm counts: num1 to num6 come from the device stat call and num7 to
     * num9 from the smart device call. A key missing from a response leaves that count from the
     * previous refresh in place.
     */
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num5;
    private int num6;
    private int num7;
    private int num8;
    private int num9;

    /**
     * Supervision section container; it is hidden whenever the last supervision call returns no
     * records, a non-success status or a failure.
     */
    private LinearLayout ll_supervise;

    public FragmentMainOne() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_one, container, false);
        // Order matters here. initData creates res, the URLs and mList before initView builds the
        // adapter from mList, and findView must run before addListener and initView touch any view
        // field.
        initData();
        findView(view);
        addListener();
        initView();
        // Marked prepared before calling lazyLoad so that the first load while visible is not
        // skipped by the guard.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    /**
     * Composes the three endpoint URLs from the server address stored in preferences; since this
     * runs only from onCreateView, a changed server address is picked up only when the view is
     * created again.
     */
    private void initData() {
        res = getResources();
        url1 = mPrefHelper.getserverURL() + "/app/v1/device/deviceStat";
        url2 = mPrefHelper.getserverURL() + "/app/v1/device/smartDeviceStat";
        url3 = mPrefHelper.getserverURL() + "/app/v1/supervise/superviseCheckRecord";
        mList = Lists.newArrayList();
    }

    private void findView(View view) {
        pv = (CircleProgress) view.findViewById(R.id.warning_circleProgressbar);
        bt_warning = (Button) view.findViewById(R.id.bt_warning);

        tv_check_state = (TextView) view.findViewById(R.id.tv_check_state);
        tv_assess_state = (TextView) view.findViewById(R.id.tv_assess_state);
        tv_rectify_state = (TextView) view.findViewById(R.id.tv_rectify_state);
        tv_train_state = (TextView) view.findViewById(R.id.tv_train_state);

        img_check_state = (ImageView) view.findViewById(R.id.img_check_state);
        img_assess_state = (ImageView) view.findViewById(R.id.img_assess_state);
        img_rectify_state = (ImageView) view.findViewById(R.id.img_rectify_state);
        img_train_state = (ImageView) view.findViewById(R.id.img_train_state);

        tv_check_commit = (TextView) view.findViewById(R.id.tv_check_commit);
        tv_assess_commit = (TextView) view.findViewById(R.id.tv_assess_commit);
        tv_rectify_commit = (TextView) view.findViewById(R.id.tv_rectify_commit);
        tv_train_commit = (TextView) view.findViewById(R.id.tv_train_commit);

        tv_check_one = (TextView) view.findViewById(R.id.tv_check_one);

        tv_warning_num = (TextView) view.findViewById(R.id.tv_warning_num);

        tbr_rectfy_state = (TableRow) view.findViewById(R.id.tbr_rectfy_state);

        mListView = (ListViewForScrollView) view.findViewById(R.id.listView_supervise);

        ll_supervise = (LinearLayout) view.findViewById(R.id.ll_supervise);
    }

    private void addListener() {
        bt_warning.setOnClickListener(this);
        tv_check_commit.setOnClickListener(this);
        tv_assess_commit.setOnClickListener(this);
        tv_rectify_commit.setOnClickListener(this);
        tv_train_commit.setOnClickListener(this);
        tv_check_one.setOnClickListener(this);
    }

    private void initView() {
        // Before any response arrives the gauge shows csscore, which is 0 on first creation.
        pv.setValue(csscore);
        // Screens of 9 inches or more use the smaller ratio for the gauge text; for a width of
        // 1080 that is about 77 against 108 on smaller screens.
        if (MainActivity.screenInches >= 9) {
            pv.setTextSize(MainActivity.screenWidth / 14);
        } else {
            pv.setTextSize(MainActivity.screenWidth / 10);
        }

        mAdapter = new MainOneAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void lazyLoad() {
        // Both conditions must hold: the view must be built and the inherited visibility flag must
        // be set.
        if (!isPrepared || !isVisible) {
            return;
        }
        // The title depends on which of two specific server names is stored; any other name leaves
        // the current title unchanged.
        String str = mPrefHelper.getserverName();
        if (str.equals("龙岗服务器")) {
            setTitle("消防信息管理");
        } else if (str.equals("龙华服务器")) {
            setTitle("龙华消防信息管理");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the whole five-step chain, so coming back from one of the add
        // screens redraws all statuses.
        GainRequest();
    }

    /**
     * First step. Posts the signed token map to the org alarm info path, then fills the score
     * gauge and the check, assess and train rows. It then calls GainRequest_One after success and
     * error alike.
     */
    private void GainRequest() {
        showLoading();
        String url = "alarm/orgAlarmInfo";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        // Both keys are signed into the parameter list by listAddSign; every step in the chain
        // sends the same two keys.
        List<Params> params = Converter.listAddSign(map);

        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // If orgAlarmInfo is absent, the gauge and all three rows keep whatever
                        // the previous refresh drew.
                        if (mBody.containsKey("orgAlarmInfo")) {
                            Map<String, Object> mMap = Maps.newHashMap();
                            mMap = (Map<String, Object>) mBody.get("orgAlarmInfo");
                            if (mMap.containsKey("csscore")) {
                                String str = mMap.get("csscore").toString();
                                // An empty csscore draws the gauge and label grey with the
                                // no-warning text, still showing the previously stored score.
                                if (CheckUtil.isEmptyForJson(str)) {
                                    pv.setValue(csscore);
                                    pv.setProgress(res.getColor(R.color.gray));//设置进度条的颜色
                                    pv.setTextColor(res.getColor(R.color.gray));//设置文本颜色
                                    bt_warning.setText("暂无预警");//设置中间的文字
                                    bt_warning.setTextColor(res.getColor(R.color.gray));//设置中间文字的颜色。
                                } else {
                                    csscore = Integer.parseInt(mMap.get("csscore").toString());
                                    pv.setValue(csscore);
                                    // Score bands: 90 and up is level 1 (green, normal), 70 to 89
                                    // is level 2 (orange warning), 0 to 69 is level 3 (red
                                    // warning). For example, 75 fails the first test and passes
                                    // the second, giving orange. A negative score leaves -1, hits
                                    // default and keeps the earlier colours and label.
                                    int csalertLevel = -1;
                                    if (csscore >= 90) {
                                        csalertLevel = 1;
                                    } else if (csscore < 90 && csscore >= 70) {
                                        csalertLevel = 2;
                                    } else if (csscore >= 0 && csscore < 70) {
                                        csalertLevel = 3;
                                    }
                                    logger.i(csscore);
                                    switch (csalertLevel) {
                                        case 1:
                                            pv.setProgress(res.getColor(R.color.green_01));//设置进度条的颜色
                                            pv.setTextColor(res.getColor(R.color.green_01));//设置文本颜色
                                            bt_warning.setText("正常");//设置中间的文字
                                            bt_warning.setTextColor(res.getColor(R.color.green_01));//设置中间文字的颜色。
                                            break;
                                        case 2:
                                            pv.setProgress(res.getColor(R.color.text_color_orange));//设置进度条的颜色
                                            pv.setTextColor(res.getColor(R.color.text_color_orange));//设置文本颜色
                                            bt_warning.setText("橙色预警");//设置中间的文字
                                            bt_warning.setTextColor(res.getColor(R.color.text_color_orange));//设置中间文字的颜色。
                                            break;
                                        case 3:
                                            pv.setProgress(res.getColor(R.color.text_color_red));//设置进度条的颜色
                                            pv.setTextColor(res.getColor(R.color.text_color_red));//设置文本颜色
                                            bt_warning.setText("红色预警");//设置中间的文字
                                            bt_warning.setTextColor(res.getColor(R.color.text_color_red));//设置中间文字的颜色。
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                // A missing csscore key is drawn exactly like an empty value.
                                pv.setValue(csscore);
                                pv.setProgress(res.getColor(R.color.gray));//设置进度条的颜色
                                pv.setTextColor(res.getColor(R.color.gray));//设置文本颜色
                                bt_warning.setText("暂无预警");//设置中间的文字
                                bt_warning.setTextColor(res.getColor(R.color.gray));//设置中间文字的颜色。
                            }

                            // Check row: an empty or missing record id means nothing has been
                            // submitted, so the button offers immediate handling and the pending
                            // icon is used.
                            if (mMap.containsKey("checkRecordId")) {//单位自查表主键
                                checkId = mMap.get("checkRecordId").toString();
                                if (CheckUtil.isEmptyForJson(checkId)) {
                                    tv_check_commit.setText("立即处理");
                                    tv_check_commit.setEnabled(true);
                                    tv_check_state.setText("未提交");
                                    tv_check_state.setTextColor(res.getColor(R.color.gray_one));
                                    img_check_state.setImageResource(R.drawable.main_one_3);
                                } else {
                                    // When a record id exists, checkStatu 2 shows submitted and 0
                                    // shows rejected, and both offer a recheck. Any other or
                                    // missing status shows submitted with the button blanked and
                                    // disabled.
                                    if (mMap.containsKey("checkStatu")) {//单位自查表状态
                                        String str = mMap.get("checkStatu").toString();
                                        if (str.equals("2")) {
                                            // onClick compares against this exact label to open
                                            // the recheck flow with checkId, so changing the text
                                            // here also changes which mode the click opens.
                                            tv_check_commit.setText("重新检查");
                                            tv_check_commit.setEnabled(true);
                                            tv_check_state.setText("已提交");
                                            tv_check_state.setTextColor(res.getColor(R.color.gray_one));
                                            img_check_state.setImageResource(R.drawable.main_one_2);
                                        } else if (str.equals("0")) {
                                            tv_check_commit.setText("重新检查");
                                            tv_check_commit.setEnabled(true);
                                            tv_check_state.setText("被驳回");
                                            tv_check_state.setTextColor(res.getColor(R.color.gray_one));
                                            img_check_state.setImageResource(R.drawable.main_one_3);
                                        } else {
                                            tv_check_commit.setText("");
                                            tv_check_commit.setEnabled(false);
                                            tv_check_state.setText("已提交");
                                            tv_check_state.setTextColor(res.getColor(R.color.gray_one));
                                            img_check_state.setImageResource(R.drawable.main_one_2);
                                        }
                                    } else {
                                        tv_check_commit.setText("");
                                        tv_check_commit.setEnabled(false);
                                        tv_check_state.setText("已提交");
                                        tv_check_state.setTextColor(res.getColor(R.color.gray_one));
                                        img_check_state.setImageResource(R.drawable.main_one_2);
                                    }
                                }
                            } else {
                                tv_check_commit.setText("立即处理");
                                tv_check_commit.setEnabled(true);
                                tv_check_state.setText("未提交");
                                tv_check_state.setTextColor(res.getColor(R.color.gray_one));
                                img_check_state.setImageResource(R.drawable.main_one_3);
                            }

                            // The assess and train rows follow one rule: an empty or missing id
                            // shows not submitted with an enabled handle-now button; any other id
                            // shows submitted with a blank, disabled button.
                            if (mMap.containsKey("selfAssessId")) {//自评主键
                                if (CheckUtil.isEmptyForJson(mMap.get("selfAssessId").toString())) {
                                    tv_assess_commit.setText("立即处理");
                                    tv_assess_commit.setEnabled(true);
                                    tv_assess_state.setText("未提交");
                                    tv_assess_state.setTextColor(res.getColor(R.color.gray_one));
                                    img_assess_state.setImageResource(R.drawable.main_one_3);
                                } else {
                                    tv_assess_commit.setText("");
                                    tv_assess_commit.setEnabled(false);
                                    tv_assess_state.setText("已提交");
                                    tv_assess_state.setTextColor(res.getColor(R.color.gray_one));
                                    img_assess_state.setImageResource(R.drawable.main_one_2);
                                }
                            } else {
                                tv_assess_commit.setText("立即处理");
                                tv_assess_commit.setEnabled(true);
                                tv_assess_state.setText("未提交");
                                tv_assess_state.setTextColor(res.getColor(R.color.gray_one));
                                img_assess_state.setImageResource(R.drawable.main_one_3);
                            }

                            if (mMap.containsKey("trainningPlanId")) {//消防培训演练计划主键
                                if (CheckUtil.isEmptyForJson(mMap.get("trainningPlanId").toString())) {
                                    tv_train_commit.setText("立即处理");
                                    tv_train_commit.setEnabled(true);
                                    tv_train_state.setText("未提交");
                                    tv_train_state.setTextColor(res.getColor(R.color.gray_one));
                                    img_train_state.setImageResource(R.drawable.main_one_3);
                                } else {
                                    tv_train_commit.setText("");
                                    tv_train_commit.setEnabled(false);
                                    tv_train_state.setText("已提交");
                                    tv_train_state.setTextColor(res.getColor(R.color.gray_one));
                                    img_train_state.setImageResource(R.drawable.main_one_2);
                                }
                            } else {
                                tv_train_commit.setText("立即处理");
                                tv_train_commit.setEnabled(true);
                                tv_train_state.setText("未提交");
                                tv_train_state.setTextColor(res.getColor(R.color.gray_one));
                                img_train_state.setImageResource(R.drawable.main_one_3);
                            }
                        }
                        break;
                    default:
                        // For any non-success mode, the server's info text is shown if present,
                        // otherwise a generic retry message.
                        if (mBody.containsKey("info")) {
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                }
                // Placed outside the switch so the chain continues even when this step fails.
                GainRequest_One();
            }
        });
    }

    /**
     * Second step. Fetches the unresolved rectification list and decides whether the rectify row
     * is visible and how it reads.
     */
    private void GainRequest_One() {
        String url = "supervise/unRecList";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        List<Params> params = Converter.listAddSign(map);

        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // The parsed list is used only for its size; an empty list hides the row
                        // whatever State says.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("List")));
                        if (resultList.size() == 0) {
                            tbr_rectfy_state.setVisibility(View.GONE);
                        } else {
                            // A missing State or FinalState defaults to -1, which falls through to
                            // the final else branch.
                            String state = "-1";
                            if (mBody.containsKey("State")) {
                                state = mBody.get("State").toString(); //主状态
                            }
                            String finalState = "-1";
                            if (mBody.containsKey("FinalState")) {
                                finalState = mBody.get("FinalState").toString();  //整改状态
                            }

                            // Row rules: State 1 hides the row. State 2 shows it as rejected only
                            // when FinalState is also 2, and otherwise hides it. State 0 shows it
                            // as rejected. Any other value, including the -1 default, shows it as
                            // not submitted. Every visible case enables the handle-now button.
                            if (state.equals("1")) {
                                tbr_rectfy_state.setVisibility(View.GONE);
                            } else if (state.equals("2")) {
                                if (finalState.equals("2")) {
                                    tbr_rectfy_state.setVisibility(View.VISIBLE);
                                    tv_rectify_commit.setText("立即处理");
                                    tv_rectify_commit.setEnabled(true);
                                    tv_rectify_state.setText("被驳回");
                                    tv_rectify_state.setTextColor(res.getColor(R.color.gray_one));
                                    img_rectify_state.setImageResource(R.drawable.main_one_3);
                                } else {
                                    tbr_rectfy_state.setVisibility(View.GONE);
                                }

                            } else if (state.equals("0")) {
                                tbr_rectfy_state.setVisibility(View.VISIBLE);
                                tv_rectify_commit.setText("立即处理");
                                tv_rectify_commit.setEnabled(true);
                                tv_rectify_state.setText("被驳回");
                                tv_rectify_state.setTextColor(res.getColor(R.color.gray_one));
                                img_rectify_state.setImageResource(R.drawable.main_one_3);
                            } else {
                                tbr_rectfy_state.setVisibility(View.VISIBLE);
                                tv_rectify_commit.setText("立即处理");
                                tv_rectify_commit.setEnabled(true);
                                tv_rectify_state.setText("未提交");
                                tv_rectify_state.setTextColor(res.getColor(R.color.gray_one));
                                img_rectify_state.setImageResource(R.drawable.main_one_3);
                            }
                        }
                        break;
                    default:
                        if (mBody.containsKey("info")) {
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                }
                // Always moves on to the device stats step, whatever the response mode was.
                GainRequest_Three();
            }
        });
    }

    /**
     * Third step. Posts to the device stat URL and stores fire and alarm counts for two device
     * groups, and low and high counts for water devices, in num1 to num6. It changes no views; the
     * next step draws the total.
     */
    private void GainRequest_Three() {
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        List<Params> params = Converter.listAddSign(map);
        OkHttpUtils.post(url1, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                logger.i("响应:" + response);
                Map<String, Object> map = Converter.string2Map(response);
                String status = "";
                if (map.containsKey("status")) {
                    status = map.get("status").toString();
                }
                // Only a status of 10000 is processed. A missing status stays empty, so parsing is
                // skipped and the counters keep their old values.
                if (status.equals("10000")) {
                    // The data field holds a JSON string, which is parsed a second time into its
                    // own map.
                    Map<String, Object> mBody = Converter.string2Map(map.get("data").toString());
                    // mMap is reused across the three groups; each present group replaces it
                    // before that group's keys are read.
                    Map<String, Object> mMap = Maps.newHashMap();
                    if (mBody.containsKey("fasDeviceRs")) {
                        mMap = (Map<String, Object>) mBody.get("fasDeviceRs");
                        if (mMap.containsKey("fire")) {
                            // checkInt2 turns the raw JSON value into the int count stored in the
                            // shared field.
                            num1 = CheckUtil.checkInt2(mMap.get("fire"));
                        }
                        if (mMap.containsKey("alarm")) {
                            num2 = CheckUtil.checkInt2(mMap.get("alarm"));
                        }
                    }

                    if (mBody.containsKey("ifasDevicers")) {
                        mMap = (Map<String, Object>) mBody.get("ifasDevicers");
                        if (mMap.containsKey("fire")) {
                            num3 = CheckUtil.checkInt2(mMap.get("fire"));
                        }
                        if (mMap.containsKey("alarm")) {
                            num4 = CheckUtil.checkInt2(mMap.get("alarm"));
                        }
                    }

                    if (mBody.containsKey("waterDeviceRs")) {
                        mMap = (Map<String, Object>) mBody.get("waterDeviceRs");
                        if (mMap.containsKey("low")) {
                            num5 = CheckUtil.checkInt2(mMap.get("low"));
                        }
                        if (mMap.containsKey("high")) {
                            num6 = CheckUtil.checkInt2(mMap.get("high"));
                        }
                    }
                }
                // Called from both callbacks, so the smart device step always runs and, when this
                // step succeeded, sums counts already refreshed here.
                GainRequest_Four();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                GainRequest_Four();
            }
        }, params);
    }

    /**
     * Fourth step. Reads the alarm counts under smart device keys 3, 6 and 7 into num7 to num9,
     * then writes the total of all nine counters to the warning number view.
     */
    private void GainRequest_Four() {
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        List<Params> params = Converter.listAddSign(map);
        OkHttpUtils.post(url2, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                logger.i("响应:" + response);
                Map<String, Object> map = Converter.string2Map(response);
                String status = "";
                if (map.containsKey("status")) {
                    status = map.get("status").toString();
                }
                if (status.equals("10000")) {
                    Map<String, Object> mBody = Converter.string2Map(map.get("data").toString());
                    if (mBody.containsKey("smartDevice")) {
                        Map<String, Object> mMap = Maps.newHashMap();
                        mMap = (Map<String, Object>) mBody.get("smartDevice");
                        Map<String, Object> mmMap = Maps.newHashMap();
                        // Each key is optional; if one is missing, its counter keeps the value
                        // from the previous refresh.
                        if (mMap.containsKey("3")) {
                            mmMap = (Map<String, Object>) mMap.get("3");
                            if (mmMap.containsKey("alarm")) {
                                num7 = CheckUtil.checkInt2(mmMap.get("alarm"));
                            }
                        }

                        if (mMap.containsKey("6")) {
                            mmMap = (Map<String, Object>) mMap.get("6");
                            if (mmMap.containsKey("alarm")) {
                                num8 = CheckUtil.checkInt2(mmMap.get("alarm"));
                            }
                        }

                        if (mMap.containsKey("7")) {
                            mmMap = (Map<String, Object>) mMap.get("7");
                            if (mmMap.containsKey("alarm")) {
                                num9 = CheckUtil.checkInt2(mmMap.get("alarm"));
                            }
                        }

                        // Sum of all nine counters; for example, fire 2 and alarm 1 with every
                        // other counter at 0 shows 3. It is written only when smartDevice is
                        // present, so a response without it leaves the old total on screen.
                        tv_warning_num.setText((num1 + num2 + num3 + num4 + num5 + num6 + num7 + num8 + num9) + "");
                    }
                }
                // Proceeds to the supervision list after success and failure alike.
                GainRequest_Five();
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                GainRequest_Five();
            }
        }, params);

    }

    /**
     * Last step. Loads the supervision check records into the list and is the only step that
     * starts no further request.
     */
    private void GainRequest_Five() {
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        List<Params> params = Converter.listAddSign(map);
        OkHttpUtils.post(url3, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Both callbacks dismiss the progress dialog, since the chain ends here.
                dismissProgressDialog();
                logger.i("响应:" + response);
                Map<String, Object> map = Converter.string2Map(response);
                String status = "";
                if (map.containsKey("status")) {
                    status = map.get("status").toString();
                }
                if (status.equals("10000")) {
                    Map<String, Object> mBody = Converter.string2Map(map.get("data").toString());
                    List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("superviseCheckRecord")));
                    // An empty record list hides the section. Otherwise the section is shown and
                    // the adapter's rows are replaced through update.
                    if (resultList.size() == 0) {
                        ll_supervise.setVisibility(View.GONE);
                    } else {
                        ll_supervise.setVisibility(View.VISIBLE);
                        mAdapter.update(resultList);
                    }
                } else {
                    // A non-10000 status hides the section, the same as a network failure.
                    ll_supervise.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                ll_supervise.setVisibility(View.GONE);
            }
        }, params);
    }

    /**
     * Time of the last accepted click in milliseconds. It starts at 0, so the first click always
     * passes the check.
     */
    long lastClick;

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted one are dropped. For example, taps at 0 and
        // 600 ms run once, and a later tap at 1200 ms runs again.
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
            switch (v.getId()) {
                case R.id.tv_check_one://一键检查
                    // Registers a callback on the host activity that moves its ViewPager to page
                    // index 2, then calls forSkip on that activity.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.setFragment2Fragment(new MainActivity.Fragment2Fragment() {
                        @Override
                        public void gotoFragment(ViewPager viewPager) {
                            viewPager.setCurrentItem(2);
                        }
                    });
                    mainActivity.forSkip();
                    break;
                case R.id.tv_check_commit://自查
                    // Picks the check mode from the label set in GainRequest: the recheck label
                    // opens type 2 with the stored checkId, and any other label opens type 1.
                    if (tv_check_commit.getText().toString().equals("重新检查")) {
                        startActivity("type", "2", "SeqId", checkId, AddCheckActivity.class);
                    } else {
                        startActivity("type", "1", AddCheckActivity.class);
                    }
                    break;
                case R.id.tv_assess_commit://自评
                    // Self-assess opens the details screen with state 2; rectify and train open
                    // their add screens with no extras.
                    startActivity("state", "2", AssessDetailsActivity.class);
                    break;
                case R.id.tv_rectify_commit://整改
                    startActivity(AddRectifyActivity.class);
                    break;
                case R.id.tv_train_commit://培训
                    startActivity(AddTrainActivity.class);
                    break;
                default:
                    break;
            }
        }
    }
}
