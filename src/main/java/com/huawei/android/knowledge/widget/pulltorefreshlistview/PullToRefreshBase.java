/*
 * Vertical LinearLayout that stacks a header, a wrapped refreshable view and a footer, and drives
 * pull-down refresh and pull-up load by scrolling itself: negative scrollY exposes the header,
 * positive scrollY the footer. onInterceptTouchEvent claims a gesture once it moves past the touch
 * slop toward an edge the content has reached. onTouchEvent then scrolls by 1/2.5 of the finger
 * movement and sets that side's state from how far it is pulled. Releasing past the content height
 * starts refreshing or loading and calls the listener. The caller must end it with a complete,
 * no-more-data or fail method, which scrolls back and pauses interception meanwhile.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载的基类。布局从上到下是头部、可刷新的View、尾部；头部和尾部用负的外边距藏起来，
 * 拉动时滚动整个布局把它们露出来。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新的回调
     */
    public interface OnRefreshListener<V extends View> {
        /** 下拉松手后刷新 */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /** 上拉或滑到底部后加载更多 */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与布局移动距离之比 */
    private static final float OFFSET_RADIO = 2.5f;
    private static final int SCROLL_DURATION = 150;
    /** 没有更多数据或加载失败的提示停留的时间 */
    private static final int HINT_DURATION = 1000;
    /** 保存最后刷新时间的文件 */
    private static final String TIME_PREFS = "pull_to_refresh_time";

    /**
     * Y of the previous event; moves are applied as deltas from it, and every down resets it.
     */
    private float mLastMotionY = -1;
    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    /** 默认可以上拉加载：有的页面不打开它却靠上拉翻页 */
    private boolean mPullLoadEnabled = true;
    private boolean mScrollLoadEnabled = false;
    /**
     * Cleared while the header or footer scrolls back after a refresh or load ends, so a new touch
     * cannot grab the layout mid-animation.
     */
    private boolean mInterceptEventEnable = true;
    /**
     * True once the current gesture is pulling. Interception then keeps claiming moves, and
     * up/cancel acts only when this gesture did the pulling.
     */
    private boolean mIsHandledTouchEvent = false;
    private int mTouchSlop;
    /**
     * Gesture-side state for each edge; only REFRESHING counts as busy, through isPullRefreshing
     * and isPullLoading.
     */
    private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
    protected ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;
    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private SmoothScrollRunnable mSmoothScrollRunnable;
    /**
     * Key for the last refresh time in TIME_PREFS; while it is null the time is shown but not
     * stored.
     */
    private String mTimeKey;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Creation order fixes the child order: header, wrapped view, footer.
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new HeaderLoadingLayout(context);
        mFooterLayout = new FooterLoadingLayout(context);
        // Called from the constructor, before subclass field initializers run, so implementations
        // may rely only on their arguments.
        mRefreshableView = createRefreshableView(context, attrs);

        // The wrapper gives the refreshable view a frame whose height onMeasure can set directly.
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 创建可以刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 是否可以下拉：内容在顶部
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 是否可以上拉：内容在底部
     */
    protected abstract boolean isReadyForPullUp();

    /**
     * 可刷新的View正好占满本布局；头部和尾部用负的外边距放到可见区域之外
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pins the wrapper to the full available height so the content fills the layout exactly,
        // for example 1600 px in a 1600 px parent; an UNSPECIFIED spec leaves the params as they
        // are.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mRefreshableViewWrapper.getLayoutParams().height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Header and footer are measured first so their heights can become negative margins before
        // LinearLayout measures the column.
        measureChild(mHeaderLayout, widthMeasureSpec, heightMeasureSpec);
        measureChild(mFooterLayout, widthMeasureSpec, heightMeasureSpec);
        ((LinearLayout.LayoutParams)mHeaderLayout.getLayoutParams()).topMargin = -mHeaderLayout.getMeasuredHeight();
        ((LinearLayout.LayoutParams)mFooterLayout.getLayoutParams()).bottomMargin = -mFooterLayout.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 拉出多少算"松开刷新"、刷新时停在哪里，都按内容的高度
        mHeaderHeight = mHeaderLayout.getContentSize();
        mFooterHeight = mFooterLayout.getContentSize();
    }

    @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Switched off only during the return scroll after a refresh or load ends.
        if (!isInterceptTouchEventEnabled()) {
            return false;
        }
        if (!isPullLoadEnabled() && !isPullRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        // The end of a gesture clears the flag so the next gesture starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once a pull is claimed, every later move goes straight to onTouchEvent without
        // rechecking.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getY() - mLastMotionY;
                // Small moves are ignored unless a refresh or load is running. mLastMotionY
                // advances only once the slop is crossed, so until then deltaY is measured from
                // the down point. With slop 24, moves of 10 and then 30 px from the down point
                // give deltas 10 (ignored) and 30 (checked).
                if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                    mLastMotionY = event.getY();
                    mIsHandledTouchEvent = isPullingDown(deltaY) || isPullingUp(deltaY);
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    private boolean isPullingDown(float deltaY) {
        // Once scrollY < 0 the pull continues in either direction; from rest the finger must move
        // down by more than half a pixel.
        return isPullRefreshEnabled() && isReadyForPullDown() && (getScrollY() < 0 || deltaY > 0.5f);
    }

    private boolean isPullingUp(float deltaY) {
        // Mirror for the footer: scrollY > 0, or a finger moving up by more than half a pixel.
        return isPullLoadEnabled() && isReadyForPullUp() && (getScrollY() > 0 || deltaY < -0.5f);
    }

    @Override public final boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                // 没有子View接收时，由本布局接下这次手势
                handled = isPullRefreshEnabled() || isPullLoadEnabled();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                // While the header is showing, every move goes to it, including upward moves that
                // shrink it; at rest only a valid downward pull starts it. Otherwise the footer
                // side is tried.
                if (getScrollY() < 0 || (getScrollY() == 0 && isPullingDown(deltaY))) {
                    // Dividing by OFFSET_RADIO makes a 250 px finger move scroll the layout 100
                    // px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    mIsHandledTouchEvent = handled = true;
                } else if (getScrollY() > 0 || isPullingUp(deltaY)) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    mIsHandledTouchEvent = handled = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a gesture that actually pulled triggers release handling; a plain tap does
                // nothing here.
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    if (getScrollY() < 0) {
                        // The refresh starts before the reset, so resetHeaderLayout sees
                        // REFRESHING and scrolls to -mHeaderHeight instead of 0.
                        if (isPullRefreshEnabled() && mPullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        }
                        resetHeaderLayout();
                    } else if (getScrollY() > 0) {
                        // Same order on the footer side: loading starts first, so the reset holds
                        // the footer open.
                        if (isPullLoadEnabled() && mPullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    /**
     * 滑到底部时自动加载更多，由子类在滚动时调用{@link #startLoading()}
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled && (null != mHeaderLayout);
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && (null != mFooterLayout);
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 下拉刷新结束：收起头部，记下刷新时间
     */
    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running, so extra calls have no effect.
        if (isPullRefreshing()) {
            // The state is reset first so resetHeaderLayout scrolls back to 0 rather than holding
            // the header open.
            mPullDownState = ILoadingLayout.State.RESET;
            onStateChanged(ILoadingLayout.State.RESET, true);
            // Interception is switched off just below and switched back on after
            // getSmoothScrollDuration ms, the length of the return scroll.
            postDelayed(new Runnable() {
                @Override public void run() {
                    setInterceptTouchEventEnabled(true);
                }
            }, getSmoothScrollDuration());
            resetHeaderLayout();
            setInterceptTouchEventEnabled(false);
            // Stores and displays the completion time, not the start time.
            saveRefreshTime();
        }
    }

    /**
     * 上拉加载结束：收起尾部
     */
    public void onPullUpRefreshComplete() {
        // Same sequence as pull-down completion, but no time is recorded.
        if (isPullLoading()) {
            mPullUpState = ILoadingLayout.State.RESET;
            onStateChanged(ILoadingLayout.State.RESET, false);
            postDelayed(new Runnable() {
                @Override public void run() {
                    setInterceptTouchEventEnabled(true);
                }
            }, getSmoothScrollDuration());
            resetFooterLayout();
            setInterceptTouchEventEnabled(false);
        }
    }

    /**
     * 没有更多数据：尾部显示提示后收起，并停止滑动加载，直到下一次下拉刷新
     */
    public void onPullUpReFreshNoMoreData() {
        endLoadingWithHint(ILoadingLayout.State.NO_MORE_DATA);
    }

    /**
     * 加载失败：尾部显示提示后收起，之后可以再次加载
     */
    public void onPullUpReFreshFail() {
        endLoadingWithHint(ILoadingLayout.State.FAIL);
    }

    private void endLoadingWithHint(final ILoadingLayout.State hint) {
        // The footer shows the hint state even when no load is running.
        mFooterLayout.setState(hint);
        // During a load the footer stays open on the hint for HINT_DURATION ms before scrolling
        // away; mPullUpState is already RESET, so resetFooterLayout then targets 0.
        if (isPullLoading()) {
            mPullUpState = ILoadingLayout.State.RESET;
            setInterceptTouchEventEnabled(false);
            postDelayed(new Runnable() {
                @Override public void run() {
                    setInterceptTouchEventEnabled(true);
                    // Skipped if a new load started during the delay, so the footer is not closed
                    // under it.
                    if (!isPullLoading()) {
                        resetFooterLayout();
                        // A FAIL hint returns the footer to RESET. NO_MORE_DATA is kept, which
                        // blocks scroll loading and the pull-up state change until startRefreshing
                        // resets it.
                        if (ILoadingLayout.State.FAIL == hint && mFooterLayout.getState() == hint) {
                            mFooterLayout.setState(ILoadingLayout.State.RESET);
                        }
                    }
                }
            }, HINT_DURATION);
        }
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        if (null != mHeaderLayout) {
            mHeaderLayout.setLastUpdatedLabel(label);
        }
        if (null != mFooterLayout) {
            mFooterLayout.setLastUpdatedLabel(label);
        }
    }

    /**
     * 最后刷新时间按这个key保存，头部显示这个时间
     */
    public void setTimeKey(String key) {
        mTimeKey = key;
        // A missing key reads as 0 and leaves the label unchanged.
        long time = getContext().getSharedPreferences(TIME_PREFS, Context.MODE_PRIVATE).getLong(key, 0);
        if (time > 0) {
            setLastUpdatedLabel(formatTime(time));
        }
    }

    private void saveRefreshTime() {
        long now = System.currentTimeMillis();
        if (null != mTimeKey) {
            SharedPreferences sp = getContext().getSharedPreferences(TIME_PREFS, Context.MODE_PRIVATE);
            // apply() writes in the background; the label updates right away either way.
            sp.edit().putLong(mTimeKey, now).apply();
        }
        setLastUpdatedLabel(formatTime(now));
    }

    private static String formatTime(long time) {
        // Formats to the minute in the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    protected boolean isPullRefreshing() {
        // Only REFRESHING counts; RELEASE_TO_REFRESH while the finger is still down does not.
        return mPullDownState == ILoadingLayout.State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return mPullUpState == ILoadingLayout.State.REFRESHING;
    }

    /**
     * 开始刷新：头部显示刷新中并回调，已停止的加载更多重新可用
     */
    protected void startRefreshing() {
        // This guard keeps the listener from being called twice for one refresh.
        if (isPullRefreshing()) {
            return;
        }
        mPullDownState = ILoadingLayout.State.REFRESHING;
        onStateChanged(ILoadingLayout.State.REFRESHING, true);
        ILoadingLayout.State footerState = mFooterLayout.getState();
        // A refresh starts over, so a footer stopped by NO_MORE_DATA or FAIL is reset and loading
        // more becomes possible again.
        if (footerState == ILoadingLayout.State.NO_MORE_DATA || footerState == ILoadingLayout.State.FAIL) {
            mFooterLayout.setState(ILoadingLayout.State.RESET);
        }
        if (null != mRefreshListener) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * 开始加载更多：尾部显示加载中并回调
     */
    protected void startLoading() {
        if (isPullLoading()) {
            return;
        }
        // Loading reuses the REFRESHING value on the pull-up side, and the footer receives
        // REFRESHING too.
        mPullUpState = ILoadingLayout.State.REFRESHING;
        onStateChanged(ILoadingLayout.State.REFRESHING, false);
        if (null != mRefreshListener) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * 状态改变时把状态交给头部(isPullDown)或尾部
     */
    protected void onStateChanged(ILoadingLayout.State state, boolean isPullDown) {
        if (isPullDown) {
            mHeaderLayout.setState(state);
        } else {
            mFooterLayout.setState(state);
        }
    }

    /**
     * 刷新中停在头部高度，否则收起头部
     */
    protected void resetHeaderLayout() {
        // With a 180 px header, a running refresh holds the layout at scrollY -180 so the header
        // stays fully visible.
        smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0);
    }

    /**
     * 加载中停在尾部高度，否则收起尾部
     */
    protected void resetFooterLayout() {
        smoothScrollTo(isPullLoading() ? mFooterHeight : 0);
    }

    protected void setInterceptTouchEventEnabled(boolean enabled) {
        mInterceptEventEnable = enabled;
    }

    protected boolean isInterceptTouchEventEnabled() {
        return mInterceptEventEnable;
    }

    protected long getSmoothScrollDuration() {
        return SCROLL_DURATION;
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // An upward move that would carry scrollY past 0 into the footer side stops at 0 instead:
        // at scrollY -30 with delta -40, -30 + 40 = 10 >= 0, so it snaps to 0.
        if (delta < 0 && (oldScrollY - delta) >= 0) {
            scrollTo(0, 0);
            return;
        }
        // A downward delta makes scrollY more negative and reveals more header; the int cast
        // truncates fractions of a pixel.
        scrollBy(0, -(int)delta);
        if (0 != mHeaderHeight) {
            // Progress is the pulled fraction of the content height and goes above 1 past the
            // threshold.
            mHeaderLayout.onPull(Math.abs(getScrollY()) / (float)mHeaderHeight);
        }
        if (isPullRefreshEnabled() && !isPullRefreshing()) {
            // Pulling out farther than the content height means release will refresh: 200 px out
            // with a 180 px header gives RELEASE_TO_REFRESH. During a refresh the state is left
            // alone.
            mPullDownState = Math.abs(getScrollY()) > mHeaderHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
                    : ILoadingLayout.State.PULL_TO_REFRESH;
            onStateChanged(mPullDownState, true);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        // Mirror for the footer: a downward move that would carry scrollY below 0 stops at 0.
        if (delta > 0 && (oldScrollY - delta) <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int)delta);
        if (0 != mFooterHeight) {
            mFooterLayout.onPull(Math.abs(getScrollY()) / (float)mFooterHeight);
        }
        if (isPullLoadEnabled() && !isPullLoading()
                && mFooterLayout.getState() != ILoadingLayout.State.NO_MORE_DATA) {
            mPullUpState = Math.abs(getScrollY()) > mFooterHeight ? ILoadingLayout.State.RELEASE_TO_REFRESH
                    : ILoadingLayout.State.PULL_TO_REFRESH;
            onStateChanged(mPullUpState, false);
        }
    }

    private void smoothScrollTo(int newScrollValue) {
        // A running animation is stopped first so two runnables never drive scrollY at once.
        if (null != mSmoothScrollRunnable) {
            mSmoothScrollRunnable.stop();
            mSmoothScrollRunnable = null;
        }
        // No runnable is posted when the layout is already at the target.
        if (getScrollY() != newScrollValue) {
            mSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), newScrollValue, getSmoothScrollDuration());
            post(mSmoothScrollRunnable);
        }
    }

    /**
     * 按时间把布局从一个位置滚到另一个位置
     */
    private final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator = new DecelerateInterpolator();
        private final int mScrollFromY;
        private final int mScrollToY;
        private final long mDuration;
        private long mStartTime = -1;
        private boolean mContinueRunning = true;

        SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mDuration = duration;
        }

        @Override public void run() {
            if (!mContinueRunning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            // The start time is taken on the first frame, not at construction, so a late first run
            // still animates over the full duration.
            if (mStartTime == -1) {
                mStartTime = now;
            }
            // The fraction runs from 0 to 1 over mDuration. At 75 of 150 ms it is 0.5, which the
            // decelerate curve turns into 0.75, so a scroll from -180 to 0 is then at -45.
            float fraction = mDuration <= 0 ? 1f : Math.min(1f, (now - mStartTime) / (float)mDuration);
            int y = mScrollFromY + Math.round((mScrollToY - mScrollFromY) * mInterpolator.getInterpolation(fraction));
            scrollTo(0, y);
            if (fraction < 1f) {
                // Reposts about every 16 ms until the fraction reaches 1, which lands exactly on
                // mScrollToY.
                postDelayed(this, 16);
            }
        }

        void stop() {
            // The flag also stops a run that was already dequeued; removeCallbacks drops a pending
            // one.
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }
}
