package com.huawei.android.knowledge.widget.tabpageindicator;

/**
 * <b> IconPagerAdapter </b>
 * 
 */
public interface IconPagerAdapter
{
    /**
     * 
     * @return int
     */
    int getIconResId(int index);

    /**
     * 
     * @return int
     */
    int getCount();
}
