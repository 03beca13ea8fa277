/*
 * A "more" tab fragment with nine rows and an exit button that all share one click handler: most
 * rows open an activity, one runs an update check and exit asks to confirm logout. onCreateView
 * builds helpers, finds views, attaches listeners, then marks isPrepared and calls lazyLoad, which
 * sets the title only when the views are ready and isVisible is true. The update check posts
 * signed parameters to "user/appVersion", compares the server's version number with the installed
 * one and offers a download dialog when the server's is higher. Logout clears stored preferences,
 * sets a result code, opens login and finishes the host activity.
 */
package com.belmelio.community.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.common.collect.Maps;
import com.belmelio.community.activity.ChgPwdActivity;
import com.belmelio.community.activity.EntMsgActivity;
import com.belmelio.community.activity.FireMsgActivity;
import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.activity.MhqListActivity;
import com.belmelio.community.activity.NewsPageActivity;
import com.belmelio.community.activity.PersonMsgActivity;
import com.belmelio.community.activity.PersonageActivity;
import com.belmelio.community.activity.RegardActivity;
import com.belmelio.community.model.Params;
import com.belmelio.community.presenter.DialogHelper;
import com.belmelio.community.presenter.RequestHelper;
import com.belmelio.community.presenter.SharedPrefHelper;
import com.belmelio.community.presenter.UpdateHelper;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.Utils;
import com.quasarel.community.R;

import java.util.List;
import java.util.Map;

public class FragmentMainFour extends LazyFragment implements View.OnClickListener {

    /**
     * Host activity captured in initData; it is later cast to Activity for setResult and finish
     * during logout.
     */
    private Context mContext;
    private SharedPrefHelper mPrefHelper;
    private DialogHelper mDialogHelper;

    private RelativeLayout rl_four_1,
            rl_four_2,
            rl_four_3,
            rl_four_4,
            rl_four_5,
            rl_four_6,
            rl_four_7,
            rl_four_8,
            rl_four_9;

    private Button but_four_exit;

    /**
     * Result code set on the host activity just before it finishes after logout.
     */
    protected static final int RESULT_LOG_OFF = 1004;

    private RequestHelper mRequestHelper;

