/*
 * Logs a user in against a server. verify checks for an active network, then posts the user name
 * and password to the login path under the base URL and reports the outcome to an
 * OnResultListener. Results are a code plus a string: RESPONSE_TRUE with the user object as a JSON
 * string, or RESPONSE_FALSE with a message. Each call delivers one result, through the
 * asynchronous post callback or directly when offline.
 */
package com.belmelio.community.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.collect.Maps;
import com.belmelio.community.model.Params;
import com.belmelio.community.utils.AdLog;
import com.belmelio.community.utils.CheckUtil;
import com.belmelio.community.utils.Converter;
import com.belmelio.community.utils.OkHttpUtils;

import java.util.List;
import java.util.Map;

public class VerificationHelper {

    /**
     * Codes passed to OnResultListener.resultHandle, one for success and one for every kind of
     * failure.
     */
    public static final int RESPONSE_TRUE = 5000,RESPONSE_FALSE = 5001;

    private OnResultListener mOnResultListener;
    private OnVerifyResponseListener mVerifyResponseListener;
    private Context mContext;
    private String url;

    private AdLog logger;

    public VerificationHelper(Context context, String url){
        this.mContext = context;
        this.logger = AdLog.clog();
        this.url = url;
    }

    /**
     * Any exception while reading the network state is printed and counted as no network.
     */
    public boolean isConnectable(){
        logger.d();
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                // A connection still being set up also counts as connectable.
                if (info != null && info.isConnectedOrConnecting()) {
                    logger.i("connectable = true有网");
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        logger.i("connectable = false没网");
        return false;
    }

    public void verify(Map<String,String> paramMap, OnResultListener onResultListener){
        verify(url,paramMap,onResultListener);
    }

    /**
     * The listener is kept in a field. When offline it is called at once before returning, and no
     * request is sent.
     */
    public void verify(String url,Map<String,String> paramMap, OnResultListener onResultListener){
        logger.d();
        this.mOnResultListener = onResultListener;
        if(!isConnectable()) {
            mOnResultListener.resultHandle(RESPONSE_FALSE, "网络连接失败");
        }else {
            // Only the usr and pwd entries of the map are used, each passed through
            // CheckUtil.reform first.
            String usr = CheckUtil.reform(paramMap.get("usr"));
            String pwd = CheckUtil.reform(paramMap.get("pwd"));
            GainRequest(usr, pwd, url);
        }
    }

    private void GainRequest(String usr,String pwd,String url) {
        // Copied to a final local so the callback answers this call's listener even if verify runs
        // again before the response arrives.
        final OnResultListener listener = mOnResultListener;
        String urlStr = url + "/app/v1/user/login";
        Map<String, Object> params_ = Maps.newHashMap();
        params_.put("userName", usr);
        params_.put("userPwd", pwd);
        // Fixed fields sent with every login alongside the credentials.
        params_.put("type","UNIT");
        params_.put("appkey", "1");
        List<Params> params = Converter.listAddSign(params_);

        logger.d("登录URL:"+urlStr);
        logger.i(params);
        OkHttpUtils.post(urlStr, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                logger.i(response);
                if (CheckUtil.isEmptyForJson(response)) {
                    listener.resultHandle(RESPONSE_FALSE, "返回值为空");
                } else {
                    Map<String, Object> rMap = Converter.string2Map(response);
                    // A missing status stays empty, which falls to the failure branch with info,
                    // itself empty when absent.
                    String status = "";
                    if (rMap.containsKey("status")) {
                         status = rMap.get("status").toString();
                    }
                    String info = "";
                    if (rMap.containsKey("info")) {
                        info = rMap.get("info").toString();
                    }

                    // Only status 10000 counts as success. The user object is read from data.user
                    // by parsing each nested level from its string form, then sent back
                    // re-serialised as the message.
                    if (status.equals("10000")) {
                        Map<String, Object> mUser = Converter.string2Map(Converter.string2Map(rMap.get("data").toString()).get("user").toString());
                        String body = Converter.map2String(mUser);
                        listener.resultHandle(RESPONSE_TRUE, body);
                    } else {
                        listener.resultHandle(RESPONSE_FALSE, info);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Transport failures report the same message as having no network.
                listener.resultHandle(RESPONSE_FALSE, "网络连接失败");
            }
        },params);
    }


    public interface OnVerifyResponseListener{
        public void response(String responseStr);
    }

    public interface OnResultListener{
        public void resultHandle(int code,String info);
    }
}
