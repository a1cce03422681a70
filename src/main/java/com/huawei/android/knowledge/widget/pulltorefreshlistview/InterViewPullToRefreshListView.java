/*
 * List wrapper that loads more rows as the user scrolls, not by pull gestures. Both pull gestures
 * are turned off in the constructor. Once scroll loading is enabled, a FooterLoadingLayout is
 * attached as a list footer. The first scroll-state event that comes while the last item is not
 * fully visible arms the loader and registers an adapter observer. From then on, each idle or
 * fling state with the last item visible starts a load, unless the footer says NO_MORE_DATA or
 * FAIL or the 1.5 s throttle is closed. Callers report results through onPullUpRefreshComplete,
 * onPullUpReFreshNoMoreData and onPullUpReFreshFail, which set the footer state and scroll it
 * back.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.android.knowledge.widget.PersonPageListView;

public class InterViewPullToRefreshListView extends PullToRefreshBase<ListView> implements
        AbsListView.OnScrollListener {

    /**
     * Stays false until a scroll-state event arrives with the last item not fully visible. Before
     * that, no load is started and the outside scroll listener gets no state events. It is never
     * set back to false.
     */
    private boolean isFirstPullToRefreshListView = false;
    /**
     * Load throttle. It is cleared when a load starts and set again after 1500 ms or when the
     * adapter reports new data.
     */
    private boolean isTime = true;
    /**
     * Every delegating setter and getter below acts on whatever list this field holds.
     */
    private PersonPageListView mListView;
    /**
     * Created lazily by setScrollLoadEnabled(true), so it is null until then.
     */
    private LoadingLayout mLoadMoreFooterLayout;
    /**
     * Outside listener. The inner list's own scroll listener is always this class.
     */
    private AbsListView.OnScrollListener mScrollListener;
    /**
     * When true, startLoading shows REFRESHING in the footer. When false, it shows NO_MORE_DATA
     * instead.
     */
    public boolean isNotMore = true;

    public PersonPageListView getmListView() {
        return mListView;
    }

    public void setmListView(PersonPageListView mListView) {
        this.mListView = mListView;
    }

    public InterViewPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both pull gestures are disabled, so loading only comes from scrolling once
        // setScrollLoadEnabled(true) is called.
        setPullLoadEnabled(false);
        setPullRefreshEnabled(false);
    }

    public boolean isNotMore() {
        return isNotMore;
    }

    public void setNotMore(boolean isNotMore) {
        this.isNotMore = isNotMore;
    }

    public InterViewPullToRefreshListView(Context context) {
        this(context, null);
    }

    public InterViewPullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        PersonPageListView listView = new PersonPageListView(context);
        mListView = listView;
        // Routes the list's scroll events here, where they drive loading and are then passed on to
        // mScrollListener.
        listView.setOnScrollListener(this);
        // A zero cache color hint means a transparent background while scrolling.
        listView.setCacheColorHint(0);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);

    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mListView.setOnItemLongClickListener(listener);
    }

    public void setSelection(int position) {
        mListView.setSelection(position);
    }

    public void setCacheColorHint(int color) {
        mListView.setCacheColorHint(color);
    }

    public void setDivider(Drawable divider) {
        mListView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setSelector() {
    }

    public int getFirstVisiblePosition() {
        return mListView.getFirstVisiblePosition();
    }

    public void setBackGround(int bg) {
        mListView.setBackgroundResource(bg);
        // Clears the footer's own background so the list background set just above shows through
        // it.
        if (null != mLoadMoreFooterLayout) {
            mLoadMoreFooterLayout.setBackgroundDrawable(null);
        }
    }

    /**
     * true puts the footer in RESET and false puts it in NO_MORE_DATA. While scroll loading is on,
     * getFooterLoadingLayout returns the same footer, so it gets the state twice.
     */
    public void setHasMoreData(boolean hasMoreData) {
        if (null != mLoadMoreFooterLayout) {
            mLoadMoreFooterLayout
                    .setState(!hasMoreData ? ILoadingLayout.State.NO_MORE_DATA : ILoadingLayout.State.RESET);
        }
        LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
        if (null != footerLoadingLayout) {
            footerLoadingLayout.setState(!hasMoreData ? ILoadingLayout.State.NO_MORE_DATA : ILoadingLayout.State.RESET);
        }
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mScrollListener = l;
    }

    @Override protected boolean isReadyForPullUp() {
        return isLastItemVisible();
    }

    @Override protected boolean isReadyForPullDown() {
        return isFirstItemVisible();
    }

    @Override protected void startLoading() {
        // 开始loading另一页
        super.startLoading();
        if (null != mLoadMoreFooterLayout) {
            // The base load starts first, then the footer shows REFRESHING or NO_MORE_DATA
            // according to isNotMore.
            mLoadMoreFooterLayout.setState(isNotMore() ? ILoadingLayout.State.REFRESHING : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    @Override public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        if (null != mLoadMoreFooterLayout) {
            mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    @Override protected void resetFooterLayout() {
        super.resetFooterLayout();
        if (null != mLoadMoreFooterLayout) {
            // Scrolls the list back by the footer's measured height over 2000 ms so the footer
            // moves out of view.
            mListView.smoothScrollBy(-mLoadMoreFooterLayout.getMeasuredHeight(), 2000);
        }
    }

    @Override public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);

        if (scrollLoadEnabled) {
            if (null == mLoadMoreFooterLayout) {
                // Created only once. It is added with no data and as not selectable, so taps on it
                // are not treated as item clicks.
                mLoadMoreFooterLayout = new FooterLoadingLayout(getContext());
                mListView.addFooterView(mLoadMoreFooterLayout, null, false);
            }
            // The footer starts hidden in both branches. It is only shown when
            // onScrollStateChanged starts a load.
            mLoadMoreFooterLayout.show(false);
        } else {
            if (null != mLoadMoreFooterLayout) {
                mLoadMoreFooterLayout.show(false);
            }
        }
    }

    @Override public LoadingLayout getFooterLoadingLayout() {
        // With scroll loading on, the list's own footer takes the place of the base class's
        // pull-up footer.
        if (isScrollLoadEnabled()) {
            return mLoadMoreFooterLayout;
        }
        return super.getFooterLoadingLayout();
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (isFirstPullToRefreshListView) {
            // Loading needs all three: scroll loading on, a footer not in NO_MORE_DATA, and a
            // footer not in FAIL.
            if (isScrollLoadEnabled() && hasMoreData() && hasNotFailed()) {
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                    // Both IDLE and FLING count, so a fling that reaches the end can start the
                    // load before it stops.
                    if (isReadyForPullUp() && isTime) {
                        mLoadMoreFooterLayout.show(true);
                        startLoading();
                        // 短时间内不再重复触发加载
                        isTime = false;
                        mLoadMoreFooterLayout.postDelayed(new Runnable() {
                            @Override public void run() {
                                isTime = true;
                            }
                        }, 1500);
                    }
                }
            }
            if (null != mScrollListener) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }
        } else {
            // Arms the loader only when the last item is not fully visible. Because the flag is
            // never cleared, the observer is registered only once. The adapter must already be set
            // here, since initAdapterDataChanged calls it directly.
            if (!isReadyForPullUp()) {
                isFirstPullToRefreshListView = true;
                initAdapterDataChanged();
            }
        }
    }

    public void initAdapterDataChanged() {
        ListAdapter adapter = mListView.getAdapter();
        // Reopening the throttle on onChanged lets the next scroll to the end load again as soon
        // as new rows arrive.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() {
                super.onChanged();
                isTime = true;
            }

            @Override public void onInvalidated() {
                super.onInvalidated();
            }
        });
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (null != mScrollListener) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private boolean hasMoreData() {
        // With no footer yet, more data is assumed.
        if (mLoadMoreFooterLayout == null
                || mLoadMoreFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
            return true;
        }
        return false;
    }

    private boolean isFirstItemVisible() {
        final Adapter adapter = mListView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return false;
        } else {
            int top = 0;
            // An empty list keeps top at 0, but the adapter check above already returns false for
            // an empty adapter.
            if (mListView.getChildCount() > 0) {
                top = mListView.getChildAt(0).getTop();
            }
            // The first item counts only when it is at position 0 and its top edge is not scrolled
            // above the list.
            if (mListView.getFirstVisiblePosition() == 0 && top >= 0) {
                return true;
            }
        }

        return false;
    }

    private boolean isLastItemVisible() {
        final Adapter adapter = mListView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return false;
        } else {
            final int lastItemPosition = adapter.getCount() - 1;
            final int lastVisiblePosition = mListView.getLastVisiblePosition();

            /**
             * The list may contain a footer view, so the last visible position can be past the
             * last adapter item; it is clamped and the inner condition checks getBottom().
             */
            if (lastVisiblePosition >= lastItemPosition) {
                // The footer can make the last visible position larger than the last item, so it
                // is clamped. For example, with count 10 the last item is 9; if the last visible
                // position is 10, it clamps to 9.
                final int clampedLastPosition = lastVisiblePosition > lastItemPosition ? lastItemPosition :
                        lastVisiblePosition;
                final int childIndex = clampedLastPosition - mListView.getFirstVisiblePosition();
                final int childCount = mListView.getChildCount();
                // Continuing the example, first visible 5 gives childIndex 4. With 6 children,
                // index is min(4, 5) = 4, which keeps the index inside the existing children.
                final int index = Math.min(childIndex, childCount - 1);
                final View lastVisibleChild = mListView.getChildAt(index);
                if (lastVisibleChild != null) {
                    if (lastVisibleChild instanceof FooterLoadingLayout) {
                        // A footer counts once its upper half is in view. For example, bottom 1040
                        // and height 80 give 1000, which passes against a list bottom of 1000.
                        return (lastVisibleChild.getBottom() - lastVisibleChild.getHeight() / 2) <=
                                mListView.getBottom();
                    } else {
                        return lastVisibleChild.getBottom() <= mListView.getBottom();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks no more data. If a pull-load is running, it also resets the pull-up state at once and
     * blocks touch interception. After the smooth-scroll duration it allows interception again,
     * scrolls the footer away and puts the footer back to RESET.
     */
    @Override public void onPullUpReFreshNoMoreData() {
        // 没有更多数据时
        setHasMoreData(false);
        if (isPullLoading()) {
            mPullUpState = ILoadingLayout.State.RESET;
            onStateChanged(ILoadingLayout.State.RESET, false);
            postDelayed(new Runnable() {
                @Override public void run() {
                    setInterceptTouchEventEnabled(true);
                    if (null != mLoadMoreFooterLayout) {
                        mListView.smoothScrollBy(
                                -mLoadMoreFooterLayout.getMeasuredHeight(), 2000);
                        mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
                    }
                }
            }, getSmoothScrollDuration());
            // Runs before the delayed runnable, so interception stays off for the whole
            // smooth-scroll duration.
            setInterceptTouchEventEnabled(false);
        }
    }

    public void reset() {
        // Uses the footer directly without a null check, so it needs setScrollLoadEnabled(true) to
        // have run first.
        mLoadMoreFooterLayout.show(false);
        onPullUpRefreshComplete();
    }

    // 异常状态时
    @Override public void onPullUpReFreshFail() {
        // 异常状态
        setHasFail(false);
        if (isPullLoading()) {
            mPullUpState = ILoadingLayout.State.RESET;
            onStateChanged(ILoadingLayout.State.RESET, false);
            // Same delayed sequence as the no-more-data case: after the scroll duration, touch
            // interception is allowed again and the footer is scrolled off and set back to RESET.
            postDelayed(new Runnable() {
                @Override public void run() {
                    setInterceptTouchEventEnabled(true);
                    if (null != mLoadMoreFooterLayout) {
                        mListView.smoothScrollBy(
                                -mLoadMoreFooterLayout.getMeasuredHeight(), 2000);
                        mLoadMoreFooterLayout.setState(ILoadingLayout.State.RESET);
                    }
                }
            }, getSmoothScrollDuration());
            setInterceptTouchEventEnabled(false);
        }
    }

    public void setHasFail(boolean hasHasFail) {
        // Only false has an effect. Passing true leaves the footer state as it is.
        if (!hasHasFail) {
            if (null != mLoadMoreFooterLayout) {
                mLoadMoreFooterLayout.setState(ILoadingLayout.State.FAIL);
            }
            LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
            if (null != footerLoadingLayout) {
                footerLoadingLayout.setState(ILoadingLayout.State.FAIL);
            }
        }
    }

    private boolean hasNotFailed() {
        // With no footer yet, nothing counts as failed.
        if (mLoadMoreFooterLayout == null
                || mLoadMoreFooterLayout.getState() != ILoadingLayout.State.FAIL) {
            return true;
        }
        return false;
    }
}
