// Stand-in for the w3 host's helper that bundles use to start activities and reach the host application.
package com.huawei.w3.osgi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HostAppUtils {

    private HostAppUtils() {
    }

    /** Starts the bundle activity; a context that is not an Activity starts it in a new task. */
    public static void startActivityWithConfigurationChanged(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Context getHostApplicationContext(Context context) {
        return context.getApplicationContext();
    }

    /** The bundle and the host share one application here, so the WebView context needs no reset. */
    public static void resetWebViewContext(Context context) {
    }
}
