package com.huawei.android.knowledge.widget.tabpageindicator;

import android.support.v4.view.ViewPager;

/**
 * <b> PageIndicator </b>
 * 
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    /**
     * 
     * @param view
     *            View
     */
    void setViewPager(ViewPager view);

    /**
     * 
     * @param view
     *            View
     * @param initialPosition
     *            position
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 
     * @param item
     *            item
     */
    void setCurrentItem(int item);

    /**
     * 
     * @param listener
     *            OnPageChangeListener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 
     */
    void notifyDataSetChanged();
}
