// Stand-in for the HWA analytics SDK's data core: keeps the last session across starts and queues page
// records that are not sent at once.
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.it.hwa.android.util.LogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DataCore {

    /** A stored session idle longer than this is not continued. */
    private static final long SESSION_IDLE_MS = 300000L;
    private static final int MAX_QUEUED_PAGES = 500;
    private static final String PREFS = "hwa_last_session";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_LAST_MILLIS = "last_millis";

    private static final DataCore INSTANCE = new DataCore();

    private final List<JSONObject> pages = new ArrayList<JSONObject>();

    private DataCore() {
    }

    public static DataCore getInstance() {
        return INSTANCE;
    }

    /** Continues the stored session if it was active in the last 5 minutes, else starts a new one for the user. */
    public void loadLastSession(Context context, String userId) {
        SharedPreferences prefs = prefs(context);
        String storedId = prefs.getString(KEY_SESSION_ID, null);
        long storedMillis = prefs.getLong(KEY_LAST_MILLIS, 0L);
        if (storedId != null && System.currentTimeMillis() - storedMillis <= SESSION_IDLE_MS) {
            Session.setSessionId(storedId);
            Session.setLastFirePageOrEventMillis(storedMillis);
        } else {
            Session.setSessionId(userId + "-" + UUID.randomUUID());
            Session.setLastFirePageOrEventMillis(0L);
        }
        LogUtil.debug("session " + Session.getSessionId());
    }

    public void writeLastSession(Context context) {
        prefs(context).edit()
                .putString(KEY_SESSION_ID, Session.getSessionId())
                .putLong(KEY_LAST_MILLIS, Session.getLastFirePageOrEventMillis())
                .commit();
    }

    /**
     * Queues a page record for a later upload.
     *
     * @param sent whether the record already reached the collector
     */
    public void putPage(Context context, JSONObject page, boolean sent) {
        synchronized (pages) {
            if (sent) {
                return;
            }
            if (pages.size() >= MAX_QUEUED_PAGES) {
                pages.remove(0);
            }
            pages.add(page);
        }
        LogUtil.debug("page queued: " + page);
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
