/*
 * Lets the user choose a location down a chain of up to six area levels plus a map point, then
 * submits them as a move request. Each level row asks supervise/areaList for the children of the
 * area picked one level up, shows them in an action sheet and stores the chosen areaID in strings.
 * Picking at any level clears every deeper level. The location row opens BaiDuPOIActivity with
 * request code 1001, and its result fills the longitude and latitude views. commit checks depth
 * and coordinates and posts alarm/orgMove; on success a dialog's button closes this screen and
 * LoadingActivity.loadingActivity.
 */
package com.belmelio.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.CustomDialog_four;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

import zhangphil.iosdialog.widget.ActionSheetDialog;

public class ScreenActivity2 extends RootActivity implements View.OnClickListener {


    //“请输入”
    private TextView tv_filtrate_location, tv_filtrate_longitude, tv_filtrate_latitude;

    //“确定”按钮
    private Button btn_filtrate_commit;

    /**
     * Success dialog built by getCustomDialog2; kept as a field so its own click listener can
     * dismiss it.
     */
    private CustomDialog_four customDialog;

    /**
     * Level of the most recent pick (the num of the tapped row), 0 until a pick is made; commit
     * reads strings[type] as the chosen area and requires it to be deep enough.
     */
    private  int type;

    //各级机构的id
    String strings[] = {"", "", "", "", "", "", "", ""};

    /**
     * The six level rows and their labels: rl_filtrate_six is the top level (num 1) and
     * rl_filtrate_one the deepest (num 6). strings[k] holds the areaID picked at level k, with
     * strings[0] serving as the parent id of the top level.
     */
    private RelativeLayout rl_filtrate_one, rl_filtrate_two, rl_filtrate_three, rl_filtrate_four, rl_filtrate_five, rl_filtrate_six;
    private TextView tv_filtrate_one, tv_filtrate_two, tv_filtrate_three, tv_filtrate_four, tv_filtrate_five, tv_filtrate_six;

    //显示选择框的集合
    private List<RelativeLayout> lLayouts;

    //显示所选机构名称的集合
    private List<TextView> mTextViews;

