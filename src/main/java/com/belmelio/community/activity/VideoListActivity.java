/*
 * Shows the list of monitoring camera devices fetched from the server, with a right-side drawer
 * used to filter that list by installation site. initView binds the adapter and makes the first
 * request with no filter. Each list response updates the count bar, the no-data image and the
 * adapter, then chains a second request whose IP address is handed to the same adapter. The drawer
 * holds the filter form: three toggle icons, start and end date pickers built from three wheels,
 * and reset and confirm buttons. isOpenOrClose mirrors whether the drawer was last opened or
 * closed through this class.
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
import com.belmelio.community.adapter.VideoListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.ui.adapter.NumericWheelAdapter;
import com.belmelio.community.ui.widget.OnWheelChangedListener;
import com.belmelio.community.ui.widget.WheelView;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 监控视频列表
 */
public class VideoListActivity extends RootActivity{
    /**
     * Empty list handed to the adapter in initView; rows arrive later through mAdapter.update.
     */
    private List<Map<String, Object>> mList;
    private VideoListAdapter mAdapter;
    private PullToRefreshListView mListView;
    private View tvNotice;
    /**
     * True when the next openOrClose call should open the drawer; confirm also sets it back to
     * true after closing the drawer itself.
     */
    private boolean isOpenOrClose=true;

    //右拉菜单部分
    private View deviceView;
    /**
     * Wheels of the date dialog currently on screen; showDateDialog reassigns them each time, and
     * the init helpers and change listeners read them through these fields.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private DrawerLayout drawerLayout;
    private LinearLayout rlRight;
    private LinearLayout contentLayout;
    /**
     * Selection flags for the three type rows in the drawer; each click flips one and hides or
     * shows its check icon, and reset sets all of them back to true.
     */
    private boolean thalposisShow=true;
    private boolean smokeShow=true;
    private boolean handbagsShow=true;

