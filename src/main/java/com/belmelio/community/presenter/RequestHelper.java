/*
 * Sends signed parameters to the server and reduces each reply to a result code and body map for
 * an OnResultListener. verify checks connectivity first. Without a network it reports
 * RESPONSE_NETWORK_FAIELD at once; otherwise it posts to the saved server URL plus /app/v1/ and
 * the given path. The reply's status field picks the outcome: 10000 gives the parsed data body,
 * 10007 starts a token refresh, 1000186 opens LoginActivity, and any other status is a body error.
 */
package com.belmelio.community.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.collect.Maps;
import com.orhanobut.logger.Logger;
import com.belmelio.community.activity.LoginActivity;
import com.belmelio.community.model.Params;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.OkHttpUtils;

import java.util.List;
import java.util.Map;

/**
 * 接口请求，返回结果
 */
public class RequestHelper {

    public static final int RESPONSE_NETWORK_FAIELD = 1000;                            //网络不可用

    public static final int RESPONSE_SERVER_REMOVAL = 1000186;                         //账号被移除

    public static final int RESPONSE_EMPTY = 5000;

    public static final int RESPONSE_SUCCESS = 5001;

    public static final int RESPONSE_BODYERROR = 5002;

    public static final int RESPONSE_SERVER_FAILED = 9000;

    /**
     * Overwritten by each verify call and read only when the reply arrives. A reply therefore goes
     * to the listener of the latest verify on this instance.
     */
    private OnResultListener mOnResultListener;

    private Context mContext;

    protected SharedPrefHelper mPrefHelper;

    public RequestHelper(Context context) {
        this.mContext = context;
        this.mPrefHelper = new SharedPrefHelper(context);
    }

    //判断网络是否可用
    public boolean isConnectable() {
        // Any exception from the system service is printed and treated as having no network.
        boolean connectable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A network that is still connecting also counts as usable, so the request may
                // still end in onFailure.
                if (null != networkInfo && networkInfo.isConnectedOrConnecting()) {
                    connectable = true;
                    Logger.i("connectable = " + connectable + "有网");
                    return connectable;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i("connectable = " + connectable + "没网");
        return connectable;
    }

    /**
     * 验证网络是否可用
     * 请求接口
     */
    public void verify(List<Params> params, String url, OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
        if (!isConnectable()) {
            Map<String, Object> map = Maps.newHashMap();
            // Offline, the listener is called synchronously inside verify with an empty map, and
            // no request is sent.
            mOnResultListener.resultHandle(RESPONSE_NETWORK_FAIELD, map);
        } else {
            GainRequest(params, url);
        }
    }

    /**
     * 请求网络，获取返回值
     */
    private void GainRequest(List<Params> params, final String mUrl) {
        // Example: the path user/info becomes the saved server URL followed by /app/v1/user/info.
        String url = mPrefHelper.getserverURL() + "/app/v1/" + mUrl;
        Logger.i(url + "请求:" + params);
        OkHttpUtils.post(url, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Logger.i(mUrl + "响应:" + response);
                String status;
                // An empty reply gives RESPONSE_BODYERROR with an empty map, before any parsing
                // happens.
                if (CheckUtil.isEmptyForJson(response)) {
                    Map<String, Object> emptyBody = Maps.newHashMap();
                    mOnResultListener.resultHandle(RESPONSE_BODYERROR, emptyBody);
                } else {
                    Map<String, Object> map = Converter.string2Map(response);
                    // A reply without status leaves this empty and falls to the final else, as a
                    // body error carrying the whole reply map.
                    status = "";
                    if (map.containsKey("status")) {
                        status = map.get("status").toString();
                    }
                    if (status.equals("10000")) {
                        // On success only the data entry reaches the listener, parsed again from
                        // its string form.
                        Map<String, Object> mBody = Converter.string2Map(map.get("data").toString());
                        mOnResultListener.resultHandle(RESPONSE_SUCCESS, mBody);
                    } else if (status.equals("10007")) {
                        //accesstoken 过期,重新刷新
                        updateToken();
                        // The refresh runs asynchronously, so the listener gets the
                        // network-failure code and the full reply map without waiting for it.
                        mOnResultListener.resultHandle(RESPONSE_NETWORK_FAIELD, map);
                    } else if (status.equals("1000186")) {
                        //您的账号已被移除，请重新绑定
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // Inside the anonymous callback, getClass returns that callback's class.
                        // This branch calls no listener.
                        intent.putExtra("from", getClass());
                        mContext.startActivity(intent);
                    } else {
                        mOnResultListener.resultHandle(RESPONSE_BODYERROR, map);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Map<String, Object> mBody = Maps.newHashMap();
                mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED, mBody);
            }
        }, params);

    }

    /**
     * 更新access_token
     */
    private void updateToken() {
        // The refresh sends the stored access token with appkey 1, signed through
        // Converter.listAddSign like other requests.
        Map<String, Object> map = Maps.newHashMap();
        map.put("accesstoken", mPrefHelper.getAccesstoken());
        map.put("appkey", "1");
        List<Params> params = Converter.listAddSign(map);

        String url = mPrefHelper.getserverURL() + "/app/v1/user/refreshToken";
        OkHttpUtils.post(url, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Logger.i("响应:" + response);
                String status;
                Map<String, Object> map = Converter.string2Map(response);
                status = "";
                if (map.containsKey("status")) {
                    status = map.get("status").toString();
                }
                if (status.equals("10000")) {
                    Map<String, Object> mBody = Converter.string2Map(map.get("data").toString());
                    if (mBody.containsKey("user")) {
                        Map<String, Object> mUserMap = (Map<String, Object>) mBody.get("user");
                    }
                } else if (status.equals("10006")) {
                    //用户登录过期，请重新登录
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Refresh status 10006 opens LoginActivity in the same way as an account
                    // removal.
                    intent.putExtra("from", getClass());
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed refresh is only printed, and nothing is reported to any listener.
                e.printStackTrace();
            }
        }, params);
    }

    /**
     * 请求结果回调
     */
    public interface OnResultListener {
        /**
         * responseMode is one of the RESPONSE_ constants. mBody is the parsed data on success, the
         * whole reply map on status errors, and an empty map when offline, on an empty reply or on
         * failure.
         */
        void resultHandle(int responseMode, Map<String, Object> mBody);
    }

}
