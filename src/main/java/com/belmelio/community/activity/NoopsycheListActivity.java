/*
 * Lists devices for the status code and system type passed in the launching intent, loading them
 * from the "device/deviceList" endpoint. RootActivity hooks fill it in: receiveData reads the two
 * extras, findView wires the views and the right-hand filter drawer, and initView picks one
 * adapter by sysType before making the first unfiltered request. Confirming the drawer re-runs
 * GainRequest with the typed position and the chosen start and end dates. Dates come from a
 * year/month/day wheel dialog, and the wheels are held in fields shared with the init helpers. The
 * response callback pushes rows into the same adapter that initView created, using the same
 * sysType branches.
 */
package com.belmelio.community.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.belmelio.community.adapter.ElectricFireListAdapter;
import com.belmelio.community.adapter.FireGasListAdapter;
import com.belmelio.community.adapter.NoopsycheListAdapter;
import com.belmelio.community.adapter.SmokeDetectorListAdapter;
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

public class NoopsycheListActivity extends RootActivity {

    private View tvNotice;
    private PullToRefreshListView mListView;

    private List<Map<String, Object>> mList;
    /**
     * Fallback adapter, used when sysType is not "1", "6" or "7".
     */
    private NoopsycheListAdapter mAdapter;           //小器件

    /**
     * Only one of the four adapter fields is created, chosen by sysType in initView. The response
     * callback branches on the same values, so it only touches the one that exists.
     */
    private SmokeDetectorListAdapter smokeDetectorListAdapter;     //烟感
    private FireGasListAdapter fireGasListAdapter;      //燃气
    private ElectricFireListAdapter electricFireListAdapter;   //电气火灾

    /**
     * Raw intent extras. They are sent unchanged as statusType and sysType on every request.
     */
    private String state;
    private String sysType;

    /**
     * Each flag mirrors the visibility of its check icon in the drawer. Only the toggle handlers
     * and reset read or write these flags.
     */
    private boolean thalposisShow = true;
    private boolean smokeShow = true;
    private boolean handbagsShow = true;

    /**
     * Shows the total count. Hidden together with view_count whenever a response has no rows, no
     * total or an error.
     */
    private TextView count;
    private View view_count;

    private LinearLayout rlRight;

    private DrawerLayout drawerLayout;      //抽屉
    private View deviceView;

    /**
     * When true, the next openOrClose call opens the drawer. Confirm sets it back to true after
     * closing the drawer.
     */
    private boolean isOpenOrClose = true;

    private LinearLayout contentLayout;     //内容布局

