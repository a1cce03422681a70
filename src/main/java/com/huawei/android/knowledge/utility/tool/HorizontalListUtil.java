package com.huawei.android.knowledge.utility.tool;

/**
 * 横向列表用到的工具
 */
public class HorizontalListUtil {

    /**
     * 同 utils.DensityUtil
     */
    public static class DensityUtil extends com.huawei.android.knowledge.utils.DensityUtil {
    }
}