    //单位类型名称
    private String unitTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is handed to the base class, so the window pans instead of
        // resizing when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState, R.layout.activity_screen2);
    }

    @Override
    protected void initData() {
        // Must run before findView, which adds the rows and labels to these lists.
        mTextViews = Lists.newArrayList();
        lLayouts = Lists.newArrayList();
        MyApp.activityList.add(this);
    }

    @Override
    protected boolean receiveData() {
        // commit compares this against two unit type names to decide how deep the area pick must
        // be.
        unitTypeName = getIntent().getStringExtra("unitTypeName");
        return true;
    }

    @Override
    protected void findView() {
        btn_filtrate_commit = (Button) findViewById(R.id.btn_dialog_commit);
        tv_filtrate_location = (TextView) findViewById(R.id.tv_filtrate_location);
        tv_filtrate_longitude = (TextView) findViewById(R.id.tv_filtrate_longitude);
        tv_filtrate_latitude = (TextView) findViewById(R.id.tv_filtrate_latitude);

        rl_filtrate_one = (RelativeLayout) findViewById(R.id.rl_filtrate_one);
        rl_filtrate_two = (RelativeLayout) findViewById(R.id.rl_filtrate_two);
        rl_filtrate_three = (RelativeLayout) findViewById(R.id.rl_filtrate_three);
        rl_filtrate_four = (RelativeLayout) findViewById(R.id.rl_filtrate_four);
        rl_filtrate_five = (RelativeLayout) findViewById(R.id.rl_filtrate_five);
        rl_filtrate_six = (RelativeLayout) findViewById(R.id.rl_filtrate_six);

        //6个机构 提示条目
        tv_filtrate_one = (TextView) findViewById(R.id.tv_filtrate_one);
        tv_filtrate_two = (TextView) findViewById(R.id.tv_filtrate_two);
        tv_filtrate_three = (TextView) findViewById(R.id.tv_filtrate_three);
        tv_filtrate_four = (TextView) findViewById(R.id.tv_filtrate_four);
        tv_filtrate_five = (TextView) findViewById(R.id.tv_filtrate_five);
        tv_filtrate_six = (TextView) findViewById(R.id.tv_filtrate_six);


        //添加到布局集合里面
        lLayouts.add(rl_filtrate_six);
        lLayouts.add(rl_filtrate_five);
        lLayouts.add(rl_filtrate_four);
        lLayouts.add(rl_filtrate_three);
        lLayouts.add(rl_filtrate_two);
        lLayouts.add(rl_filtrate_one);


        //添加到提示条文本组里面
        mTextViews.add(tv_filtrate_six);
        mTextViews.add(tv_filtrate_five);
        mTextViews.add(tv_filtrate_four);
        mTextViews.add(tv_filtrate_three);
        mTextViews.add(tv_filtrate_two);
        mTextViews.add(tv_filtrate_one);


    }

    @Override
    protected void addListener() {

        // Every row shares this activity as listener, and onClick tells them apart by view id.
        btn_filtrate_commit.setOnClickListener(this);
        tv_filtrate_location.setOnClickListener(this);


        for (int i = 0; i < lLayouts.size(); i++) {
            lLayouts.get(i).setOnClickListener(this);
        }


    }

    @Override
    protected void initView() {
        setTitle("定位选择");

        // Root parent id for the top level; every other slot starts empty, so only the top row can
        // load until a pick fills the next parent.
        strings[0] = "0";
        type = 0;

    }

    @Override
    public void onClick(View v) {
        // Level row n passes strings[n-1], the areaID picked one level above, as parent and n as
        // the slot for its own pick; for example rl_filtrate_four sends strings[2] and stores into
        // strings[3].
        switch (v.getId()) {
            case R.id.btn_dialog_commit:
                //用户点击定位完成
                commit();
                break;
            case R.id.tv_filtrate_location:
                next2();
                break;
            case R.id.rl_filtrate_six:
                GainRequest(strings[0], tv_filtrate_six,1);
                break;
            case R.id.rl_filtrate_five:
                GainRequest(strings[1], tv_filtrate_five,2);
                break;
            case R.id.rl_filtrate_four:
                GainRequest(strings[2], tv_filtrate_four,3);
                break;
            case R.id.rl_filtrate_three:
                GainRequest(strings[3], tv_filtrate_three,4);
                break;
            case R.id.rl_filtrate_two:
                GainRequest(strings[4], tv_filtrate_two,5);
                break;
            case R.id.rl_filtrate_one:
                GainRequest(strings[5], tv_filtrate_one,6);
                break;

        }
    }

    /**
     * Loads the child areas of OrgId and lets the user pick one for level num, writing its name
     * into mTextView. An empty OrgId means the level above has no pick yet, so the tap is ignored
     * and no request is sent.
     */
    private void GainRequest(final String OrgId, final TextView mTextView,final int num) {
        if(!OrgId.equals("")){
        showLoading();
        String url = "supervise/areaList";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("parentId", OrgId);
        List<Params> params = Converter.listAddSign(map);//添加签名
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {

                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS://请求网络成功
                        //下面返回的数据是查询到的条目的id
                        final List<Map<String, Object>> mListData = Converter.string2ListMap(CheckUtil.reform(mBody.get("orgAreas")));
                        //获取list中所有项目的长度
                        final String[] stringItems = new String[mListData.size()];
                        //依次循环 将条目的name拼接在字符串数组中 以供用户选择
                        for (int i = 0; i < mListData.size(); i++) {
                            // A missing areaName shows as an empty row, which keeps stringItems
                            // aligned with mListData indexes.
                            String str = "";
                            if (mListData.get(i).containsKey("areaName")) {
                                str = mListData.get(i).get("areaName").toString();
                            }
                            stringItems[i] = str;
                        }

                        final ActionSheetDialog dialog = new ActionSheetDialog(ScreenActivity2.this);

                        dialog.builder()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .setTitle("请选择");
                        //遍历数组

                        for (int i = 0; i < stringItems.length; i++) {
                            dialog.addSheetItem(stringItems[i], ActionSheetDialog.SheetItemColor.Gray,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            //which 从1开始，减1得到List集合中的下标
                                            logger.i(">>>>>>>>>>>>>>>>>>>>" + which);
                                            int mWhich = which - 1;
                                            mTextView.setText(stringItems[mWhich]);
                                            // If the picked entry has no areaID, only the label
                                            // changes and strings and type keep their old values.
                                            // Picking again at a higher level sets type to that
                                            // lower num, so deeper levels must be picked again
                                            // before commit.
                                            if (mListData.get(mWhich ).containsKey("areaID") && num >=0){
                                                strings[num] = mListData.get(mWhich ).get("areaID").toString();
                                                logger.i(">>>>>>>>>>>>>>>>>>>>num"+num);
                                                logger.i(">>>>>>>>>>>>>>>>>>>>strings[num] =:"+strings[num]);

                                                //重置后续级别的选择提示
                                                if (num < 6){
                                                    // Clears the labels below the tapped level and their
                                                    // stored ids. For num 2, i runs 2..5: labels at
                                                    // indexes 2..5 (rl_filtrate_four to rl_filtrate_one)
                                                    // reset and strings[3] to strings[6] are emptied, so
                                                    // those rows can't load until re-picked. For num 6
                                                    // the loop is skipped.
                                                    for (int i = num; i <= 5; i++) {
                                                        mTextViews.get(i).setText("请选择");
                                                        strings[i + 1] = "";
                                                    }

                                                }
                                                //记录当前选择的级别
                                                    type = num;

                                            }

                                        }
                                    });
                        }
                        dialog.show();
                        break;
                    case RequestHelper.RESPONSE_NETWORK_FAIELD://请求网络失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    default://根据服务器编码获取反馈信息
                        String str = "请稍后重试";
                        if (mBody.containsKey("info")) {
                            str = mBody.get("info").toString();
                        }
                        mDialogHelper.toastStr(str);
                        break;
                }
            }


        });
        }
    }

    /**
     * Opens the map point picker; request code 1001 is what onActivityResult matches to take the
     * coordinates back.
     */
    private void next2() {
        Intent intent_two = new Intent(this, BaiDuPOIActivity.class);
        intent_two.putExtra("from", ScreenActivity2.class);
        startActivityForResult(intent_two, 1001);
    }

    /**
     * Checks level depth, area id, longitude and latitude in that order, stopping at the first
     * failure with a toast, and only then submits.
     */
    private void commit() {

        //开始判断机构 对应的 id
        if (!unitTypeName.equals("重点单位") && !unitTypeName.equals("高危单位")) {
            // Ordinary units need type 5 or 6 (a pick at rl_filtrate_two or rl_filtrate_one); 重点单位
            // and 高危单位 also accept type 4.
            if (type  < 5) {
                mDialogHelper.toastStr("请选择园区或以下机构");
                return;
            }
        }else {
            if (type  < 4) {
                mDialogHelper.toastStr("请选择社区/警务室或以下机构");
                return;
            }
        }

        String areaID = strings[type];
        // A pick of "0" or a blank id is rejected; otherwise orgId is areaID without its last four
        // characters, so 1234567890 becomes 123456.
        if (areaID.equals("0") || CheckUtil.isBlank(areaID)) {
            mDialogHelper.toastStr("请选择所在地区域");
            return;
        }String orgId = areaID.substring(0,areaID.length() - 4);

        String longitude = tv_filtrate_longitude.getText().toString();
        // 请输入 is the label text before any map pick, so finding it means onActivityResult has not
        // filled the view yet.
        if (longitude.equals("请输入") || CheckUtil.isBlank(longitude)) {
            mDialogHelper.toastStr("请选择所在地经度");
            return;
        }
        String latitude = tv_filtrate_latitude.getText().toString();
        if (latitude.equals("请输入") || CheckUtil.isBlank(latitude)) {
            mDialogHelper.toastStr("请选择所在地纬度");
            return;
        }

        // Resolves to the three-String overload that posts the move, not the level loader.
        GainRequest(orgId, latitude, longitude);
    }

    /**
     * Posts orgId and the coordinates as displayed. Only RESPONSE_SUCCESS leads to the success
     * dialog; other modes toast and leave the screen open for another try.
     */
    private void GainRequest(final String OrgId, final String latitude, final String longitude) {
        showLoading();
        String url = "alarm/orgMove";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("orgId", OrgId);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        List<Params> params = Converter.listAddSign(map);//添加签名
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {

                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS://请求网络成功
                        getCustomDialog2();
                        break;
                    case RequestHelper.RESPONSE_NETWORK_FAIELD://请求网络失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    default://根据服务器编码获取反馈信息
                        String str = "请稍后重试";
                        if (mBody.containsKey("info")) {
                            str = mBody.get("info").toString();
                        }
                        mDialogHelper.toastStr(str);
                        break;
                }
            }


        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        // Coordinates pass through CheckUtil.reform before display, and commit
                        // later reads them back from these views. Other result codes leave the
                        // previous values in place.
                        String longitude = CheckUtil.reform(data.getStringExtra("longitude"));
                        String latitude = CheckUtil.reform(data.getStringExtra("latitude"));
                        tv_filtrate_longitude.setText(longitude);
                        tv_filtrate_latitude.setText(latitude);
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog's button closes both this activity and the static
     * LoadingActivity.loadingActivity, so that field has to hold an activity when the button is
     * pressed.
     */
    private void getCustomDialog2() {
        String content = "        企业进入搬迁审核阶段。审核通过后,贵司的法人或消防主任将收到短信通知。\n" +
                "        在没有被复核机构允许迁入前,贵司暂时登录无法使用产品所有功能。";
        String title = "提交成功";
        int imageResId = R.drawable.wancheng_01;
        customDialog = new CustomDialog_four(ScreenActivity2.this, content, title, imageResId);
        customDialog.show();
        customDialog.setClicklistener(new CustomDialog_four.ClickListenerInterface() {

            @Override
            public void doSelect() {
                customDialog.dismiss();
                finish();
                LoadingActivity.loadingActivity.finish();

            }
        });

    }

}
