/*
 * Plugs an ExtendedListView into the generic pull-to-refresh list base through
 * createRefreshableView, building the view from the context alone; the one-argument constructor
 * forwards to the two-argument one with null attributes.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带滚动条浮动面板(ExtendedListView)的下拉刷新列表
 */
public class PullToRefreshInnerExpendListView extends PullToRefreshAbsListView<ExtendedListView> {

    public PullToRefreshInnerExpendListView(Context context) {
        this(context, null);
    }

    public PullToRefreshInnerExpendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected ExtendedListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ExtendedListView(context);
    }
}
