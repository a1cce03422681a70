package com.huawei.android.knowledge.utility.tool;

import com.huawei.android.knowledge.utils.DensityUtil;

/**
 * 同 utils.DensityUtil
 */
public class DensityUtils extends DensityUtil {
}
