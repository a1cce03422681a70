/*
 * ScrollView that holds a header above a PersonPageListView and limits its own scroll to the
 * header height, so the list scrolls the rest. Interception leaves a move to the list when the
 * header is already collapsed and the finger moves up, or when the list isn't at its top and the
 * finger moves down. At scroll 0, a pull down of more than 60 dp fires OnTurnListener once per
 * gesture. Without setHeader the full child height limits the scroll; without setChildListView the
 * list is treated as at top.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 个人页外层的ScrollView：向上滑先把头部滚出去，头部收起后由里面的列表滚动；列表在顶部时向下滑
 * 先放出头部，头部全部放出后继续下拉则通知刷新。
 */
public class PersonPageScrollView extends ScrollView {

    /** 下拉刷新 */
    public interface OnTurnListener {
        void onTurn();
    }

    /** 滚动时回调：头部相对可见区的位置、已滚动的距离 */
    public interface PersonPageOnScrollChanged {
        void onScrollChanged(int top, int d);
    }

    /** 在顶部继续下拉多少dp后刷新 */
    private static final int TURN_DISTANCE_DP = 60;
    private View mHeader;
    private PersonPageListView mChildListView;
    private OnTurnListener mOnTurnListener;
    private PersonPageOnScrollChanged mOnScrollChanged;
    private float mLastY;
    /** 滑到顶部时手指的位置，-1表示还没到顶部 */
    private float mTopY = -1;
    private boolean mTurned;

    public PersonPageScrollView(Context context) {
        super(context);
    }

    public PersonPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeader(View header) {
        mHeader = header;
    }

    public void setChildListView(PersonPageListView listView) {
        mChildListView = listView;
    }

    public void setOnTurnListener(OnTurnListener listener) {
        mOnTurnListener = listener;
    }

    public void setOnScrollChangedListener(PersonPageOnScrollChanged listener) {
        mOnScrollChanged = listener;
    }

    /**
     * 最多滚动头部的高度
     */
    private int getMaxScroll() {
        // Example: content 1500 px, view 1000 px and header 300 px give min(500, 300) = 300.
        int max = getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - getHeight()) : 0;
        return mHeader == null ? max : Math.min(max, mHeader.getHeight());
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no top anchor and no refresh fired.
                mLastY = ev.getY();
                mTopY = -1;
                mTurned = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                boolean listAtTop = mChildListView == null || mChildListView.isAtTop();
                // 头部已收起，向上滑由列表滚动；列表不在顶部，向下滑也由列表滚动
                if ((dy < 0 && getScrollY() >= getMaxScroll()) || (dy > 0 && !listAtTop)) {
                    // Returning false leaves this move with the child; other moves fall through to
                    // ScrollView's own drag detection.
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTopY = -1;
                mTurned = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // At scroll 0 the first move records an anchor; moving more than 60 dp (180 px at
                // density 3) below it fires onTurn once. Leaving the top drops the anchor, so the
                // distance is measured again from where the top is next reached.
                if (getScrollY() == 0) {
                    if (mTopY < 0) {
                        mTopY = ev.getY();
                    } else if (!mTurned && ev.getY() - mTopY > TURN_DISTANCE_DP
                            * getResources().getDisplayMetrics().density) {
                        mTurned = true;
                        if (null != mOnTurnListener) {
                            mOnTurnListener.onTurn();
                        }
                    }
                } else {
                    mTopY = -1;
                }
                break;
            default:
                break;
        }
        // 不滚过头部的高度
        boolean handled = super.onTouchEvent(ev);
        // The limit is applied after each touch event that ScrollView handled.
        if (getScrollY() > getMaxScroll()) {
            scrollTo(getScrollX(), getMaxScroll());
        }
        return handled;
    }

    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != mOnScrollChanged) {
            // Without a header, its top is taken as 0.
            mOnScrollChanged.onScrollChanged(mHeader == null ? -t : mHeader.getTop() - t, t);
        }
    }
}
