/*
 * Pull-down header that turns the base class's state hooks into arrow, spinner and hint changes.
 * The constructor looks up views in the layout that createLoadingView inflated during the super
 * constructor, builds two 150 ms half-turn arrow rotations and enters RESET. onStateChanged first
 * restores the visible arrow and hidden spinner and then dispatches, so only onRefreshing has to
 * swap them. The last-updated row shows only while a non-empty label is set.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

/**
 * 下拉刷新的头部：箭头、提示文字、最后更新时间
 */
public class HeaderLoadingLayout extends LoadingLayout {
    private static final int ROTATE_ANIM_DURATION = 150;
    private View mHeaderContainer;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;
    private TextView mHeaderTimeView;
    private TextView mHeaderTimeViewTitle;
    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    public HeaderLoadingLayout(Context context) {
        this(context, null);
    }

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // findViewById works here because the super constructor already added the inflated layout.
        mHeaderContainer = findViewById(R.id.pull_to_refresh_header_content);
        mArrowImageView = (ImageView)findViewById(R.id.pull_to_refresh_header_arrow);
        mHintTextView = (TextView)findViewById(R.id.pull_to_refresh_header_hint_textview);
        mProgressBar = (ProgressBar)findViewById(R.id.pull_to_refresh_header_progressbar);
        mHeaderTimeView = (TextView)findViewById(R.id.pull_to_refresh_header_time);
        mHeaderTimeViewTitle = (TextView)findViewById(R.id.pull_to_refresh_last_update_time_text);

        // Rotates from 0 to -180 degrees about the arrow's center; setFillAfter keeps it flipped
        // until the down rotation or clearAnimation.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
        // The base state starts as NONE, so this call always runs onReset and sets the initial
        // hint.
        setState(State.RESET);
    }

    @Override protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated without a parent; the base class adds it with MATCH_PARENT width and
        // WRAP_CONTENT height.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
    }

    @Override public void setLastUpdatedLabel(CharSequence label) {
        // 没有时间时不显示"最后更新"一行
        int visibility = (null == label || label.length() == 0) ? View.GONE : View.VISIBLE;
        mHeaderTimeViewTitle.setVisibility(visibility);
        mHeaderTimeView.setVisibility(visibility);
        mHeaderTimeView.setText(label);
    }

    @Override public int getContentSize() {
        // Before layout the container height is 0, so a 60 dp fallback is used, for example 180 px
        // at density 3.
        if (null != mHeaderContainer && mHeaderContainer.getHeight() > 0) {
            return mHeaderContainer.getHeight();
        }
        return (int)(getResources().getDisplayMetrics().density * 60);
    }

    @Override protected void onStateChanged(State curState, State oldState) {
        // Set before dispatching, so the REFRESHING hook is the only one that has to change them.
        mArrowImageView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        super.onStateChanged(curState, oldState);
    }

    @Override protected void onReset() {
        mArrowImageView.clearAnimation();
        mHintTextView.setText(R.string.pushmsg_center_pull_down_text);
    }

    @Override protected void onPullToRefresh() {
        // Rotates back down only when coming from RELEASE_TO_REFRESH; after RESET the animation
        // was cleared and the arrow already points down.
        if (State.RELEASE_TO_REFRESH == getPreState()) {
            mArrowImageView.clearAnimation();
            mArrowImageView.startAnimation(mRotateDownAnim);
        }
        mHintTextView.setText(R.string.pushmsg_center_pull_down_text);
    }

    @Override protected void onReleaseToRefresh() {
        // Clearing first restarts the flip from 0 even if the down rotation is still running.
        mArrowImageView.clearAnimation();
        mArrowImageView.startAnimation(mRotateUpAnim);
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    @Override protected void onRefreshing() {
        mArrowImageView.clearAnimation();
        mArrowImageView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mHintTextView.setText(R.string.pull_to_refresh_refreshing_loading);
    }
}