    /**
     * These are reassigned each time showDateDialog opens. The wheel listeners and
     * initYear/initMonth/initDay read them, so they always refer to the dialog opened most
     * recently.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_list);
        // Registers this instance in the application's shared activity list.
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
        // Starts empty and is handed to whichever adapter initView creates. New rows reach the
        // adapter through update rather than through this list.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {

        state = getIntent().getStringExtra("state");
        // The second extra's key is "SysType" with a capital S, unlike "state".
        sysType = getIntent().getStringExtra("SysType");

        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        rlRight = (LinearLayout) findViewById(R.id.rlRight);
        deviceView = findViewById(R.id.deviceView);
        // Must run before the margin code below, because initDeviceView is what assigns
        // contentLayout.
        initDeviceView();
        // With the drawer locked closed, swipes cannot move it, so only openOrClose and confirm
        // change it and isOpenOrClose stays in step.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setIcon(true);
        // Pushes the drawer content down by the status bar height so it starts below the bar.
        int statusBarHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.setMargins(0, statusBarHeight, 0, 0);
        contentLayout.setLayoutParams(lp);


        view_count = findViewById(R.id.view_count);
        count = (TextView) view_count.findViewById(R.id.count);
    }

    @Override
    protected void addListener() {
        // srarch is the toggle that opens and closes the filter drawer.
        srarch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrClose();
            }
        });

    }

    @Override
    protected void initView() {

        // Each state value from "1" to "5" gets its own title. Any other value leaves the title
        // unchanged here.
        if (state.equals("1")) {
            setTitle("正常设备列表");
        } else if (state.equals("2")) {
            setTitle("报警设备列表");
        } else if (state.equals("3")) {
            setTitle("故障设备列表");
        } else if (state.equals("4")) {
            setTitle("已确认火警列表");
        } else if (state.equals("5")) {
            setTitle("误报火警列表");
        }

        view_count.setVisibility(View.VISIBLE);

        // The adapter chosen here decides which branch GainRequest's callback updates later. Both
        // places must use the same sysType values.
        if (sysType.equals("1")) {

            smokeDetectorListAdapter = new SmokeDetectorListAdapter(mContext, mList);
            mListView.setAdapter(smokeDetectorListAdapter);
        } else if (sysType.equals("6")) {

            fireGasListAdapter = new FireGasListAdapter(mContext, mList);
            mListView.setAdapter(fireGasListAdapter);

        } else if (sysType.equals("7")) {
            electricFireListAdapter = new ElectricFireListAdapter(mContext, mList);
            mListView.setAdapter(electricFireListAdapter);
        } else {


            mAdapter = new NoopsycheListAdapter(mContext, mList);
            mListView.setAdapter(mAdapter);
        }


        // Empty strings mean no filter, so GainRequest leaves position, startDate and endDate out
        // of the request.
        GainRequest("", "", "");

    }

    /**
     * Builds the request map, signs it with Converter.listAddSign and sends it through
     * mRequestHelper.verify. The callback then sets the count bar, the empty notice and the
     * adapter rows. An empty argument leaves out its key: GainRequest("B2", "", "") sends
     * position=B2 with no dates.
     */
    private void GainRequest(String position, String startDate, String endDate) {
        showLoading();

        String url = "device/deviceList";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", mPrefHelper.getOrgIDStr());
        map.put("auditLevel", mPrefHelper.getAuditLevelStr());
        map.put("devType", "-1");
        map.put("sysType", sysType);
        map.put("statusType", state);
        // Any of these arguments must not be null, since equals is called on each one.
        if (!position.equals("")) {
            map.put("position", position);
        }
        if (!startDate.equals("")) {
            map.put("startDate", startDate);
        }
        if (!endDate.equals("")) {
            map.put("endDate", endDate);
        }

        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // Runs first in every response mode, before the result is checked.
                dismissProgressDialog();

                switch (responseMode) {
                    // This is the only mode that reads dataList. Every other mode falls to the
                    // default branch.
                    case 0x1389:
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("dataList")));
                        // On an empty list the method breaks before any adapter update, so the
                        // adapter keeps its earlier rows while the list view is hidden.
                        if (resultList.size() == 0) {

                            count.setText("共有0条数据");

                            view_count.setVisibility(View.GONE);

                            tvNotice.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            break;
                        }
                        // The total is read apart from dataList. A blank total hides the count bar
                        // but still shows the rows, while a total of "12" puts 12 into the count
                        // text.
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

                        // Sends the rows to the adapter created in initView for this sysType.
                        if (sysType.equals("1")) {
                            smokeDetectorListAdapter.update(resultList);

                        } else if (sysType.equals("6")) {
                            fireGasListAdapter.update(resultList);

                        } else if (sysType.equals("7")) {
                            electricFireListAdapter.update(resultList);

                        } else {
                            mAdapter.update(resultList);
                        }
                        break;
                    default:

                        // The error path hides the list the same way as an empty result. It then
                        // shows the server's "info" text, or a generic retry message when "info"
                        // is absent.
                        count.setText("共有0条数据");

                        view_count.setVisibility(View.GONE);

