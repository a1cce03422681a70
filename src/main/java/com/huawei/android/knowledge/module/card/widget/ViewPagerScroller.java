/*
 * Makes a ViewPager's page animations last a fixed time by putting this Scroller into the pager's
 * private mScroller field. Both startScroll overloads drop the duration they are given and use
 * mScrollDuration, which is 2000 ms unless changed.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager滑动速度控制，替换ViewPager内部的Scroller
 */
public class ViewPagerScroller extends Scroller {

    // 翻页动画时长（毫秒）
    private int mScrollDuration = 2000;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * 设置翻页动画时长
     */
    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /**
     * 用本Scroller替换ViewPager的mScroller
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // If reflection fails, only the stack trace is printed, and the pager keeps its own
            // scroller and timing.
            mScroller.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
