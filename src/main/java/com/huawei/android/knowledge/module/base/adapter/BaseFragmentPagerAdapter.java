/*
 * ViewPager adapter whose pages are the given Fragment list, in order. FragmentPagerAdapter calls
 * getItem only for pages it has not created yet, and the page count is the list size.
 */
package com.huawei.android.knowledge.module.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
* @ClassName: BaseFragmentPagerAdapter
* @Description: 以固定Fragment列表为页面的ViewPager适配器
*
*/
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Needs a non-null list.
        return fragments.size();
    }
}
