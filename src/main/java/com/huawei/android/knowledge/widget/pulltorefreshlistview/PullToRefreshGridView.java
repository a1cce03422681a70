/*
 * Plugs a plain GridView into the generic pull-to-refresh list base by returning it from
 * createRefreshableView; the one-argument constructor forwards to the two-argument one with null
 * attributes.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView的下拉刷新、上拉加载
 */
public class PullToRefreshGridView extends PullToRefreshAbsListView<GridView> {

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context);
    }
}
