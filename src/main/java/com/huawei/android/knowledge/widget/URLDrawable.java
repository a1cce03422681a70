/*
 * BitmapDrawable whose draw delegates to the public drawable field and draws nothing while it is
 * null.
 */
package com.huawei.android.knowledge.widget;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Html图片的占位Drawable：先画默认图，下载完成后画下载到的图
 */
public class URLDrawable extends BitmapDrawable {
    public Drawable drawable;

    @Override public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
