/*
 * ViewPager whose touch handling is switched off: it never intercepts and never consumes touches.
 * Pages change only when code sets the current item.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动的ViewPager，只由代码切换页面
 */
public class DisScroViewPager extends ViewPager {

    public DisScroViewPager(Context context) {
        super(context);
    }

    public DisScroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to the child views and the parent.
        return false;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
