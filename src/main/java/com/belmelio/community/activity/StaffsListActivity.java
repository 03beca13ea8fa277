/*
 * Shows a list of one type of internal staff and lets the user refresh it from the server or
 * change a single field of a staff member. The first rows come from a serialized list passed in
 * the starting Intent, and the "Post" extra picks the staff type that sets the title and the
 * position filter. Pulling the list from either end calls the no-argument GainRequest, which posts
 * to alarm/orgStaffs and hands the returned rows to the adapter. Results from the picker screens
 * (request codes 1001–1005) go to the four-argument GainRequest. It checks the value, posts it to
 * user/modifyUserInfo under mStaffsId, and on success reloads the list the same way.
 */
package com.belmelio.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.community.adapter.StaffsListAdapter;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.MyApp;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.IdcardUtils;
import com.belmelio.community.utils.RegularUtil;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

/**
 * 内部人员信息查看
 *
 */
public class StaffsListActivity extends RootActivity {
    /**
     * Rows shown by the adapter; filled from the Intent in receiveData and given to the adapter in
     * initView.
     */
    private List<Map<String, Object>> mList;
    private StaffsListAdapter mAdapter;
    private View tvNotice;
    private PullToRefreshListView mListView;
    /**
     * Staff position code from the "Post" extra; "1", "2" or "3" picks the title, and the value is
     * sent as the position filter on every list request.
     */
    public static String mType;
    /**
     * Target user id for field modifications; onActivityResult sends it as userId to the modify
     * request.
     */
    public static String mStaffsId;
    /**
     * In this class num is only read, by the filter log lines in onActivityResult.
     */
    public static int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal_list);
        MyApp.activityList.add(StaffsListActivity.this);
    }

    @Override
    protected void initData() {
        // Placeholder list; receiveData replaces it with the list parsed from the Intent.
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        mType = getIntent().getStringExtra("Post");
        String listStr = getIntent().getStringExtra("mList");
        // Replaces the empty list from initData with the rows the caller passed as a string.
        mList = Converter.string2ListMap(listStr);
        return true;
    }


    @Override
    protected void findView() {
        DrawerLayout dl = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Keeps the side drawer of the shared list layout closed and unopenable on this screen.
        dl.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 找到空布局赋值给NoData
        tvNotice = findViewById(R.id.iv_universal_nodata);
        // 找到ListView
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void initView() {
        // Needs receiveData to have set mType first; any value other than "1", "2" or "3" leaves
        // the title as it was.
        if (mType.equals("1")) {
            this.setTitle("法人基本信息");
        } else if (mType.equals("2")) {
            this.setTitle("安全主任基本信息");
        } else if (mType.equals("3")) {
            this.setTitle("义务消防员基本信息");
        }
        // The adapter starts with the Intent rows; no request is made here, so server data only
        // arrives after a pull.
        mAdapter = new StaffsListAdapter(mContext, mList);
        // BOTH lets pull-down and pull-up fire the same listener, so either gesture reloads the
        // whole list rather than paging.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GainRequest();
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * Fetches the staff list for mType and shows either the rows or the empty notice.
     */
    private void GainRequest() {
        this.showLoading();
        String url = "alarm/orgStaffs";
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("position", mType);
        // Converter.listAddSign turns the parameter map into the Params list sent with the
        // request.
        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {

            @Override
            public void resultHandle(int responseMode,
                                     Map<String, Object> mBody) {
                // 请求完成，隐藏对话框
                StaffsListActivity.this.dismissProgressDialog();
                // Runs before the switch so the pull indicator stops whether the request succeeded
                // or failed.
                mListView.onRefreshComplete();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // The orgStaffs value goes through CheckUtil.reform before it is parsed
                        // into row maps.
                        List<Map<String, Object>> resultList = Converter
                                .string2ListMap(CheckUtil.reform(mBody
                                        .get("orgStaffs")));
                        // An empty result shows the no-data view and hides the list; the adapter
                        // is not updated in this case.
                        if (resultList.size() == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            break;
                        }
                        tvNotice.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                        mAdapter.update(resultList);

                        break;
                    // Any response mode other than success also switches to the no-data view
                    // before the toast.
                    default:
                        tvNotice.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        if (mBody.containsKey("info")) {
                            // 如果服务器有返回信息，则用来替代“请稍后重试”显示
                            mDialogHelper.toastStr(mBody.get("info").toString());
                        } else {
                            mDialogHelper.toastStr("请稍后重试");
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Defaults for the values each request-code case fills before calling the modify request.
        Map<String, String> paramMap = Maps.newHashMap();
        String strKey = "";
        String value = "";
        // Request codes 1001–1005 map to the fields name, mobile, idcard, qualification and email.
        // Example: code 1002 with RESULT_OK and SearchResult {"mobile": v} leads to
        // GainRequest(mStaffsId, "mobile", "Mobile", v).
        switch (requestCode) {
            case 1001:
                // 选择
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        paramMap = (Map<String, String>) data
                                .getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString() + "位置:" + num + "ID:" + mStaffsId);
                        strKey = "Name";
                        value = paramMap.get("name");
                        GainRequest(mStaffsId, "name", strKey, value);
                        break;

                    default:
                        break;
                }
                break;
            case 1002:
                // 选择
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        paramMap = (Map<String, String>) data
                                .getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString() + "位置:" + num + "ID:" + mStaffsId);
                        strKey = "Mobile";
                        value = paramMap.get("mobile");
                        GainRequest(mStaffsId, "mobile", strKey, value);
                        break;

                    default:
                        break;
                }
                break;
            case 1003:
                // 选择
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        paramMap = (Map<String, String>) data
                                .getSerializableExtra("SearchResult");
                        logger.i("筛选条件：" + paramMap.toString() + "位置:" + num + "ID:" + mStaffsId);
                        strKey = "Idcard";
                        value = paramMap.get("idcard");
                        GainRequest(mStaffsId, "idcard", strKey, value);
                        break;

                    default:
                        break;
                }
                break;
            case 1004:
                // 选择
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Unlike 1001–1003, the value is not read from a SearchResult map.
                        strKey = "Qualification";
                        // Qualification comes back as a plain string in the
                        // "headUrl" extra.
                        value = data.getStringExtra("headUrl");
                        GainRequest(mStaffsId, "qualification", strKey, value);
                        break;

                    default:
                        break;
                }
                break;
            case 1005:
                // 选择
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        strKey = "Email";
                        // This result map is read with the capitalised key "Email", unlike the
                        // lowercase keys of the other cases.
                        value = ((Map<String, String>) data.getSerializableExtra("SearchResult")).get("Email");
                        GainRequest(mStaffsId, "email", strKey, value);
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Called after every case, including unmatched request codes and results other than
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends one field change for user UsrId. strKey names both the validation rule and the request
     * parameter. The value must be non-empty, must pass the phone check for "mobile", and must
     * pass the ID-card check for "idcard".
     */
    private void GainRequest(String UsrId, String strKey, String oldKey,
                             String value) {
        String url = "user/modifyUserInfo";
        // 创建Map用来存放向服务器提交的请求参数
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        map.put("userId", UsrId);
        // 添加请求参数
        if (CheckUtil.isEmptyForJson(value)) {
            mDialogHelper.toastStr("修改信息不能为空");
            return;
        } else {
            if (strKey.equals("mobile")) {
                if (!RegularUtil.isPhoneNumberValid(value)) {
                    mDialogHelper.toastStr("联系方式不正确");
                    return;
                }
            } else if (strKey.equals("idcard")) {
                // validate_effective returns the input itself when it is valid; any other string
                // is taken as the error message and shown as a toast.
                String jieguo = IdcardUtils.validate_effective(value);
                if (!jieguo.equals(value)) {
                    mDialogHelper.toastStr(jieguo);
                    return;
                }
            }
            // The parameter name is strKey (for example "mobile"); oldKey is not added to the
            // request.
            map.put(strKey, value);
        }
        List<Params> params = Converter.listAddSign(map);
        // The loading view is shown only after validation passes, so a rejected value never opens
        // it.
        this.showLoading();
        mRequestHelper.verify(params, url,
                new RequestHelper.OnResultListener() {
                    @Override
                    public void resultHandle(int responseMode,
                                             Map<String, Object> mBody) {
                        // 请求完成，隐藏对话框
                 	StaffsListActivity.this.dismissProgressDialog();
                        switch (responseMode) {
                            case RequestHelper.RESPONSE_SUCCESS:
                                // A successful change reloads the staff list so the edited row
                                // shows the new value.
                                GainRequest();
                                break;
                            default:
                                if (mBody.containsKey("info")) {
                                    // 如果服务器有返回信息，则用来替代“请稍后重试”显示
                                    mDialogHelper.toastStr(mBody.get("info")
                                            .toString());
                                } else {
                                    mDialogHelper.toastStr("请稍后重试");
                                }
                                break;
                        }
                    }

                });
    }
}
