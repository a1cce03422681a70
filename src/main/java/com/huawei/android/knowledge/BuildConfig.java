package com.huawei.android.knowledge;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.huawei.android.knowledge";
    public static final String BUILD_TYPE = "RELEASE_EXTRANET";
    public static final String FLAVOR = "w3";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final int DEVELOP_INTRANET = 1;
    public static final int DEVELOP_EXTRANET = 2;
    public static final int RELEASE_INTRANET = 3;
    public static final int RELEASE_EXTRANET = 4;
    public static final int currentEnv = RELEASE_EXTRANET;


}
