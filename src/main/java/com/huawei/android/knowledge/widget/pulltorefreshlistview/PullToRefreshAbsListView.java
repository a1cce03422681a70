/*
 * Adapts the pull-to-refresh base to any AbsListView. It installs itself as the list's scroll
 * listener, forwards both callbacks to the listener set through setOnScrollListener, and answers
 * the base's top and bottom checks from the first and last visible children. With scroll loading
 * enabled, a scroll that comes to rest at the bottom starts a load. It does not when a refresh is
 * running or the footer is in NO_MORE_DATA.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * 列表类的下拉刷新：判断顶部和底部，打开滑动加载后滑到底部就加载更多(尾部滚出来显示加载中)。
 */
abstract class PullToRefreshAbsListView<T extends AbsListView> extends PullToRefreshBase<T> implements
        AbsListView.OnScrollListener {
    private AbsListView.OnScrollListener mScrollListener;

    PullToRefreshAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Order matters: startLoading sets the loading state first, so resetFooterLayout scrolls
        // the footer out to its content height instead of hiding it.
        if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && !isPullRefreshing()
                && hasMoreData() && isReadyForPullUp()) {
            startLoading();
            resetFooterLayout();
        }
        if (null != mScrollListener) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 尾部处于"没有更多数据"时不再加载
     */
    private boolean hasMoreData() {
        return getFooterLoadingLayout().getState() != ILoadingLayout.State.NO_MORE_DATA;
    }

    @Override protected boolean isReadyForPullDown() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        // An empty or childless list counts as being at the top, so pull-down refresh still works
        // with no data.
        if (null == adapter || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The first row must sit fully down at the top padding, not just be visible.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override protected boolean isReadyForPullUp() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (null == adapter || adapter.isEmpty() || list.getChildCount() == 0) {
            // An empty list is never at the bottom, so it cannot load more.
            return false;
        }
        if (list.getLastVisiblePosition() < list.getCount() - 1) {
            return false;
        }
        View lastChild = list.getChildAt(list.getChildCount() - 1);
        // The last row must be the adapter's last item and end at or above the bottom padding.
        return lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
