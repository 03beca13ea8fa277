/*
 * Collects filter criteria for a rectification list and hands them back to the caller as intent
 * extras. Each clickable field opens its own picker: a text-input dialog for the inspecting
 * organisation, a wheel-based date dialog for the four date fields, and a bottom sheet for the
 * rectification status. The date fields depend on each other. Choosing an inspection start clears
 * the later dates, and end or rectification dates are checked against the matching start before
 * they are accepted. Confirm copies all six field texts, set or empty, into the launching intent
 * and sets result code 1011.
 */
package com.belmelio.community.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belmelio.community.presenter.CustomDialog;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.ui.adapter.NumericWheelAdapter;
import com.belmelio.community.ui.widget.OnWheelChangedListener;
import com.belmelio.community.ui.widget.WheelView;
import com.belmelio.community.utils.CheckUtil;
import com.quasarel.community.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 整改列表条件筛选
 */
public class RegulatoryInspectionSearchActivity extends RootActivity  implements View.OnClickListener{

 /**
  * Views are bound in findView, and addListener registers click handlers on them, so findView must
  * run before addListener or these are still null.
  */
 RelativeLayout censorateLayout;
  TextView censorate; //检查机构
  TextView checkTimeStart; //检查开始时间
  TextView checkTimeEnd; //检查结束时间
  TextView rectificationDateStart; //整改截至开始日期
  TextView rectificationDateEnd; //整改截至结束日期
  TextView rectificationState; //整改状态
  Button confirm;//确定

    /**
     * These belong to the most recently opened date dialog; each showDateDialog call rebinds them.
     * The change listeners and the OK handler read these fields rather than local copies.
     */
    private WheelView year;
    private WheelView month;
    private WheelView day;

    /**
     * The layout goes to RootActivity through its two-argument onCreate instead of the platform
     * onCreate, hence the suppressed missing-super-call lint warning.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_regulatory_inspection_search);
        MyApp.activityList.add(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Always reports true; nothing is read from the launching intent.
     */
    @Override
    protected boolean receiveData() {
        return true;
    }

    @Override
    protected void findView() {
        censorateLayout = (RelativeLayout) findViewById(R.id.censorateLayout);
        censorate = (TextView) findViewById(R.id.censorate);
        checkTimeStart = (TextView) findViewById(R.id.checkTimeStart);
        checkTimeEnd = (TextView) findViewById(R.id.checkTimeEnd);
        rectificationDateStart = (TextView) findViewById(R.id.rectificationDateStart);
        rectificationDateEnd = (TextView) findViewById(R.id.rectificationDateEnd);
        rectificationState = (TextView) findViewById(R.id.rectificationState);

        confirm = (Button) findViewById(R.id.confirm);

    }

    @Override
    protected void addListener() {
        censorateLayout.setOnClickListener(this);
        checkTimeStart.setOnClickListener(this);
        checkTimeEnd.setOnClickListener(this);
        rectificationDateStart.setOnClickListener(this);
        rectificationDateEnd.setOnClickListener(this);
        rectificationState.setOnClickListener(this);

        confirm.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        setTitle("筛选条件");
    }


