// Stand-in for the HWA analytics SDK's shared constants.
package com.huawei.it.hwa.android.common;

public class HwaConstants {

    /** Lock around loading, writing and resetting the current session. */
    public static final Object saveOnlineConfigMutex = new Object();

    private HwaConstants() {
    }
}
