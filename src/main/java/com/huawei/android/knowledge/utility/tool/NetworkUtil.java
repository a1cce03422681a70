/*
 * Reports connectivity from the active network of the application-wide ConnectivityManager.
 * getNetworkType is the single classification: none when there is no active network or it is not
 * connected, wifi for TYPE_WIFI, and mobile for every other connected type. isNetworkConnected and
 * isWifi are shortcuts built on it.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.android.knowledge.MyApp;

/**
 * 网络状态，按应用的 ConnectivityManager 判断
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static NetworkInfo getActiveNetworkInfo() {
        // Uses the application instance, so callers need no context of their own.
        ConnectivityManager manager = (ConnectivityManager) MyApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：NETWORK_NONE 无网络，NETWORK_WIFI，NETWORK_MOBILE 数据流量或其他
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than wifi, such as ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * 当前是否连着 wifi
     */
    public static boolean isWifi() {
        return getNetworkType() == NETWORK_WIFI;
    }
}
