/*
 * Converts between dp and px using the display density from the context's resources, and reads
 * window width and display metrics. Both conversions round by adding 0.5 before truncating.
 */
package com.huawei.android.knowledge.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp 与 px 换算及屏幕尺寸。utility.tool.DensityUtils 和 HorizontalListUtil.DensityUtil 都用这里的实现。
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 1.5 gives 15.0 + 0.5, truncated to 15; 11 dp gives 16.5 + 0.5,
        // truncated to 17. For negative results the cast truncates toward zero.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dp，四舍五入
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 窗口宽度（px）
     */
    public static int getWindowWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels of the activity's default display.
        return dm.widthPixels;
    }

    /**
     * 屏幕分辨率与密度
     */
    public static DisplayMetrics initDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
