/*
 * A full-page state view that switches one inflated layout between loading, load-failed, no-data
 * and hidden by changing child visibilities. Each show method sets every child it relies on, so
 * they can be called in any order. init leaves the view in the loading state, but only
 * showW3Loading starts the spinner animation. Taps on the refresh text go to the listener given to
 * setOnClickListener, which is kept in a field instead of being attached to the whole view.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;

/**
 * 页面加载中组件<br>
 * 包含以下功能：1.进度条控件。2.提示文本控件。3. 布局控件。<br>
 *
 */

public class W3PageLoadingLayout extends FrameLayout {
    /**
     * 包裹的根布局
     **/
    private RelativeLayout rlParent;
    /**
     * 进度条
     **/
    private ImageView progress;
    /**
     * Container shown only in the loading state; every other state hides it.
     */
    private LinearLayout mLinearLayout;
    /** 提示 **/
    private TextView tips;
    /** 网络异常提示 **/
    private TextView tips2;
    /** 刷新 **/
    private TextView refresh;
    /**
     * Container around the refresh text; visible only in the two failure states.
     */
    private RelativeLayout mRelativeLayout;
    /**
     * 动画
     **/
    private Animation animation;

    public W3PageLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public W3PageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public W3PageLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化一些参数
     *
     * @param context
     */
    private void init(Context context) {
        // Inflates into this FrameLayout itself, so the lookups below search its own children.
        inflate(context, R.layout.view_w3_loading_fail, this);
        rlParent = (RelativeLayout) findViewById(R.id.vwlf_rl_parent);
        progress = (ImageView) findViewById(R.id.vwlf_pb);
        tips = (TextView) findViewById(R.id.vwlf_tv_tips);
        tips2 = (TextView) findViewById(R.id.vwlf_tv_tips2);
        refresh = (TextView) findViewById(R.id.vwlf_tv_refresh);

        mRelativeLayout = (RelativeLayout) findViewById(R.id.vwlf_rl_refresh);
        // The refresh tap is forwarded with this layout as the view, so setOnClickListener must be
        // called before a failure state shows refresh.
        refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(W3PageLoadingLayout.this);
            }
        });

        mLinearLayout = (LinearLayout) findViewById(R.id.vwlf_linearlayout);
        // Disabled while loading; only the two failure states enable it.
        setEnabled(false);
        initState();
        animation = AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.w3_progress_dialog_rotate); // 加载动画资源文件
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }

    /**
     * 初始化状态
     */
    private void initState() {
        mLinearLayout.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
        mRelativeLayout.setVisibility(View.GONE);
        tips2.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showW3Loading() {
        setEnabled(false);
        mLinearLayout.setVisibility(View.VISIBLE);
        mRelativeLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
        tips2.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        // Each call restarts the rotation from the beginning.
        progress.startAnimation(animation);
        setVisibility(View.VISIBLE);
    }

    public void showW3LoadingFailed() {
        showW3LoadingFailed(R.string.card_main_loading_netWork_failed);
    }

    public void showW3LoadingFailed(int resid) {
        setEnabled(true);
        setClickable(true);
        mLinearLayout.setVisibility(View.GONE);

        progress.setVisibility(View.GONE);
        // getAnimation stays null until showW3Loading has started the rotation, hence the check
        // before cancelling.
        if (progress.getAnimation() != null) { // 须取消动画
            progress.getAnimation().cancel();
        }
        tips.setVisibility(View.GONE);
        refresh.setVisibility(View.VISIBLE);
        mRelativeLayout.setVisibility(View.VISIBLE);
        refresh.setClickable(true);
        tips2.setVisibility(View.VISIBLE);
        // The icon goes above the text, with resid as the message; the no-argument overload passes
        // the network-failure string.
        tips2.setCompoundDrawablesWithIntrinsicBounds(0,
                R.mipmap.network_not_found, 0, 0);
        tips2.setText(resid);
        setVisibility(View.VISIBLE);
    }

    public void showW3LoadingNoData() {
        setEnabled(true);
        setClickable(true);
        mLinearLayout.setVisibility(View.GONE);

        progress.setVisibility(View.GONE);
        if (progress.getAnimation() != null) { // 须取消动画
            progress.getAnimation().cancel();
        }
        tips.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.VISIBLE);
        refresh.setClickable(true);
        tips2.setVisibility(View.VISIBLE);
        tips2.setCompoundDrawablesWithIntrinsicBounds(0,
                R.mipmap.icon_loading_failed, 0, 0);
        tips2.setText(R.string.card_main_laoding_failed);
        setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the failure states, this hides refresh and keeps the view disabled, showing only
     * tips2 with the caller's icon and text.
     */
    public void showNoData(int topDrawableResId, int textResId) {
        setEnabled(false);
        progress.setVisibility(View.GONE);
        if (progress.getAnimation() != null) { // 须取消动画
            progress.getAnimation().cancel();
        }
        refresh.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
        tips.setVisibility(View.GONE);
        tips2.setVisibility(View.VISIBLE);
        tips2.setCompoundDrawablesWithIntrinsicBounds(0, topDrawableResId, 0,
                0);
        tips2.setText(textResId);
        setVisibility(View.VISIBLE);
    }

    /**
     * Only the outer view and mLinearLayout change here; the next show method restores whatever
     * children it needs.
     */
    public void hide() {
        setEnabled(false);
        setVisibility(View.GONE);
        mLinearLayout.setVisibility(View.GONE);
    }

    private OnClickListener onClickListener;

    /**
     * Overridden so the whole layout gets no click handler; only the refresh text triggers this
     * listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }

}