    //==============规定条数
    private View view_count;
    /**
     * Holds the total line, e.g. 共有12条数据, inside view_count.
     */
    private TextView count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_list);
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
        // A fresh empty list, so the adapter created in initView starts with no rows.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        //右拉菜单
        drawerLayout= (DrawerLayout) findViewById(R.id.drawerLayout);
        rlRight= (LinearLayout) findViewById(R.id.rlRight);
        deviceView=findViewById(R.id.deviceView);
        // initDeviceView must run before the margin code below, because it is what assigns
        // contentLayout; swapping the order would dereference null.
        initDeviceView();
        // Locked closed so the drawer cannot be swiped open; it opens only through openOrClose.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setIcon(true);
        // Pushes the drawer content down by the status bar height so it starts below the bar.
        int height=getStatusBarHeight();
        RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.setMargins(0,height,0,0);
        contentLayout.setLayoutParams(lp);

        //规定条件
        view_count=findViewById(R.id.view_count);
        count= (TextView) view_count.findViewById(R.id.count);
    }

    @Override
    protected void addListener() {
        // Clicking srarch toggles the filter drawer.
        srarch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrClose();
            }
        });
    }

    @Override
    protected void initView() {
        setTitle("监控视频设备列表");
        // The count bar is shown up front; the response handler hides it again when there is
        // nothing to count.
        view_count.setVisibility(View.VISIBLE);
        mAdapter = new VideoListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        // An empty position means the first load sends no position parameter.
        GainRequest("");

    }

    /**
     * Loads the camera list, optionally filtered by position, which is the installation site typed
     * in the drawer; an empty string leaves the position key out. The map goes through listAddSign
     * before verify sends it to device/hkCameraDevList, and the callback receives a response mode
     * and a body map.
     */
    private void GainRequest(String position){
        showLoading();
        final String url = "device/hkCameraDevList";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        if(!position.equals("")){
            map.put("position", position);
        }
        List<Params> params = com.belmelio.community.utils.Converter.listAddSign(map);
        mRequestHelper.verify( params,url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                // Runs for every outcome, so the loading indicator started above is taken down
                // before any view changes.
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // CameraList arrives as one value that string2ListMap turns into a list of
                        // row maps.
                        List<Map<String, Object>> resultList = com.belmelio.community.utils.Converter.string2ListMap(CheckUtil.reform(mBody.get("CameraList")));
                        // Empty result: the count bar is hidden and the no-data image takes the
                        // place of the list.
                        if (resultList.size() == 0) {
                            count.setText("共有0条数据");
                            view_count.setVisibility(View.GONE);
                            tvNotice.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            String total = CheckUtil.reform(mBody.get("total"));
                            // A non-empty list without a total still shows its rows but hides the
                            // count bar; with total 12 the bar reads 共有12条数据.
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
                    // Any non-success mode hides the list and count bar as for an empty result,
                    // and toasts the server's info text, or a generic retry hint when the body has
                    // none.
                    default:
                        count.setText("共有0条数据");
                        view_count.setVisibility(View.GONE);
                        tvNotice.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        if (mBody.containsKey("info")) {
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                }
                // Called after both branches, so the IP lookup follows every list response,
                // success or not.
                GainRequest_One();
            }
        });
    }
    /**
     * Fetches an address from device/getIp with the same signed token parameters and gives the
     * trimmed ipAddr to the adapter. A success body without ipAddr leaves the adapter unchanged.
     * Unlike GainRequest, this shows no loading indicator.
     */
    private void GainRequest_One(){
        final String url = "device/getIp";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        List<Params> params = com.belmelio.community.utils.Converter.listAddSign(map);
        mRequestHelper.verify( params,url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        if(mBody.containsKey("ipAddr")){
                            String mAddrIp=CheckUtil.reform(mBody.get("ipAddr")).trim();
                            mAdapter.updataIP(mAddrIp);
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
            }
        });
    }

    //==========右拉菜单
    public void openOrClose(){
        // Opens the right drawer or closes all drawers, then flips the flag; the flag changes only
        // here and in confirm.
        if(isOpenOrClose){
            drawerLayout.openDrawer(rlRight);
            isOpenOrClose=false;
        }else{
            drawerLayout.closeDrawers();
            isOpenOrClose=true;
        }
    }
    /**
     * Finds the filter form inside deviceView, hides its device-type and time sections, and wires
     * every control. The site field, icons and date labels are captured as finals so the listeners
     * can read them later.
     */
    private void initDeviceView(){
        contentLayout= (LinearLayout) deviceView.findViewById(R.id.contentLayout);
        final EditText installation_site= (EditText) deviceView.findViewById(R.id.installation_site);
        LinearLayout deviceTypeLayout= (LinearLayout) deviceView.findViewById(R.id.deviceTypeLayout);
        LinearLayout timeLayout= (LinearLayout) deviceView.findViewById(R.id.timeLayout);
        deviceTypeLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        RelativeLayout thalposisLayout= (RelativeLayout) deviceView.findViewById(R.id.thalposisLayout);
        final ImageView thalposis= (ImageView) deviceView.findViewById(R.id.thalposis);
        RelativeLayout smokeLauout=(RelativeLayout)deviceView.findViewById(R.id.smokeLauout);
        final ImageView smoke=(ImageView)deviceView.findViewById(R.id.smoke);
        RelativeLayout handbagsLayout= (RelativeLayout) deviceView.findViewById(R.id.handbagsLayout);
        final ImageView handbags= (ImageView)deviceView.findViewById(R.id.handbags);
        final TextView startTime=(TextView)deviceView.findViewById(R.id.startTime);
        final TextView endTime=(TextView)deviceView.findViewById(R.id.endTime);
        Button reset=(Button)deviceView.findViewById(R.id.reset);
        Button confirm=(Button)deviceView.findViewById(R.id.confirm);
        RelativeLayout startTimeLayout=(RelativeLayout)deviceView.findViewById(R.id.startTimeLayout);
        RelativeLayout endTimeLayout=(RelativeLayout)deviceView.findViewById(R.id.endTimeLayout);
        //切换各项的选中标记
        thalposisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each row flips only its own flag and icon; the three rows do not affect each
                // other.
                if(thalposisShow){
                    thalposis.setVisibility(View.GONE);
                    thalposisShow=false;
                }else{
                    thalposis.setVisibility(View.VISIBLE);
                    thalposisShow=true;
                }
            }
        });
        smokeLauout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(smokeShow){
                    smoke.setVisibility(View.GONE);
                    smokeShow=false;
                }else{
                    smoke.setVisibility(View.VISIBLE);
                    smokeShow=true;
                }
            }
        });
        handbagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(handbagsShow){
                    handbags.setVisibility(View.GONE);
                    handbagsShow=false;
                }else{
                    handbags.setVisibility(View.VISIBLE);
                    handbagsShow=true;
                }
            }

        });
        //开始与结束时间
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a new start clears the end, so an end chosen against an older start
                // cannot remain; type 1 skips the ordering check.
                endTime.setText("");
                showDateDialog(startTime,1,"");
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker receives the current start text so it can reject dates that are
                // not after it.
                showDateDialog(endTime,2,startTime.getText().toString());
            }
        });
        //重置与确认
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the form to its initial state: empty text fields, all icons visible,
                // and all flags true to match the icons.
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
                String installationSiteData=installation_site.getText().toString();
                String startTimeData= startTime.getText().toString();
                String endTimeData=endTime.getText().toString();

                // The installation site becomes the position filter; an empty field reloads the
                // list with no position parameter.
                GainRequest(installationSiteData);

                drawerLayout.closeDrawers();
                // Keeps the toggle flag in step, so the next srarch click opens the drawer again.
                isOpenOrClose=true;
            }
        });
    }
    /**
     * Shows a full-screen dialog with year, month and day wheels preset to today, and writes the
     * chosen date as yyyy-MM-dd into textView. Type 2 with a non-empty startTime marks an end-date
     * pick that must fall after startTime; any other call accepts any date.
     */
    private void showDateDialog(final TextView textView, final int type, final String startTime) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // setContentView is called after show so that the custom layout replaces the alert's own
        // content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        window.setWindowAnimations(R.style.AnimBottom);

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so adding 1 turns January into 1, matching the month
        // wheel's labels.
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        initYear();

        month = (WheelView) window.findViewById(R.id.month);
        initMonth();

        day = (WheelView) window.findViewById(R.id.day);
        // The day wheel starts sized to the current month, e.g. 30 entries for April.
        initDay(curYear, curMonth);

        // Changing the month or year resizes the day wheel. Wheel indexes are turned back into
        // values by adding 1950 and 1, e.g. year index 50 and month index 1 give getDay(2000, 2),
        // which is 29.
        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("data", "====" + oldValue + "===" + newValue);
                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day.getViewAdapter();
                numericWheelAdapter.setMaxValue(getDay(year.getCurrentItem() + 1950, newValue + 1));
                day.setViewAdapter(numericWheelAdapter);
            }
        });

        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day.getViewAdapter();
                numericWheelAdapter.setMaxValue(getDay(newValue + 1950, month.getCurrentItem() + 1));
                day.setViewAdapter(numericWheelAdapter);
            }
        });

        // Indexes are 0-based offsets from each adapter's first value: the year index is year
        // minus 1950, and the month and day indexes are the value minus 1.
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
                // Converts indexes back to values. Single digits get a leading zero so the text
                // matches yyyy-MM-dd, e.g. indexes 50, 2 and 4 give 2000-03-05.
                String yearData=String.valueOf(year.getCurrentItem() + 1950);
                String monthData=String.valueOf(month.getCurrentItem() + 1);
                String dayData=String.valueOf(day.getCurrentItem() + 1);
                if(monthData.length()==1){
                    monthData="0"+monthData;
                }
                if(dayData.length()==1){
                    dayData="0"+dayData;
                }

                String time=yearData+"-"+monthData+"-"+dayData;

                // End picks are compared in milliseconds. An equal or earlier date shows a toast
                // and keeps the dialog open. A parse failure is only printed, which also leaves
                // the dialog open and the label unchanged.
                if(type==2&&!startTime.equals("")){
                    SimpleDateFormat df = new SimpleDateFormat ( "yyyy-MM-dd" ) ;
                    try {
                        Date dateStart=df.parse(startTime);
                        Date dateEnd=df.parse(time);
                        if(dateStart.getTime()>=dateEnd.getTime()){
                            Toast.makeText(mContext,"结束时间不能小于或等于开始时间",Toast.LENGTH_SHORT).show();
                        }else{
                            textView.setText(time);
                            dialog.cancel();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    textView.setText(time);
                    dialog.cancel();
                }
            }
        });
        //点击空白区域退出
        LinearLayout cancelLayout= (LinearLayout) window.findViewById(R.id.view_none);
        // Any touch on the empty area cancels the dialog; returning false means the listener does
        // not consume the event.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * Years 1950 to 2050 on a cyclic wheel; index 0 is 1950, which is why the listeners and the OK
     * handler add 1950.
     */
    private void initYear() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1950, 2050);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }

    private void initMonth() {
        // %02d formats the months as 01 to 12.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    private void initDay(int arg1, int arg2) {
        // arg1 is the year and arg2 the 1-based month; the wheel lists 1 up to getDay of that
        // month.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }

    /**
     * Returns the number of days in a 1-based month. Any year divisible by 4 counts as a leap year
     * here, so February gives 29 for 2000 and 28 for 2001. A month outside 1 to 12 falls through
     * to 30.
     */
    private int getDay(int year, int month) {
        boolean flag = false;
        switch (year % 4) {
            case 0:
                flag = true;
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
                return 31;

            case 4:
            case 6:
            case 9:
            case 11:
                return 30;

            case 2:
                if (flag)
                    return 29;
                else
                    return 28;
        }
        return 30;
    }

}
