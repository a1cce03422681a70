/*
 * AdapterView that places every adapter item side by side and scrolls them by shifting all
 * children left by mCurrentX. Touches feed a GestureDetector that changes mCurrentX or starts a
 * Scroller fling and then requests layout. onLayout rebuilds the children if the data changed,
 * clamps mCurrentX to [0, mMaxX] and lays the children out left to right. A fling advances by
 * posting another layout request each frame until the Scroller finishes.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向排列、可左右滑动的列表
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /** 当前滚动的位置 */
    private int mCurrentX;
    /**
     * Largest scroll offset, recomputed on each layout; 0 when the content fits.
     */
    private int mMaxX;
    /** 待滚到最左边的条目，-1表示没有 */
    private int mPendingSelection = -1;
    /**
     * Starts true so the first measure or layout builds the children.
     */
    private boolean mDataChanged = true;
    private final Scroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Data changes only mark the children as stale; they are rebuilt in the next measure or
     * layout.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
        }
    };

    private final Runnable mRequestLayout = new Runnable() {
        @Override public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling so the finger takes over at the current
                // offset.
                mScroller.forceFinished(true);
                return true;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the old x minus the new x, so dragging left raises the offset;
                // clamping happens in onLayout.
                mCurrentX += (int)distanceX;
                requestLayout();
                return true;
            }

            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because the offset grows as the content moves left; the
                // fling is bounded to [0, mMaxX] and pinned vertically.
                mScroller.fling(mCurrentX, 0, (int)-velocityX, 0, 0, mMaxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only x is tested; the child index equals the adapter position because
                // fillChildren adds one child per item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Moves the observer to the new adapter, returns to the start and stops any fling.
     */
    @Override public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mCurrentX = 0;
        mScroller.forceFinished(true);
        mDataChanged = true;
        requestLayout();
    }

    @Override public View getSelectedView() {
        return null;
    }

    /**
     * 把这个条目滚到最左边(滚不到时停在最右端)
     */
    @Override public void setSelection(int position) {
        // Applied in the next onLayout, once the children and their widths exist.
        mPendingSelection = position;
        requestLayout();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An EXACTLY height keeps super's result; otherwise the height is the tallest child plus
        // vertical padding, capped by an AT_MOST size. Example: children 80 and 120 px with
        // padding 8+8 give 136, which AT_MOST 100 caps to 100.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            fillChildren(heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                height = Math.max(height, getChildAt(i).getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    /**
     * 数据改变后按adapter重建子View，旧的子View作为convertView交回adapter
     */
    private void fillChildren(int heightMeasureSpec) {
        // Runs once per data change, in whichever of onMeasure and onLayout comes first.
        if (!mDataChanged) {
            return;
        }
        mDataChanged = false;
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Old children are offered by index as convertView; items beyond the old count get
            // null.
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    getPaddingTop() + getPaddingBottom(), params.height);
            // Only a positive pixel width is exact; MATCH_PARENT and WRAP_CONTENT are both
            // measured unconstrained.
            int childWidthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fillChildren(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        int totalWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        // Example: three 200 px children with padding 10+10 in a 400 px view give a total of 620
        // and mMaxX 220.
        mMaxX = Math.max(0, totalWidth - (right - left));
        if (mPendingSelection >= 0) {
            int x = 0;
            // The item's offset is the sum of the widths before it; a position past the end sums
            // all children, and the clamp then stops at the far right.
            for (int i = 0; i < mPendingSelection && i < getChildCount(); i++) {
                x += getChildAt(i).getMeasuredWidth();
            }
            mCurrentX = x;
            mPendingSelection = -1;
        }
        // While a fling is running, its position overrides a pending selection from the same pass.
        boolean scrolling = mScroller.computeScrollOffset();
        if (scrolling) {
            mCurrentX = mScroller.getCurrX();
        }
        mCurrentX = Math.max(0, Math.min(mMaxX, mCurrentX));
        int childLeft = getPaddingLeft() - mCurrentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = getPaddingTop();
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
        // Another frame is posted only while the Scroller is still moving.
        if (scrolling && !mScroller.isFinished()) {
            post(mRequestLayout);
        }
    }

    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event even when a child handled it, so a drag that starts on a
        // clickable item still scrolls.
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
