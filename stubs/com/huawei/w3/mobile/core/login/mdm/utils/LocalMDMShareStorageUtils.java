// Stand-in for the w3 mobile SDK's MDM credential store. Sign-in is not rebuilt: the account and password are
// read from the system properties w3.mdmAccount / w3.mdmPassword and are empty when not set (no stored credential).
package com.huawei.w3.mobile.core.login.mdm.utils;

public class LocalMDMShareStorageUtils {

    private LocalMDMShareStorageUtils() {
    }

    public static String getMDMAccount() {
        return System.getProperty("w3.mdmAccount", "");
    }

    public static String getMDMPassword() {
        return System.getProperty("w3.mdmPassword", "");
    }
}
