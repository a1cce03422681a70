/*
 * ListView that shows a floating panel next to its scrollbar while it scrolls. It registers itself
 * as its own scroll listener and forwards every callback to the listener set through
 * setOnScrollListener. On each scroll it computes the scrollbar thumb's center, places the panel
 * there clamped to the view, and finds the row under that center. It notifies
 * OnPositionChangedListener only when that row changes, so the listener can fill the panel. The
 * panel is never added as a child, so it is measured, laid out and drawn by hand; it hides one
 * second after scrolling goes idle.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动时在滚动条旁边显示一个浮动面板(如时钟)的ListView。面板中心对着的条目变化时通知监听者，
 * 由监听者更新面板的内容。
 */
public class ExtendedListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPositionChangedListener {
        void onPositionChanged(ExtendedListView listView, int position, View scrollBarPanel);
    }

    /** 停止滚动后面板保留的时间 */
    private static final int PANEL_HIDE_DELAY = 1000;
    private OnScrollListener mOnScrollListener;
    private OnPositionChangedListener mPositionChangedListener;
    private View mScrollBarPanel;
    private int mScrollBarPanelPosition = 0;
    private int mLastPosition = -1;
    private int mScrollState = SCROLL_STATE_IDLE;

    /**
     * Posted with a delay and cancelled on each scroll, so the panel disappears only after
     * PANEL_HIDE_DELAY ms without scrolling.
     */
    private final Runnable mHideScrollBarPanel = new Runnable() {
        @Override public void run() {
            if (null != mScrollBarPanel) {
                mScrollBarPanel.setVisibility(View.GONE);
                invalidate();
            }
        }
    };

    public ExtendedListView(Context context) {
        this(context, null);
    }

    public ExtendedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers on super because this class's own setOnScrollListener only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }

    @Override public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mPositionChangedListener = listener;
    }

    /**
     * 设置滚动条旁的面板布局
     */
    public void setScrollBarPanel(int layoutId) {
        // The list is passed as parent only to build layout params; the panel is not attached and
        // stays hidden until the first scroll that places it.
        mScrollBarPanel = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        mScrollBarPanel.setVisibility(View.GONE);
        requestLayout();
    }

    /**
     * 记下面板最后对着的位置，这个位置再次出现时不再通知
     */
    public void setLastInvisiblePosition(int position) {
        // Setting the row the panel currently shows suppresses the next callback for that same
        // row.
        mLastPosition = position;
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Going idle restarts the hide timer; other states leave any scheduled hide for onScroll
        // to cancel.
        if (scrollState == SCROLL_STATE_IDLE) {
            removeCallbacks(mHideScrollBarPanel);
            postDelayed(mHideScrollBarPanel, PANEL_HIDE_DELAY);
        }
        if (null != mOnScrollListener) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Without a panel, a listener, visible rows or a laid-out height there is nothing to
        // place.
        if (null != mScrollBarPanel && null != mPositionChangedListener && visibleItemCount > 0
                && getHeight() > 0) {
            int extent = computeVerticalScrollExtent();
            int range = computeVerticalScrollRange();
            // range <= extent means all content fits and there is no thumb to follow; the check
            // also keeps range - extent above zero for the division below.
            if (range > extent) {
                int offset = computeVerticalScrollOffset();
                int height = getHeight();
                int panelHeight = mScrollBarPanel.getMeasuredHeight();
                // 滚动条滑块的中心
                int thumbHeight = height * extent / range;
                // With height 1000, extent 500, range 2000 and offset 750, the thumb is 250 tall
                // and its center is 750 * 750 / 1500 + 125 = 500.
                int thumbCenter = (height - thumbHeight) * offset / (range - extent) + thumbHeight / 2;
                // Centers the panel on the thumb, clamped to 0..height - panelHeight; a 100-tall
                // panel at center 500 gets top 450.
                mScrollBarPanelPosition = Math.max(0, Math.min(height - panelHeight, thumbCenter - panelHeight / 2));

                // Falls back to the first visible row if the center lands in a divider gap between
                // children.
                int position = firstVisibleItem;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getTop() <= thumbCenter && thumbCenter <= child.getBottom()) {
                        position = firstVisibleItem + i;
                        break;
                    }
                }
                if (position != mLastPosition) {
                    mLastPosition = position;
                    mPositionChangedListener.onPositionChanged(this, position, mScrollBarPanel);
                    // 内容改变后重新量一次面板
                    measurePanel();
                }
                layoutPanel();
                removeCallbacks(mHideScrollBarPanel);
                // While scrolling continues the hide stays cancelled; an onScroll arriving after
                // idle schedules its own hide.
                if (mScrollState == SCROLL_STATE_IDLE) {
                    postDelayed(mHideScrollBarPanel, PANEL_HIDE_DELAY);
                }
                mScrollBarPanel.setVisibility(View.VISIBLE);
                invalidate();
            }
        }
        if (null != mOnScrollListener) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != mScrollBarPanel) {
            measurePanel();
        }
    }

    private void measurePanel() {
        // AT_MOST lets the panel size to its content but never larger than the list.
        measureChild(mScrollBarPanel, MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (null != mScrollBarPanel) {
            layoutPanel();
        }
    }

    private void layoutPanel() {
        // Puts the panel's right edge against the vertical scrollbar; its top is the clamped
        // position from the last onScroll, 0 before any scroll.
        int left = getMeasuredWidth() - mScrollBarPanel.getMeasuredWidth() - getVerticalScrollbarWidth();
        mScrollBarPanel.layout(left, mScrollBarPanelPosition, left + mScrollBarPanel.getMeasuredWidth(),
                mScrollBarPanelPosition + mScrollBarPanel.getMeasuredHeight());
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (null != mScrollBarPanel && mScrollBarPanel.getVisibility() == View.VISIBLE) {
            // The panel is not a child, so it is drawn explicitly after the rows, on top of them.
            drawChild(canvas, mScrollBarPanel, getDrawingTime());
        }
    }
}
