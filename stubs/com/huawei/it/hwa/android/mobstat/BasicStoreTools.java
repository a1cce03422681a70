// Stand-in for the HWA analytics SDK's small persistent store (the user id).
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.SharedPreferences;

public class BasicStoreTools {

    private static final String PREFS = "hwa_basic_store";
    private static final String KEY_USER_ID = "user_id";

    private static final BasicStoreTools INSTANCE = new BasicStoreTools();

    private BasicStoreTools() {
    }

    public static BasicStoreTools getInstance() {
        return INSTANCE;
    }

    /** The stored user id, "0" when none was stored. */
    public String loadUserId(Context context) {
        return prefs(context).getString(KEY_USER_ID, "0");
    }

    public void saveUserId(Context context, String userId) {
        prefs(context).edit().putString(KEY_USER_ID, userId).commit();
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
