/*
 * Holds screen width, height and density as shared statics; Constant derives its banner heights
 * from width.
 */
package com.huawei.android.knowledge.config;

/**
 * 保存挖手机的设备的一些参数信息(静态)
 *
 */
public class DeviceInfo {

    /**
     * 分辨率
     */
    public static int width;
    public static int height;
    public static float density;


}
