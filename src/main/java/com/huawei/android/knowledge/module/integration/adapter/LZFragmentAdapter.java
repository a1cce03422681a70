/*
 * Pager adapter with no behaviour of its own: the constructor passes the fragment manager and the
 * page fragments unchanged to BaseFragmentPagerAdapter, and everything else is inherited.
 */
package com.huawei.android.knowledge.module.integration.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.huawei.android.knowledge.module.base.adapter.BaseFragmentPagerAdapter;

import java.util.List;

/**
* @ClassName: LZFragmentAdapter
* @Description: LianZhangActivity四个页面的适配器
*
*/
public class LZFragmentAdapter extends BaseFragmentPagerAdapter {

    public LZFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
