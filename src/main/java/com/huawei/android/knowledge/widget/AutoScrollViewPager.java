/*
 * ViewPager that asks its parent not to intercept touches while a finger is down, so a scrolling
 * container around it can't take over its swipes. The request is lifted again on ACTION_UP or
 * ACTION_CANCEL.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表里的ViewPager：手指在上面时不让外层拦截，横向滑动翻页
 */
public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // DOWN, MOVE and other actions renew the request on each event, so it holds for the whole
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL);
        return super.dispatchTouchEvent(ev);
    }
}
