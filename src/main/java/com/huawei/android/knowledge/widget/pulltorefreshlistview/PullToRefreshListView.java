/*
 * Puts a ListView inside the generic pull-to-refresh base and forwards common list calls (adapter,
 * item clicks, selection, divider) to the view returned by getRefreshableView, so callers need not
 * reach into it. setNotMore switches the footer loading layout between its reset and no-more-data
 * states.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView的下拉刷新、上拉加载
 */
public class PullToRefreshListView extends PullToRefreshAbsListView<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // A zero (transparent) cache color hint stops the list from painting a solid background
        // while it scrolls, so whatever lies behind it stays visible.
        listView.setCacheColorHint(0);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public void setDivider(Drawable divider) {
        getRefreshableView().setDivider(divider);
    }

    public void setDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }

    /**
     * false：已经是最后一页，滑到底部不再加载；true：恢复加载
     */
    public void setNotMore(boolean isNotMore) {
        // Only the footer's state changes here; a true argument gives RESET and false gives
        // NO_MORE_DATA, and the inner list and its adapter are left alone.
        getFooterLoadingLayout().setState(isNotMore ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }
}
