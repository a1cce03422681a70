/*
 * A FrameLayout overlay that switches one inflated layout between three looks: a spinning
 * "loading" box, a failure or empty panel with a refresh button, and a centred icon-plus-text tip,
 * which video loading also uses. Each show method sets the visibility of the child views it needs
 * and then makes the whole overlay visible; hide makes it gone. Taps on the refresh text are
 * passed to the listener given to setOnClickListener, with this layout as the clicked view. The
 * constructors load the dimensions, inflate the children and enter the loading state, so a new
 * instance starts out showing the spinner.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;

/**
 * 加载loading过程的页面
 */
public class PageLoadingLayout extends FrameLayout {

    /**
     * tips holds the loading text or the centred tip; fail_tips holds the failure text with its
     * icon drawn above it.
     */
    private TextView tips;
    private TextView fail_tips;
    
    /**
     * Holds the spinner and tips; its background and padding change between the framed loading box
     * and a transparent, unpadded container.
     */
    private LinearLayout mLinearLayout;
    
    /**
     * Progress view for video; only showVideoLoading makes it visible.
     */
    private View viewProgressBar;

    /**
     * 动画
     */
    private Animation animation;

    private TextView refresh;

    /**
     * Receives refresh taps. The refresh view's own handler calls it with no null check, so set it
     * before the failure panel can be tapped.
     */
    private View.OnClickListener onClickListener;

    /**
     * loadingLayout转动样式
     */
    private View progressBar;

    /**
     * Pixel offsets read once in init; the plain presets use these and the showSmall presets use
     * the small_ pair.
     */
    private int fail_tips_marginTop;

    private int small_fail_tips_marginTop;
    private int refresh_btn_padding;
    private int small_refresh_btn_padding;

