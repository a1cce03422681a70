// Stand-in for the HWA analytics SDK's helpers that name the current page and describe the app.
package com.huawei.it.hwa.android.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.it.hwa.android.objects.AppInfo;

public class CommonUtil {

    private CommonUtil() {
    }

    /** The class name of the page (activity) the context belongs to. */
    public static String getActivityName(Context context) {
        return context.getClass().getName();
    }

    public static AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        ApplicationInfo app = context.getApplicationInfo();
        info.packageName = context.getPackageName();
        info.uid = app.uid;
        PackageManager pm = context.getPackageManager();
        CharSequence label = app.loadLabel(pm);
        info.appName = label == null ? info.packageName : label.toString();
        try {
            PackageInfo pkg = pm.getPackageInfo(info.packageName, 0);
            info.versionCode = pkg.versionCode;
            info.versionName = pkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            info.versionName = "";
        }
        return info;
    }
}