    /**
     * Becomes true only after the views are found and listeners attached, so lazyLoad cannot run
     * against unset fields.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_four, container, false);
        // initData must run first because the helpers need mContext, and addListener needs the
        // views that findView sets.
        initData();
        findView(view);
        addListener();
        initView();
        // The flag is set before lazyLoad so this first call can pass its guard if the fragment is
        // already visible.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    private void initData() {
        mContext = getActivity();
        mPrefHelper = new SharedPrefHelper(mContext);
        mDialogHelper = new DialogHelper(mContext);
        mRequestHelper = new RequestHelper(mContext);
    }

    private void findView(View view) {
        rl_four_1 = (RelativeLayout)view. findViewById(R.id.rl_four_1);
        rl_four_2 = (RelativeLayout)view. findViewById(R.id.rl_four_2);
        rl_four_3 = (RelativeLayout)view. findViewById(R.id.rl_four_3);
        rl_four_4 = (RelativeLayout)view. findViewById(R.id.rl_four_4);
        rl_four_5 = (RelativeLayout)view. findViewById(R.id.rl_four_5);
        rl_four_6 = (RelativeLayout)view. findViewById(R.id.rl_four_6);
        rl_four_7 = (RelativeLayout)view. findViewById(R.id.rl_four_7);
        rl_four_8 = (RelativeLayout)view. findViewById(R.id.rl_four_8);
        rl_four_9 = (RelativeLayout)view. findViewById(R.id.rl_four_9);
        but_four_exit = (Button)view. findViewById(R.id.but_four_exit);
    }

    private void addListener() {
        rl_four_1.setOnClickListener(this);
        rl_four_2.setOnClickListener(this);
        rl_four_3.setOnClickListener(this);
        rl_four_4.setOnClickListener(this);
        rl_four_5.setOnClickListener(this);
        rl_four_6.setOnClickListener(this);
        rl_four_7.setOnClickListener(this);
        rl_four_8.setOnClickListener(this);
        rl_four_9.setOnClickListener(this);
        but_four_exit.setOnClickListener(this);
    }

    private void initView() {
    }


    @Override
    protected void lazyLoad() {
        // Returns early unless both the views are ready and the fragment is visible, so the title
        // is set only when both hold.
        if (!isPrepared || !isVisible) {
            return;
        }
        setTitle("更多");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_four_1:
                startActivity(EntMsgActivity.class);
                break;
            case R.id.rl_four_2:
                startActivity(PersonMsgActivity.class);
                break;
            case R.id.rl_four_3:
                startActivity(FireMsgActivity.class);
                break;
            case R.id.rl_four_4:
                startActivity(MhqListActivity.class);
                break;
            case R.id.rl_four_5:
                startActivity(NewsPageActivity.class);
                break;
            case R.id.rl_four_6:
                startActivity(PersonageActivity.class);
                break;
            case R.id.rl_four_7:
                startActivity(ChgPwdActivity.class);
                break;
            case R.id.rl_four_8:
                // This row runs the update check in place of opening a screen.
                UpdataApp();
                break;
            case R.id.rl_four_9:
                startActivity(RegardActivity.class);
                break;
            case R.id.but_four_exit:
                doLogout();
                break;
        }
    }

    /**
     * 检测更新
     */
    private void UpdataApp() {
        // The loading indicator shown here is dismissed first thing in the callback, whatever the
        // response mode.
        showLoading();
        String url = "user/appVersion";
        Map<String,Object> map = Maps.newHashMap();
        // The access token comes from stored preferences, and the app key and type are fixed;
        // Converter.listAddSign turns the map into the signed parameter list.
        map.put("accesstoken",mPrefHelper.getAccesstoken());
        map.put("appkey","1");
        map.put("appType","UNIT_ANDROID");

        List<Params> params = Converter.listAddSign(map);
        mRequestHelper.verify(params, url, new RequestHelper.OnResultListener() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody) {
                dismissProgressDialog();
                switch (responseMode) {
                    case RequestHelper.RESPONSE_SUCCESS:
                        // A missing "appVersion" key and an empty JSON value both end with the
                        // same toast and no dialog.
                        if (!mBody.containsKey("appVersion")) {
                            mDialogHelper.toastStr("暂无版本号,请稍后重试");
                            return;
                        }
                        String appVersionJson = mBody.get("appVersion").toString();
                        logger.i(appVersionJson);
                        if(CheckUtil.isEmptyForJson(appVersionJson)){
                            mDialogHelper.toastStr("暂无版本号,请稍后重试");
                            return;
                        }
                        Map<String, Object> appVersion = Converter.string2Map(mBody.get("appVersion").toString());
                        String nowVersion = Utils.getAppVersions(mContext);
                        // The installed version string and the server's version string are both
                        // cut at the same offset, and the rest is parsed as an integer, so the two
                        // numbers compare like with like; for example 12 installed against 13 on
                        // the server opens the download dialog.
                        int nowVersionNum = Integer.parseInt(nowVersion.substring(18));
                        String desc = "";
                        if(appVersion.containsKey("desc")) {
                            desc = appVersion.get("desc").toString();
                        }
                        // Stays -1 when the server sends no version or a blank one, so for any
                        // non-negative installed number the check reports the latest version.
                        int newVersionNum = -1;
                        if(appVersion.containsKey("version")) {
                            String newVersion = appVersion.get("version").toString();
                            if(!CheckUtil.isBlank(newVersion)) {
                                newVersionNum = Integer.parseInt(newVersion.substring(18));
                            }
                        }
                        logger.d("now/new:" + nowVersionNum + "/" + newVersionNum);
                        if(newVersionNum>nowVersionNum){
                                // The download address is a fixed constant and does not come from
                                // the server response; only the description text does.
                                final String url = "https://downloads.example/apkversion/blast.apk";
                                logger.i("Url:" + url);
                                showDownloadAppDialog(url, desc);
                        }else{
                            mDialogHelper.toastStr("已经是最新版本");
                        }
                        break;
                    default:
                        // Any response mode other than success gets a generic retry toast.
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                }
            }
        });
    }

    /**
     * Shows the server's description with two buttons; cancel just closes the dialog, and confirm
     * starts UpdateHelper with the given address and the app name.
     */
    private void showDownloadAppDialog(final String url, String desc) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.check_update);
        builder.setMessage(desc);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new UpdateHelper(mContext, mContext.getString(R.string.app_name)).execute(url);
            }
        });
        builder.show();
    }

    /**
     * 执行注销操作
     */
    private void doLogout() {
        // The account is cleared only after the user confirms in this dialog.
        mDialogHelper.showDialog("您真的要退出此账号吗？", "",
                "确定", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button logs out; any other button does nothing.
                            case DialogInterface.BUTTON_POSITIVE:
                                // Stored preferences are cleared inside a begin/commit pair, so
                                // the cleared state is saved before the login screen opens.
                                mPrefHelper.beginTransaction();
                                mPrefHelper.clear();
                                mPrefHelper.commit();
                                ((Activity) mContext).setResult(RESULT_LOG_OFF);
                                // The result code is set before finish so whoever started the host
                                // activity receives it.
                                startActivity(LoginActivity.class);
                                ((Activity) mContext).finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
