/*
 * Footer row shown below the list while more rows load, built from an inflated layout with a
 * container, a progress bar and a hint text. On every state change all three views are hidden
 * first. After that the parent's handling runs, and the per-state hooks show again only what their
 * state needs: text while pulling, progress plus loading text while refreshing, and messages for
 * no more data or failure. All view changes are skipped in the layout editor.
 */
package com.huawei.android.knowledge.widget.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

public class FooterLoadingLayout extends LoadingLayout {
    private ProgressBar mProgressBar; // 加载图片
    private TextView mHintView; // 加载文字
    private LinearLayout load_footer_content;

    public FooterLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Looks up the child views of the inflated footer and puts it into RESET so the hint text is
     * set from the start.
     */
    private void init(Context context) {
        mProgressBar = (ProgressBar)findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = (TextView)findViewById(R.id.pull_to_load_footer_hint_textview);
        load_footer_content = (LinearLayout)findViewById(R.id.pull_to_load_footer_content);
        setState(ILoadingLayout.State.RESET);
    }

    @Override protected View createLoadingView(Context context, AttributeSet attrs) {
        // Inflated with no parent, so the root's layout params from the XML are not applied here.
        return LayoutInflater.from(context).inflate(R.layout.pull_to_load_footer, null);
    }



    /**
     * Uses the real content height when the content view exists.
     */
    @Override public int getContentSize() {
        View view = findViewById(R.id.pull_to_load_footer_content);
        if (null != view) {
            return view.getHeight();
        }
        // Fallback of 40dp, truncated to whole pixels. For example, density 3.0 gives 120 px and
        // density 1.5 gives 60 px.
        return (int)(getResources().getDisplayMetrics().density * 40);
    }

    @Override protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        if (isInEditMode()) {
        } else {
            // Hiding everything here means a hook that does not touch the progress bar leaves it
            // gone. Only onRefreshing turns it back on.
            mProgressBar.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
            load_footer_content.setVisibility(View.GONE);
        }
        super.onStateChanged(curState, oldState);
    }

    @Override protected void onReset() {
        if (isInEditMode()) {
        } else {
            // onReset makes the container visible and sets the hint text, but it does not make the
            // hint view visible itself.
            load_footer_content.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
        }

    }

    @Override protected void onPullToRefresh() {
        if (isInEditMode()) {
        } else {
            load_footer_content.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
        }
    }

    @Override protected void onReleaseToRefresh() {
        if (isInEditMode()) {
        } else {
            load_footer_content.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
        }
    }

    @Override protected void onRefreshing() {
        if (isInEditMode()) {
        } else {
            load_footer_content.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            // Refreshing is the only state that shows the spinner. The hint switches to the
            // loading text.
            mHintView.setText(R.string.pull_to_refresh_refreshing_loading);
        }
    }

    @Override protected void onNoMoreData() {
        if (isInEditMode()) {
        } else {
            load_footer_content.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mHintView.setText(R.string.pushmsg_center_no_more_msg);
            // The "no more" message hides itself after 2000 ms. The runnable hides the container
            // whatever state the footer is in by then.
            postDelayed(new Runnable() {
                @Override public void run() {
                    load_footer_content.setVisibility(View.GONE);
                }
            }, 2000);  
        }
    }

    @Override protected void onFail() {
        if (isInEditMode()) {

        } else {
            // Failure shows the container and the failure text, with the spinner kept hidden.
            load_footer_content.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mHintView.setText(R.string.pushmsg_center_fail);
        }
    }

    /**
     * The footer has no last-updated label to show.
     */
    @Override public void setLastUpdatedLabel(CharSequence label) {
        // noop
    }
}
