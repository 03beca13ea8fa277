/*
 * Network helpers: isWifi checks the type of the active connection, and getServerIP resolves a
 * host name to an address string, logging the outcome.
 */
package com.belmelio.community.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetWorkUtil {


    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which gives false here.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }



/**
 * @Description  通过域名解析服务器IP地址
 * @Param mDNS       域名
 * @return 解析得到的IP地址，解析失败返回空字符串
 */
    public static String getServerIP(String mDNS){
        InetAddress x;
        String ip_devdiv="";
        try {
                // getByName may block on a DNS lookup; an unknown host leaves the empty string set
                // above as the result.
                x = InetAddress.getByName(mDNS);
                ip_devdiv = x.getHostAddress();
                //显示IP
                Log.d("putoutmsg","IP地址为：" + ip_devdiv);
                }
        catch (UnknownHostException e)
                {
                    e.printStackTrace();
                    Log.d("putoutmsg","域名解析出错");
                }
        return(ip_devdiv);
    }


}
