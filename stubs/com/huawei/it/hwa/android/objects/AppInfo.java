// Stand-in for the HWA analytics SDK's description of the app that sends the data.
package com.huawei.it.hwa.android.objects;

public class AppInfo {

    public String appName;
    public String packageName;
    public int versionCode;
    public String versionName;
    public int uid;
}
