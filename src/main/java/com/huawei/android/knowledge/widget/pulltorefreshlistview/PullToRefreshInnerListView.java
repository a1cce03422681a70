/*
 * Adds no behaviour to PullToRefreshListView; both constructors forward to it, and the
 * one-argument form passes null attributes.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在页面内部(如ViewPager的页)中的下拉刷新列表
 */
public class PullToRefreshInnerListView extends PullToRefreshListView {

    public PullToRefreshInnerListView(Context context) {
        this(context, null);
    }

    public PullToRefreshInnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
