/*
 * Holds build-wide constants: an integer version stamp and a timing-log switch.
 */
package com.huawei.android.knowledge.config;

public class Switcher {
    public static final int SVN_VERSION = 20160508;

    /**
     * 是否打印接口耗时log <br>
     */
    public static final boolean NEEDTIMELOG = false; // 必须为FALSE，不要修改！！

}
