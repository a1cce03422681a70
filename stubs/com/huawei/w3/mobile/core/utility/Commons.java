// Stand-in for the w3 mobile SDK's Commons: the signed-in user, the language and the application context.
// The user and language come from Java system properties (w3.user, w3.zhName, w3.enName, w3.ssoCookie, w3.language).
package com.huawei.w3.mobile.core.utility;

import android.content.Context;

public class Commons {

    public static final String DEFAULT_USER = "t00000001";
    public static final String DEFAULT_LANGUAGE = "zh";

    private Commons() {
    }

    /** The signed-in user's w3 account. */
    public static String getUserName() {
        return System.getProperty("w3.user", DEFAULT_USER);
    }

    public static String getLoginZHName() {
        return System.getProperty("w3.zhName", "测试用户");
    }

    public static String getLoginENName() {
        return System.getProperty("w3.enName", "Test User");
    }

    /** The single-sign-on cookie of the signed-in user; empty when none is set. */
    public static String getSSOCookie() {
        return System.getProperty("w3.ssoCookie", "");
    }

    /** The host's language: "zh" or "en". */
    public static String getLanguage() {
        return System.getProperty("w3.language", DEFAULT_LANGUAGE);
    }

    /** The running application, as the framework knows it. */
    public static Context getApplicationContext() {
        try {
            Object app = Class.forName("android.app.AppGlobals").getMethod("getInitialApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
