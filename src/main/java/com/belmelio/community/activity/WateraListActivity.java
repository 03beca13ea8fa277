/*
 * Shows a pull-to-refresh list of water meters in one state, with a right-hand drawer for
 * filtering by installation site and date range. The state comes from the launching intent and
 * picks the screen title. It is also sent with every list request. GainRequest posts the signed
 * query, then switches between the list, the count bar and the no-data notice depending on the
 * reply. The drawer's confirm button calls GainRequest again with the typed site and the dates
 * chosen in showDateDialog. showDateDialog uses three wheels offset from 1950, month 1 and day 1,
 * and sizes the day wheel with getDay.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.WaterListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.ui.adapter.NumericWheelAdapter;
import com.belmelio.community.ui.widget.OnWheelChangedListener;
import com.belmelio.community.ui.widget.WheelView;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Overrides hooks of RootActivity, each filling one part of the screen: data, intent extras, view
 * lookup, listeners and initial view.
 */
public class WateraListActivity extends RootActivity {
    private View tvNotice;
    private PullToRefreshListView mListView;
    /**
     * Backing list handed to WaterListAdapter; later results go through mAdapter.update rather
     * than into this field.
     */
    private List<Map<String, Object>> mList;
    private WaterListAdapter mAdapter;
    private DrawerLayout drawerLayout;
    private LinearLayout rlRight;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private View deviceView;
    /**
     * Raw state code from the intent; "0" to "4" select a title in initView, and the value is
     * passed unchanged as the request's state parameter.
     */
    private String state;
    /**
     * True when the next toggle should open the drawer; it stays in step because the drawer is
     * locked against swipes and only openOrClose and confirm move it.
     */
    private boolean isOpenOrClose = true;
    private View view_count;
    private TextView count;
    private LinearLayout contentLayout;
    /**
     * Filter flags that track whether each check image in the drawer is shown; they start true so
     * every option appears selected.
     */
    private boolean thalposisShow = true;
    private boolean smokeShow = true;
    private boolean handbagsShow = true;
    /**
     * Calls the base two-argument onCreate, which also sets the layout, instead of
     * onCreate(Bundle), so the missing-super lint warning is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_list);
        // Registers this activity in the shared static activity list kept by MyApp.
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
        // The adapter built in initView wraps this list, so it must exist before initView runs.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        // May be null if the extra is absent; then no title branch matches and null is sent as the
        // state.
        state = getIntent().getStringExtra("state");
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        rlRight = (LinearLayout) findViewById(R.id.rlRight);
        deviceView = findViewById(R.id.deviceView);
        // Must run before the margin code below, because it assigns contentLayout; without it
        // getLayoutParams would throw on null.
        initDeviceView();
        // Locked closed, so swipes cannot open the drawer; openDrawer called from code still
        // works.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setIcon(true);
        // Pushes the drawer content below the status bar by giving it a top margin equal to the
        // bar's height.
        int statusBarHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.setMargins(0,statusBarHeight,0,0);
        contentLayout.setLayoutParams(lp);
        view_count = findViewById(R.id.view_count);
        count = (TextView) view_count.findViewById(R.id.count);
    }

    @Override
    protected void addListener() {
        // The inherited search control toggles the filter drawer.
        srarch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrClose();
            }
        });
    }

    @Override
    protected void initView() {
        // Titles by code: 1 fault, 2 low-pressure alarm, 3 lost connection, 4 high-pressure alarm,
        // 0 normal.
        if ("1".equals(state)) {
            setTitle("故障水表列表");
        } else if ("2".equals(state)) {
            setTitle("低压报警水表列表");
        } else if ("3".equals(state)) {
            setTitle("失去连接水表列表");
        } else if ("4".equals(state)) {
            setTitle("高压报警水表列表");
        } else if ("0".equals(state)) {
            setTitle("正常水表列表");
        }

        // Shown up front; GainRequest hides it again if the reply is empty or fails.
        view_count.setVisibility(View.VISIBLE);
        mAdapter = new WaterListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        // Empty strings mean no filter, so the first load fetches every meter in this state.
        GainRequest("", "", "");
    }

    /**
     * Builds the parameter map from stored credentials, the state code and any non-empty filters,
     * signs it, and sends it to device/fireWaterList; the result listener updates the view on
     * reply.
     */
    private void GainRequest(String position, String startDate, String endDate) {
        showLoading();
        String url = "device/fireWaterList";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", mPrefHelper.getOrgIDStr());
        map.put("auditLevel",mPrefHelper.getAuditLevelStr());
        map.put("state", state);
        // Empty filters are left out of the map rather than sent as blank values; for example, a
        // confirm with only a start date adds startDate alone.
        if (!"".equals(position)) {
            map.put("position", position);
        }
        if (!"".equals(startDate)) {
            map.put("startDate", startDate);
        }
        if (!"".equals(endDate)) {
            map.put("endDate", endDate);
        }

        // Converter turns the map into a signed parameter list; the map must hold all fields
        // before this call.
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody)
            {
                // The loading indicator is dismissed first on every reply, success or failure.
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // fireWaterList is normalised by CheckUtil.reform and parsed into rows,
                        // one map per meter.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("fireWaterList")));
                        // An empty list shows the no-data notice and hides both the list and the
                        // count bar.
                        if (resultList.size() == 0) {
                            count.setText("共有0条数据");
                            view_count.setVisibility(View.GONE);
                            tvNotice.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        } else {
                            // The count uses the server's total, not the size of resultList; a
                            // blank total hides the count bar, while the rows are still shown.
                            String total = CheckUtil.reform(mBody.get("total"));
                            if (total.equals("")) {
                                count.setText("共有0条数据");
                                view_count.setVisibility(View.GONE);
                            } else {
                                count.setText("共有" + total + "条数据");
                                view_count.setVisibility(View.VISIBLE);
                            }
                            tvNotice.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mAdapter.update(resultList);
                        }
                        break;
                    // Any non-success mode clears the screen to the no-data state and toasts the
                    // server's info text, or a generic retry message if it has none.
                    default:
                        count.setText("共有0条数据");
                        view_count.setVisibility(View.GONE);
                        tvNotice.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        if(mBody.containsKey("info")){
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Toggles the drawer by the flag rather than by asking the DrawerLayout, so any other code
     * that opens or closes it must also set isOpenOrClose.
     */
    public void openOrClose() {
        if (isOpenOrClose) {
            drawerLayout.openDrawer(rlRight);
            isOpenOrClose = false;
        } else {
            drawerLayout.closeDrawers();
            isOpenOrClose = true;
        }
    }

    /**
     * Finds the filter widgets inside the drawer, hides the device-type row, and wires the
     * toggles, date pickers, reset and confirm; it also assigns contentLayout for findView.
     */
    private void initDeviceView() {
        contentLayout = (LinearLayout) deviceView.findViewById(R.id.contentLayout);
        final EditText installation_site = (EditText) deviceView.findViewById(R.id.installation_site);
        LinearLayout deviceTypeLayout = (LinearLayout) deviceView.findViewById(R.id.deviceTypeLayout);
        deviceTypeLayout.setVisibility(View.GONE);
        RelativeLayout thalposisLayout = (RelativeLayout) deviceView.findViewById(R.id.thalposisLayout);
        final ImageView thalposis = (ImageView) deviceView.findViewById(R.id.thalposis);
        RelativeLayout smokeLauout = (RelativeLayout) deviceView.findViewById(R.id.smokeLauout);
        final ImageView smoke = (ImageView) deviceView.findViewById(R.id.smoke);
        RelativeLayout handbagsLayout = (RelativeLayout) deviceView.findViewById(R.id.handbagsLayout);
        final ImageView handbags = (ImageView) deviceView.findViewById(R.id.handbags);
        final TextView startTime = (TextView) deviceView.findViewById(R.id.startTime);
        final TextView endTime = (TextView) deviceView.findViewById(R.id.endTime);

        Button reset = (Button) deviceView.findViewById(R.id.reset);
        Button confirm = (Button) deviceView.findViewById(R.id.confirm);

        RelativeLayout startTimeLayout = (RelativeLayout) deviceView.findViewById(R.id.startTimeLayout);
        RelativeLayout endTimeLayout = (RelativeLayout) deviceView.findViewById(R.id.endTimeLayout);
        //进入页面默认全选改标签隐藏
        thalposisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips both the check image's visibility and its flag, so the two stay
                // equal.
                if (thalposisShow) {
                    thalposis.setVisibility(View.GONE);
                    thalposisShow=false;
                } else {
                    thalposis.setVisibility(View.VISIBLE);
                    thalposisShow=true;
                }
            }
        });
        smokeLauout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (smokeShow) {
                    smoke.setVisibility(View.GONE);
                    smokeShow=false;
                } else {
                    smoke.setVisibility(View.VISIBLE);
                    smokeShow=true;
                }
            }
        });
        handbagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handbagsShow) {
                    handbags.setVisibility(View.GONE);
                    handbagsShow=false;
                } else {
                    handbags.setVisibility(View.VISIBLE);
                    handbagsShow=true;
                }
            }
        });

        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a new start clears the end date, so an end chosen against an older start
                // cannot remain.
                endTime.setText("");
                // Type 1 means start: no comparison date is passed, and any chosen date is
                // accepted.
                showDateDialog(startTime, 1, "");
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 passes the current start text so the picker can reject an end that is not
                // later than it.
                showDateDialog(endTime, 2, startTime.getText().toString());
            }
        });
        // Restores the drawer to its initial state: blank site and dates, and every option shown
        // with its flag true.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installation_site.setText("");
                startTime.setText("");
                endTime.setText("");
                thalposis.setVisibility(View.VISIBLE);
                smoke.setVisibility(View.VISIBLE);
                handbags.setVisibility(View.VISIBLE);
                thalposisShow=true;
                smokeShow=true;
                handbagsShow=true;
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String installationSiteData = installation_site.getText().toString();
                String startTimeData = startTime.getText().toString();
                String endTimeData = endTime.getText().toString();
                // Blank fields become empty strings, which GainRequest omits; the drawer is then
                // closed and the flag reset so the next search tap opens it.
                GainRequest(installationSiteData, startTimeData, endTimeData);
                drawerLayout.closeDrawers();
                isOpenOrClose = true;
            }
        });
    }

    /**
     * Shows a full-screen dialog with year, month and day wheels set to today and writes the
     * picked date into textView as yyyy-MM-dd; type 2 with a non-empty startTime adds the
     * end-after-start check.
     */
    private void showDateDialog(final TextView textView, final int type, final String startTime) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicker_layout);
        // Content is set first and then stretched to full screen, so the layout's view_none area
        // can catch outside taps.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        // The year, month and day fields are overwritten on each dialog, so the wheel listeners
        // and initX helpers always act on the current dialog's wheels.
        year = (WheelView) window.findViewById(R.id.year);
        initYear();
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        day = (WheelView) window.findViewById(R.id.day);
        // The day wheel starts sized for today's month, for example 29 entries when today is in
        // February 2024.
        initDay(curYear, curMonth);
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("data", "====" + oldValue + "===" + newValue);
                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day.getViewAdapter();
                // Wheel indexes are zero-based offsets: year item 74 is 2024 and month item 1 is
                // February, so getDay(2024, 2) caps the day wheel at 29.
                numericWheelAdapter.setMaxValue(getDay(year.getCurrentItem() + 1950, newValue + 1));
                day.setViewAdapter(numericWheelAdapter);
            }
        });
        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day.getViewAdapter();
                // A year change also resizes the day wheel, since February's length depends on the
                // year.
                numericWheelAdapter.setMaxValue(getDay(newValue + 1950, month.getCurrentItem() + 1));
                day.setViewAdapter(numericWheelAdapter);
            }
        });
        // Moves each wheel to today by subtracting the same offsets that are added back when
        // reading.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        year.setVisibleItems(7);
        month.setVisibleItems(7);
        day.setVisibleItems(7);
        Button ok = (Button) window.findViewById(R.id.set);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts indexes back to values; for example, items 74, 2 and 4 give 2024, 3 and
                // 5.
                String yearData = String.valueOf(year.getCurrentItem() + 1950);
                String monthData = String.valueOf(month.getCurrentItem() + 1);
                String dayData = String.valueOf(day.getCurrentItem() + 1);
                // Zero-pads month and day so the text matches yyyy-MM-dd, for example 2024-03-05.
                if (monthData.length() == 1) {
                    monthData = "0" + monthData;
                }
                if (dayData.length() == 1) {
                    dayData = "0" + dayData;
                }
                String time = yearData + "-" + monthData + "-" + dayData;
                // Only an end pick with a start already set is validated; every other pick is
                // accepted and the dialog closes.
                if (type == 2 && !startTime.equals("")) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date dateStart = df.parse(startTime);
                        Date dateEnd = df.parse(time);
                        // Equal dates are rejected too: a start of 2024-03-05 with the same end
                        // toasts and keeps the dialog open.
                        if (dateStart.getTime() >= dateEnd.getTime()) {
                            Toast.makeText(mContext, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
                        } else {
                            textView.setText(time);
                            dialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    textView.setText(time);
                    dialog.cancel();
                }
            }
        });
        // Touching the area outside the picker cancels the dialog; returning false lets the touch
        // pass on.
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * 初始化年
     */
    private void initYear() {
        // Covers 1950 to 2050, so item index plus 1950 is the year everywhere else in this class.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1950, 2050);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        // Cyclic scrolling wraps past 2050 back to 1950.
        year.setCyclic(true);//可循环滚动
    }

    /**
     * 初始化月
     */

    private void initMonth() {
        // The %02d format shows months as 01 to 12, and index plus 1 gives the month number.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    /**
     * 初始化日
     */

    private void initDay(int year, int month) {
        // The day wheel's upper bound comes from getDay; the wheel listeners later change it with
        // setMaxValue.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }

    /**
     * 获取当月多少天
     */
    private int getDay(int year, int month) {
        // Expects a month from 1 to 12; any other value falls to the default and gives 30.
        int day = 30;
        boolean flag = false;

        // Treats every year divisible by 4 as a leap year; over the wheel's range 1950 to 2050
        // this matches the Gregorian rule, because 2000 is a leap year.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        switch (month) {

            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;

            case 2:
                // For example, getDay(2024, 2) is 29 and getDay(2023, 2) is 28.
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;

    }
}
