/*
 * Keeps a current and a previous State and dispatches each real change to one empty hook per
 * state, which subclasses override. The content view comes from createLoadingView, which runs
 * inside this constructor before any subclass field initializers, so implementations may rely only
 * on their arguments. REFRESHING and LOADING share one hook.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Base of the header and footer of a pull-to-refresh view. The subclass supplies the content view
 * and reacts to the state hooks; this class only keeps the state and dispatches the changes.
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
    /** 由子类创建的内容布局 */
    private View mContainer;
    /**
     * Starts as NONE, so a first setState to any other state always dispatches.
     */
    private State mCurState = State.NONE;
    private State mPreState = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = createLoadingView(context, attrs);
        addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建内容布局
     */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    /**
     * 显示或隐藏：隐藏时仍占位置，作为列表的footer时滑到底部它就可见，列表由此判断到了底部
     */
    public void show(boolean show) {
        // Any non-VISIBLE visibility, including GONE, counts as hidden and is left unchanged.
        if (show == (View.VISIBLE == getVisibility())) {
            return;
        }
        setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置最后更新的时间文本
     */
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override public void setState(State state) {
        // Repeating the current state does nothing, so hooks fire once per change; mPreState
        // records the state it changed from, for getPreState.
        if (mCurState != state) {
            mPreState = mCurState;
            mCurState = state;
            onStateChanged(state, mPreState);
        }
    }

    @Override public State getState() {
        return mCurState;
    }

    public State getPreState() {
        return mPreState;
    }

    @Override public void onPull(float scrollProgress) {
    }

    protected void onStateChanged(State curState, State oldState) {
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
            // Both loading states share the refreshing visuals.
            case LOADING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            case FAIL:
                onFail();
                break;
            // NONE has no hook.
            default:
                break;
        }
    }

    protected void onReset() {
    }

    protected void onPullToRefresh() {
    }

    protected void onReleaseToRefresh() {
    }

    protected void onRefreshing() {
    }

    protected void onNoMoreData() {
    }

    protected void onFail() {
    }
}
