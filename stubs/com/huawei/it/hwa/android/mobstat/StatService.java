// Stand-in for the HWA analytics SDK's entry point. Page resume/pause go to the project's SessionAnalysisThread;
// custom events are logged. Nothing here changes what the app shows.
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.android.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StatService {

    private StatService() {
    }

    public static void sendUserId(Context context, String userId) {
        Session.setUserId(userId);
        if (context != null) {
            BasicStoreTools.getInstance().saveUserId(context, userId);
        }
    }

    public static void onResume(Context context, String extendData, boolean isReal) {
        SessionAnalysisThread.getInstance().postOnResumeData(context, System.currentTimeMillis(), extendData, isReal);
    }

    public static void onPause(Context context, String extendData, boolean isReal) {
        SessionAnalysisThread.getInstance().postOnPauseData(context, System.currentTimeMillis(), extendData, isReal);
    }

    public static void onEvent(Context context, String eventId, String eventVersion, String label, String eventType,
            int count, String extendData, boolean isReal) {
        JSONObject event = new JSONObject();
        try {
            event.put("e_id", eventId);
            event.put("e_v", eventVersion);
            event.put("label", label);
            event.put("e_t", eventType);
            event.put("acc", count);
            event.put("biz", extendData);
            event.put("t", System.currentTimeMillis());
            event.put("ssid", Session.getSessionId());
            event.put("uid", Session.getUserId());
        } catch (JSONException e) {
            LogUtil.error("StatService onEvent:" + e);
        }
        LogUtil.debug("event: " + event);
    }
}
