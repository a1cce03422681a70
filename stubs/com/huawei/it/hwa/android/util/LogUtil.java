// Stand-in for the HWA analytics SDK's logger.
package com.huawei.it.hwa.android.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "HWA";

    private LogUtil() {
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
