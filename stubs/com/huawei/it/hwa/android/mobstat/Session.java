// Stand-in for the HWA analytics SDK's in-process session state (session id, user, page ids).
package com.huawei.it.hwa.android.mobstat;

import java.util.HashMap;
import java.util.Map;

public class Session {

    private static String sessionId;
    private static long lastFirePageOrEventMillis;
    private static String userId;
    private static String lastPageId;
    private static final Map<String, String> pageIds = new HashMap<String, String>();

    private Session() {
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }

    public static synchronized void setSessionId(String id) {
        sessionId = id;
    }

    public static synchronized long getLastFirePageOrEventMillis() {
        return lastFirePageOrEventMillis;
    }

    public static synchronized void setLastFirePageOrEventMillis(long millis) {
        lastFirePageOrEventMillis = millis;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized String getPageIdByPageName(String pageName) {
        return pageIds.get(pageName);
    }

    public static synchronized void putPageId(String pageName, String pageId) {
        pageIds.put(pageName, pageId);
    }

    public static synchronized void setLastPageId(String pageId) {
        lastPageId = pageId;
    }
}
