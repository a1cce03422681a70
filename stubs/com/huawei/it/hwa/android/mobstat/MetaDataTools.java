// Stand-in for the HWA analytics SDK's reader of the app's manifest meta-data.
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataTools {

    /** Manifest meta-data naming the package the analytics report; absent means the app's own package. */
    public static final String META_PACKAGE_NAME = "HWA_PACKAGE_NAME";

    private static final MetaDataTools INSTANCE = new MetaDataTools();

    private MetaDataTools() {
    }

    public static MetaDataTools getInstance() {
        return INSTANCE;
    }

    public String getPackageName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_PACKAGE_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