                        tvNotice.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        if (mBody.containsKey("info")) {
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                }
            }
        });

    }


    /**
     * Flips between opening the rlRight drawer and closing all drawers, tracking the state in
     * isOpenOrClose.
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
     * Wires the filter drawer. It also assigns contentLayout, which findView needs for its margin,
     * and hides the device-type section. The listeners capture these final locals, so the drawer's
     * views stay bound to this one inflation.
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


        // Each tap flips the icon's visibility and its flag together.
        thalposisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thalposisShow) {
                    thalposis.setVisibility(View.GONE);
                    thalposisShow = false;
                } else {
                    thalposis.setVisibility(View.VISIBLE);
                    thalposisShow = true;

                }

            }
        });

        smokeLauout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smokeShow) {
                    smoke.setVisibility(View.GONE);
                    smokeShow = false;
                } else {
                    smoke.setVisibility(View.VISIBLE);
                    smokeShow = true;
                }

            }
        });

        handbagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (handbagsShow) {
                    handbags.setVisibility(View.GONE);
                    handbagsShow = false;
                } else {
                    handbags.setVisibility(View.VISIBLE);
                    handbagsShow = true;
                }


            }
        });


        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a start date clears the end date, because the end is only checked
                // against the start at the moment it is picked. A stale end could otherwise come
                // before a new start.
                endTime.setText("");
                showDateDialog(startTime, 1, "");

            }
        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current start text along. When it is empty, the dialog accepts any
                // end date.
                showDateDialog(endTime, 2, startTime.getText().toString());

            }
        });

        // Clears the inputs and restores all three icons and flags, but sends no request. The list
        // only changes on the next confirm.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installation_site.setText("");
                startTime.setText("");
                endTime.setText("");

                thalposis.setVisibility(View.VISIBLE);
                smoke.setVisibility(View.VISIBLE);
                handbags.setVisibility(View.VISIBLE);

                thalposisShow = true;
                smokeShow = true;
                handbagsShow = true;

            }
        });

        // Sends the raw field texts, and GainRequest drops any that are empty. It then closes the
        // drawer and resets the flag, so the next srarch tap opens it again.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String installationSiteData = installation_site.getText().toString();
                String startTimeData = startTime.getText().toString();
                String endTimeData = endTime.getText().toString();

                GainRequest(installationSiteData, startTimeData, endTimeData);
                drawerLayout.closeDrawers();
                isOpenOrClose = true;
            }
        });

    }


    /**
     * type 1 picks a start date and type 2 picks an end date. startTime is the start text, used
     * only to check the end date. The chosen "yyyy-MM-dd" string is written into textView.
     */
    private void showDateDialog(final TextView textView, final int type, final String startTime) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The window content is set after show(), replacing the dialog's default layout with the
        // date picker layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        // Each init call must follow its findViewById, because the init helpers configure the
        // field just assigned. The day wheel starts sized for the current month.
        year = (WheelView) window.findViewById(R.id.year);
        initYear();
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        day = (WheelView) window.findViewById(R.id.day);
        initDay(curYear, curMonth);
        // 添加change事件
        month.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("data", "====" + oldValue + "===" + newValue);

                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day
                        .getViewAdapter();
                numericWheelAdapter.setMaxValue(getDay(year.getCurrentItem() + 1950, newValue + 1));

                day.setViewAdapter(numericWheelAdapter);
            }
        });
        // Recomputes the day limit for the new year using the current month. This only changes the
        // result when February is selected.
        year.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day
                        .getViewAdapter();
                numericWheelAdapter.setMaxValue(getDay(newValue + 1950, month.getCurrentItem() + 1));
            }
        });
        // Moves each wheel to today's date, subtracting the same offsets that are added when
        // reading values back.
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

                // Values are zero-padded to match the "yyyy-MM-dd" pattern. Month item 2 and day
                // item 4 give "03" and "05".
                String yearData = String.valueOf(year.getCurrentItem() + 1950);
                String monthData = String.valueOf(month.getCurrentItem() + 1);
                String dayData = String.valueOf(day.getCurrentItem() + 1);
                if (monthData.length() == 1) {
                    monthData = "0" + monthData;
                }
                if (dayData.length() == 1) {
                    dayData = "0" + dayData;
                }

                String time = yearData + "-" + monthData + "-" + dayData;

                // The end date must be strictly later than the start. An equal or earlier date
                // shows a toast and keeps the dialog open, and a parse failure also leaves it
                // open.
                if (type == 2 && !startTime.equals("")) {

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date dateStart = df.parse(startTime);
                        Date dateEnd = df.parse(time);

                        if (dateStart.getTime() >= dateEnd.getTime()) {
                            Toast.makeText(RootActivity.mContext, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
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


        // Touching the empty area around the picker cancels it. Returning false leaves the touch
        // event unconsumed.
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * The range of 1950 to 2050 matches the +1950 offset used wherever a year item is read or set.
     */
    private void initYear() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(
                this, 1950, 2050);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);// 是否可循环滑动
    }

    private void initMonth() {
        // The "%02d" format shows months as two digits on the wheel.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    /**
     * arg1 is the year and arg2 the 1-based month. The wheel's maximum is that month's day count.
     */
    private void initDay(int arg1, int arg2) {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }

    /**
     * Returns the number of days in a 1-based month. February gets 29 when year % 4 is 0 and 28
     * otherwise, the months listed get 31, and every other month gets 30. For example, getDay(y,
     * 4) returns 30 and getDay(y, 12) returns 31.
     */
    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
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
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }
}
