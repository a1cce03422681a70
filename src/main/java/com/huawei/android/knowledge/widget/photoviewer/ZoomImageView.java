/*
 * Adds nothing: both constructors pass straight to the parent zoomable image view, exposing it
 * under this package's name.
 */
package com.huawei.android.knowledge.widget.photoviewer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 看大图用的可缩放图片，与com.huawei.android.knowledge.widget.ZoomImageView相同
 */
public class ZoomImageView extends com.huawei.android.knowledge.widget.ZoomImageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