    public PageLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PageLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Reads the dimensions, inflates the children, caches the views, and loads the rotate
     * animation once so every loading state can reuse it. It ends in initState, so the layout is
     * visible and loading.
     */
    private void init(Context context) {
        fail_tips_marginTop = context.getResources().getDimensionPixelOffset(
                R.dimen.pageloading_fail_tips_marginTop);
        small_fail_tips_marginTop = context.getResources().getDimensionPixelOffset(
                R.dimen.pageloading_small_fail_tips_marginTop);
        refresh_btn_padding = context.getResources().getDimensionPixelOffset(
                R.dimen.pageloading_refresh_btn_padding);
        small_refresh_btn_padding = context.getResources().getDimensionPixelOffset(
        		R.dimen.pageloading_small_refresh_btn_padding);
        // Passing this as the root attaches the inflated views to this frame, which the
        // findViewById calls below rely on.
        View.inflate(context, R.layout.view_loading_fail, this);
        progressBar = findViewById(R.id.vlf_pb);
        viewProgressBar = findViewById(R.id.vlf_video_pb);
        tips = (TextView)findViewById(R.id.vlf_tv_tips);
        fail_tips = (TextView)findViewById(R.id.vlf_tv_fail_tips);
        refresh = (TextView)findViewById(R.id.vlf_tv_refresh);
        // Wraps the click so the listener gets this layout rather than the refresh view.
        refresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PageLoadingLayout.this.onClickListener.onClick(PageLoadingLayout.this);
            }
        });
        mLinearLayout = (LinearLayout)findViewById(R.id.vlf_linearlayout);

        // Stays disabled while loading; only showLoadingFail enables the layout.
        setEnabled(false);
        // 加载动画
        animation = AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.w3_progress_dialog_rotate);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        animation.setInterpolator(interpolator);

        initState();
    }

    /**
     * 显示正在加载中
     */
    public void showLoading() {
        setEnabled(false);
        initState();
    }
    
    /**
     * 显示视频加载中
     */
    public void showVideoLoading(int res, int text) {
    	// Reuses the video layout with tipsRes 0, so the text has no drawable, then shows the
    	// video progress view that showVideoLoadFail had hidden. If text is 0, only the progress
    	// view is visible.
    	showVideoLoadFail(res, text, 0);
        viewProgressBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * 显示视频加载失败
     */
    public void showVideoLoadFail(int res, int text, int tipsRes) {
    	// Here res is a colour resource for the text and tipsRes is the drawable above it; the
    	// container becomes transparent with no padding.
    	setEnabled(false);
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setPadding(0, 0, 0, 0);
        mLinearLayout.setVisibility(View.VISIBLE);
        
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);
        viewProgressBar.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        fail_tips.setVisibility(View.GONE);
        
        // The top padding is set even when the text ends up hidden.
        tips.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.video_drawablePadding), 0, 0);
        // A text id of 0 means "no message", so tips is hidden rather than given resource 0.
        if (text == 0) {
            tips.setVisibility(View.GONE);
        }else {
			tips.setCompoundDrawablesWithIntrinsicBounds(0, tipsRes, 0, 0);
			tips.setTextColor(getResources().getColor(res));
			tips.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.video_drawablePadding));
			tips.setText(text);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.search_no_content_text_size));
			tips.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * 初始化
     */
    private void initState() {
        // 设置背景颜色
        setBackgroundColor(getResources().getColor(MyApp.getInstance().resolveAttribute(R.attr.pageloading_bg)));

        // 获得dialog_loading_bg背景图
        mLinearLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dialog_loading_bg));
        // 设置paddingleft60 top30 right60 bottom30
        mLinearLayout.setPadding(60, 30, 60, 30);
        // initState undoes the other modes: the padding values are raw pixels, not dp, and the
        // framed background comes back.
        mLinearLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tips.setVisibility(View.VISIBLE);
        fail_tips.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        // Clears any icon that showCenterTips or showVideoLoadFail left on tips.
        tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A fixed ARGB colour, not a resource id.
        tips.setTextColor(0xff606776);
        tips.setText(R.string.now_loading);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.page_load_textSize));
        setVisibility(View.VISIBLE);
        // 给loadingLayout视图设置动画
        progressBar.startAnimation(animation);
    }

    /**
     * 加载失败(点击重新刷新)
     * @param res 失败图标
     * @param text 失败提示文字
     * @param color 文字颜色
     * @param marginTop 提示文字上边距
     * @param padding 刷新按钮左右内边距
     */
    public void showLoadingFail(int res, int text, int color, int marginTop, int padding) {
        // The only mode that enables the layout and makes it clickable. res is a drawable id, text
        // a string id, color a colour resource id, and marginTop and padding are pixels.
        setEnabled(true);
        setClickable(true);
        setBackgroundColor(getResources().getColor(MyApp.getInstance().resolveAttribute(R.attr.pageloading_tips_bg)));

        // Hiding the container also hides the spinner and tips inside it, so their own visibility
        // is left as it was.
        mLinearLayout.setVisibility(View.GONE);
        progressBar.clearAnimation();
        // 设置错误的原因
        fail_tips.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        fail_tips.setTextColor(getResources().getColor(color));

        // The cast requires fail_tips to sit in a RelativeLayout in view_loading_fail; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)fail_tips.getLayoutParams();
        rlp.topMargin = marginTop;
        fail_tips.setLayoutParams(rlp);

        fail_tips.setText(text);
        // Keeps the current top and bottom padding and replaces only the left and right.
        refresh.setPadding(padding, refresh.getPaddingTop(), padding, refresh.getPaddingBottom());
        // 重新刷新
        refresh.setVisibility(View.VISIBLE);
        fail_tips.setVisibility(View.VISIBLE);

        setVisibility(View.VISIBLE);
    }

    /**
     * 打开safewebview失败
     */
    public void showOpenSafeWebviewFail() {
        // The full-size preset: large icon with the normal margin and button padding. The
        // showSmall variants pair small icons with the small_ dimensions.
        showLoadingFail(R.mipmap.network_not_found_dig, R.string.open_safewebview_failed, R.color.grey9, fail_tips_marginTop,
                refresh_btn_padding);
    }

    /**
     * 小图标 打开safewebview失败
     */
    public void showSmallOpenSafeWebviewFail() {
        showLoadingFail(R.mipmap.network_not_found, R.string.open_safewebview_failed, R.color.grey9, small_fail_tips_marginTop,
                small_refresh_btn_padding);
    }

    /**
     * 加载失败(点击重新刷新)
     */
    public void showLoadingFail() {
        showLoadingFail(R.mipmap.network_not_found_dig, R.string.failuredata, R.color.grey9, fail_tips_marginTop,
                refresh_btn_padding);
    }

    public void showSmallLoadingFail() {
        showLoadingFail(R.mipmap.network_not_found, R.string.failuredata, R.color.grey9, small_fail_tips_marginTop,
                small_refresh_btn_padding);
    }



    /**
     * 数据为空提示
     */
    public void showLoadingEmptyData() {
        showLoadingFail(R.mipmap.empty_data_bg, R.string.emptydata, R.color.grey9, fail_tips_marginTop,
                refresh_btn_padding);
    }

    /**
     * 数据为空提示
     */
    public void showSmallLoadingEmptyData() {
        showLoadingFail(R.mipmap.empty_data_bg_small, R.string.emptydata, R.color.grey9, small_fail_tips_marginTop,
                small_refresh_btn_padding);
    }

    /**
     * 加载失败(点击重新刷新)
     */
    public void showLoadingDataFail() {
        showLoadingFail(R.mipmap.icon_loading_failed, R.string.card_main_laoding_failed, R.color.grey9,
                fail_tips_marginTop, refresh_btn_padding);
    }

    /**
     * 小窗口 加载失败(点击重新刷新)
     */
    public void showSmallLoadingDataFail() {
        showLoadingFail(R.mipmap.icon_loading_failed_small, R.string.card_main_laoding_failed, R.color.grey9,
                small_fail_tips_marginTop, small_refresh_btn_padding);
    }

    /**
     * 指定  加载失败图标
     */
    public void showLoadingFail(int failDrawable) {
        // Uses the default failure text and colour with the full-size spacing.
        showLoadingFail(failDrawable, R.string.failuredata, R.color.grey9, fail_tips_marginTop, refresh_btn_padding);
    }

    /**
     * 指定 失败图标 和边距
     */
    public void showLoadingFail(int failDrawable, int marginTop) {
        showLoadingFail(failDrawable, R.string.failuredata, R.color.grey9, marginTop, refresh_btn_padding);
    }

    /**
     * 指定 失败图标 和边距,重新加载按钮
     */
    public void showLoadingFail(int failDrawable, int marginTop, int font_padding) {
        // Builds the standard panel, then overrides the font sizes, drawable padding, refresh
        // bottom margin and vertical padding. The base method never resets these, so they stay in
        // effect for later showLoadingFail calls on this instance.
        showLoadingFail(failDrawable, R.string.failuredata, R.color.grey9, marginTop, font_padding);
        fail_tips.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(
                R.dimen.pageloading_small_refresh_btn_ftype));
        //设置提示字体大小
        fail_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.fail_tips_fontsize));
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)refresh.getLayoutParams();
        rlp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.refresh_marginbottom);
        refresh.setLayoutParams(rlp);
        refresh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.refresh_fontsize));
        refresh.setPadding(font_padding, getResources().getDimensionPixelOffset(R.dimen.refresh_padding_top), font_padding, 
        		getResources().getDimensionPixelOffset(R.dimen.refresh_padding_bottom));
    }

    /**
     * 显示中间提示性的图片和文字
     */
    public void showCenterTips(int topicon, int tipText, int textColor) {
        // Disabled and not clickable through this path. It hides the spinner, refresh and fail
        // text and shows tips with topicon above it; viewProgressBar is not touched.
        setEnabled(false);
        setBackgroundColor(getResources().getColor(MyApp.getInstance().resolveAttribute(R.attr.pageloading_tips_bg)));
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setPadding(0, 0, 0, 0);

        progressBar.clearAnimation();

        progressBar.setVisibility(View.GONE);
        refresh.setVisibility(View.GONE);
        fail_tips.setVisibility(View.GONE);

        tips.setCompoundDrawablesWithIntrinsicBounds(0, topicon, 0, 0);
        tips.setTextColor(getResources().getColor(textColor));
        tips.setText(tipText);
        tips.setVisibility(View.VISIBLE);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.search_no_content_text_size));

        mLinearLayout.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * 显示中间提示性的图片和文字
     */
    public void showCenterTips(int topicon, int tipText) {
        // Defaults the text colour to grey9.
        showCenterTips(topicon, tipText, R.color.grey9);
    }

    /**
     * 无数据
     */
    public void showNoData(int textResId) {
        // With a custom text, the list_no_data icon is paired with the message_resortme_gray
        // colour.
        showCenterTips(R.mipmap.list_no_data, textResId, R.color.message_resortme_gray);
    }

    /**
     * 无数据
     */
    public void showNoData() {
        // Uses the empty-data icon with the list_no_data string.
        showCenterTips(R.mipmap.empty_data_bg, R.string.list_no_data, R.color.no_data_text);
    }

    /**
     * 无数据  自定义提示和图标
     */
    public void showNoData(int topicon, int textResId) {
        // The caller chooses the icon and text; the colour is always lightgray.
        showCenterTips(topicon, textResId, R.color.lightgray);
    }

    /**
     * 关闭加载动画
     */
    public void hide() {
        // Removing the framed background and padding leaves the container transparent until
        // initState puts them back.
        setEnabled(false);
        setVisibility(View.GONE);
        // 清空背景图
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.trans));
        mLinearLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Stores the listener rather than passing it to the superclass, so only refresh taps reach
        // it; taps on the frame itself do not.
        onClickListener = l;
    }

    /**
     * 根据id显示已删除数据提示
     */
    public void showIdHasDeleted(int resId, int msgId) {
        // A resId of 0 selects the default "deleted" icon; e.g. showIdHasDeleted(0, msg) shows
        // pageloadinglayout_delete_bg with msg in grey9.
        if (resId == 0) {
            showCenterTips(R.mipmap.pageloadinglayout_delete_bg, msgId, R.color.grey9);
        } else {
            showCenterTips(resId, msgId, R.color.grey9);
        }
    }
}