    /**
     * 输入框
     * @param titleName 标题
     * @param length 输入框长度
     */
    private void next(String titleName, int length, final int social,final TextView textView) {
        // Opens a CustomDialog with the given title, with length and social passed through
        // unchanged. The confirmed text is written into textView.
        final CustomDialog customDialog = new CustomDialog(this, titleName, "确定", "取消", length, social, "");
        customDialog.show();

        customDialog.setClicklistener(new CustomDialog.ClickListenerInterface() {
            public void doConfirm(String code) {
                customDialog.dismiss();
                // The dialog is already dismissed here either way. An entry that
                // CheckUtil.isEmptyForJson rejects only shows a toast and keeps the field's
                // previous text.
                if (CheckUtil.isEmptyForJson(code)) {
                    mDialogHelper.toastStr("请输入值");
                } else {
                    textView.setText(code);
                }
            }

            public void doCancel() {
                customDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.censorateLayout:
                // 20 is passed as the dialog length and 262144 as its social argument.
                next("检查机构", 20, 262144, censorate);
                break;
            case R.id.checkTimeStart:
                // The later dates are validated against this start, so they are cleared first;
                // otherwise they could keep values checked against an older start.
                checkTimeEnd.setText("");
                rectificationDateStart.setText("");
                rectificationDateEnd.setText("");
                showDateDialog(checkTimeStart, 1,"");
                break;
            case R.id.checkTimeEnd:
                // Type 4 needs a date strictly after the inspection start. If that start is still
                // empty, judgeData fails to parse it, only prints the exception, and the dialog
                // stays open with this field unchanged.
                showDateDialog(checkTimeEnd, 4,checkTimeStart.getText().toString());
                break;
            case R.id.rectificationDateStart:
                // When an inspection start exists, type 3 applies: the date may not be before that
                // start, but an equal date passes. Otherwise type 2 accepts any date.
                rectificationDateEnd.setText("");
                if (!checkTimeStart.getText().toString().equals("")){
                    showDateDialog(rectificationDateStart,3,checkTimeStart.getText().toString());
                } else {
                    showDateDialog(rectificationDateStart, 2,"");
                }
                break;
            case R.id.rectificationDateEnd:
                // Type 4 again: the end must fall strictly after the rectification start, with the
                // same empty-start behaviour as the inspection end.
                showDateDialog(rectificationDateEnd, 4,rectificationDateStart.getText().toString());

                break;
            case R.id.rectificationState:
                setDialog(rectificationState);
                break;

            case R.id.confirm:
                // Each value is the displayed text, so unset fields arrive as empty strings. The
                // six extras are written onto the intent that launched this activity and returned
                // with result code 1011.
                String censorateData=censorate.getText().toString();
                String checkTimeStartData=checkTimeStart.getText().toString();
                String checkTimeEndData=checkTimeEnd.getText().toString();
                String rectificationDateStartData=rectificationDateStart.getText().toString();
                String rectificationDateEndData=rectificationDateEnd.getText().toString();
                String rectificationStateData=rectificationState.getText().toString();
                Intent intent = getIntent();
                intent.putExtra("censorateData",censorateData);
                intent.putExtra("checkTimeStartData",checkTimeStartData);
                intent.putExtra("checkTimeEndData",checkTimeEndData);
                intent.putExtra("rectificationDateStartData",rectificationDateStartData);
                intent.putExtra("rectificationDateEndData",rectificationDateEndData);
                intent.putExtra("rectificationStateData",rectificationStateData);
                setResult(1011, intent);

                finishActivity();

                break;
            default:
                break;
        }


    }

    //选择时间
    private void showDateDialog(final TextView textView, final int type, final String startTime) {

        // Builds a full-screen wheel date picker preset to today. Types 1 and 2 write the picked
        // date straight into textView and close the dialog. Types 3 and 4 pass it to judgeData,
        // which compares it with startTime and writes it only when the order rule holds.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.datepicker_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        year = (WheelView) window.findViewById(R.id.year);
        initYear();
        month = (WheelView) window.findViewById(R.id.month);
        initMonth();
        day = (WheelView) window.findViewById(R.id.day);
        // The day wheel is sized for the current month before the wheels are positioned, so the
        // curDate - 1 index set below is within its range.
        initDay(curYear, curMonth);

        month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                Log.i("data","===="+oldValue+"==="+newValue);
                // A month change recomputes the day count for the selected year and the new month
                // (index + 1). For example, index 1 (February) gives 29 days when the year is
                // divisible by 4 and 28 otherwise.
                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day.getViewAdapter();// 得到天数列表的ViewAdapter
                numericWheelAdapter.setMaxValue(getDay(year.getCurrentItem() + 1950, newValue + 1));
                day.setViewAdapter(numericWheelAdapter);

            }
        });
        year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The same recomputation runs on a year change; the year only affects the result
                // for February.
                NumericWheelAdapter numericWheelAdapter = (NumericWheelAdapter) day.getViewAdapter();
                numericWheelAdapter.setMaxValue(getDay(newValue + 1950, month.getCurrentItem() + 1));
                day.setViewAdapter(numericWheelAdapter);
            }
        });

        // Wheel indexes are offsets from each adapter's minimum. Year index 0 is 1950 and index
        // 100 is 2050; month and day indexes are the value minus 1.
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth-1);
        day.setCurrentItem(curDate - 1);

        year.setVisibleItems(7);//设置显示行数
        month.setVisibleItems(7);
        day.setVisibleItems(7);

        Button ok = (Button) window.findViewById(R.id.set);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds a zero-padded yyyy-MM-dd string that matches judgeData's parse pattern.
                // For example, month index 2 becomes "03" and day index 4 becomes "05".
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
                if (type == 3 || type == 4) {
                    judgeData(startTime, time, textView, dialog, type);
                } else {
                    textView.setText(time);
                    dialog.cancel();
                }

            }
        });

        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Any touch on this outer area cancels the dialog; returning false leaves the event
        // unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                dialog.cancel();

                return false;
            }
        });
    }

    /**
     * Parses both yyyy-MM-dd strings and compares their millisecond values. Type 3 rejects only an
     * end before the start, so equal dates pass; any other type, here 4, also rejects equal dates.
     * A rejection shows a toast and keeps the dialog open, while success writes endTime and closes
     * it. A parse failure, such as an empty startTime, is caught and printed, and nothing changes.
     */
    private void judgeData(String startTime, String endTime, TextView textView, AlertDialog dialog, int type) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dateStart = df.parse(startTime);
            Date dateEnd = df.parse(endTime);
            if (type == 3) {
                long dateStartData = dateStart.getTime();
                long dateEndData = dateEnd.getTime();
                if (dateStartData > dateEndData) {
                    Toast.makeText(mContext, "整改截至开始日期不能少于或等于检查的开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                long dateStartData = dateStart.getTime();
                long dateEndData = dateEnd.getTime();
                if (dateStartData >= dateEndData) {
                    Toast.makeText(mContext, "结束时间不能小于或等于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            textView.setText(endTime);
            dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //表格整改状态弹框
    private void setDialog(final TextView textView) {

        // Shows a bottom sheet of five fixed status labels. Tapping one writes its text into
        // textView and dismisses the sheet; the cancel row dismisses without changing the field.
        Dialog mCameraDialog = new Dialog(this, R.style.BottomDialog);

        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        LinearLayout noChangeLayout = (LinearLayout) root.findViewById(R.id.noChangeLayout);
        LinearLayout rejectedLayout = (LinearLayout) root.findViewById(R.id.rejectedLayout);
        LinearLayout putRecordsLayout = (LinearLayout) root.findViewById(R.id.putRecordsLayout);
        LinearLayout confirmationLayout = (LinearLayout) root.findViewById(R.id.confirmationLayout);
        LinearLayout cancelLyaouts = (LinearLayout) root.findViewById(R.id.cancelLyaouts);
        LinearLayout confirmationnNoLayout = (LinearLayout) root.findViewById(R.id.confirmationnNoLayout);

        noChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText("无需整改");
                mCameraDialog.dismiss();

            }
        });
        rejectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText("待整改");
                mCameraDialog.dismiss();

            }
        });
        putRecordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText("待复核");
                mCameraDialog.dismiss();

            }
        });
        confirmationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText("整改合格");
                mCameraDialog.dismiss();

            }
        });
        confirmationnNoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText("整改不合格");
                mCameraDialog.dismiss();

            }
        });
        cancelLyaouts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });

        mCameraDialog.setContentView(root);
        // Pins the sheet to the bottom at full screen width. root.measure(0, 0) measures with
        // unspecified constraints, so the window height equals the content's natural height.
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();
    }


    /**
     * 初始化年
     */
    private void initYear() {
        // The 1950 minimum here is what the +1950 offset in showDateDialog depends on. Cyclic
        // means scrolling past either end wraps around.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1950, 2050);
        numericWheelAdapter.setLabel(" 年");
        year.setViewAdapter(numericWheelAdapter);
        year.setCyclic(true);
    }


    /**
     * 初始化月
     */
    private void initMonth() {
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter.setLabel(" 月");
        month.setViewAdapter(numericWheelAdapter);
        month.setCyclic(true);
    }

    /**
     * 初始化日
     *
     * @param curYear  当前年
     * @param curMonth 当前月
     */
    private void initDay(int curYear, int curMonth) {
        // getDay sets the wheel length for the given month. The year and month listeners later
        // change only the adapter's max value.
        NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
        numericWheelAdapter.setLabel(" 日");
        day.setViewAdapter(numericWheelAdapter);
        day.setCyclic(true);
    }

    /**
     * 根据年数和月份获得其的天数
     */
    private int getDay(int year, int month) {
        // Any year divisible by 4 counts as a leap year. Months 1, 3, 5, 7, 8, 10 and 12 get 31
        // days, month 2 gets 28 or 29, and every other value gets 30. For example, (1952, 2) gives
        // 29 and (1950, 2) gives 28.
        int day = 30;
        // 判断闰年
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
