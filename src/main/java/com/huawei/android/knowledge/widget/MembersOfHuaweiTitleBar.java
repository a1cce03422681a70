/*
 * Title bar with a back area, a title and an optional more indicator that opens a grid popup just
 * below the bar. initMorePopuWindow must run before showMorePopuWindow or
 * setOnPopuWindowItemClickListener. It creates the popup, the grid and the two indicator
 * animations they rely on. A tap on the title asks the owner, through
 * OnPopuWindowMoreClickListener, to open the popup. Picking a grid item reports its position and
 * closes the popup. However the popup closes, its dismiss listener replays the up-to-down
 * animation on the indicator.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.membersofhuawe.adapter.MembersOfHuaweiPopuWindowAdapter;

import java.util.ArrayList;

/**
 * 我的头条相关页面标题栏
 */
public class MembersOfHuaweiTitleBar extends LinearLayout implements View.OnClickListener {

    private LinearLayout llBack;
    private ImageView ivMore;
    private TextView tvTitle;
    private LinearLayout llTitle;
    private PopupWindow popuWindow;
    private GridView gridView;
    private MembersOfHuaweiPopuWindowAdapter adapter;
    /**
     * Inflating with this as root returns this, so viewParent is the bar itself; its screen
     * position anchors the popup.
     */
    private View viewParent;
    private Animation downToUp;
    private Animation upToDown;

    public MembersOfHuaweiTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public MembersOfHuaweiTitleBar(Context context) {
        super(context);
        initView();
    }

    public MembersOfHuaweiTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        viewParent = LayoutInflater.from(getContext()).inflate(R.layout.view_membersofhuawei_titlebar, this);
        llBack = (LinearLayout) findViewById(R.id.vmt_ll_back);
        ivMore = (ImageView) findViewById(R.id.vmt_iv_more);
        tvTitle = (TextView) findViewById(R.id.vmt_tv_title);
        llTitle = (LinearLayout) findViewById(R.id.vmt_ll_title);
        llTitle.setOnClickListener(this);
        // Stays hidden until initMorePopuWindow runs; onClick uses this visibility to tell whether
        // a popup exists.
        ivMore.setVisibility(GONE);
        llBack.setOnClickListener(this);
    }

    /**
     * 创建PopuwWindow
     *
     * @param objs
     */
    public void initMorePopuWindow(ArrayList<Object> objs) {
        ivMore.setVisibility(VISIBLE);
        downToUp = AnimationUtils.loadAnimation(getContext(), R.anim.down_to_up);
        upToDown = AnimationUtils.loadAnimation(getContext(), R.anim.up_to_down);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_title_popuwindow, null);
        gridView = (GridView) contentView.findViewById(R.id.vtp_gv_content);
        // 下边透明区域可点击
        ImageView ivBg = (ImageView) contentView.findViewById(R.id.vtp_iv_bg);
        adapter = new MembersOfHuaweiPopuWindowAdapter(getContext(), objs);

        gridView.setAdapter(adapter);
        // 高度需要动态设置
        popuWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Translucent gray fill at alpha 88 of 255, drawn behind the grid content.
        ColorDrawable cd = new ColorDrawable(Color.argb(88, 92, 92, 92));
        popuWindow.setBackgroundDrawable(cd);
        popuWindow.setOutsideTouchable(true);

        // 消失监听
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // clearAnimation first, so a down-to-up animation still running stops before the
                // reverse one starts.
                ivMore.clearAnimation();
                ivMore.startAnimation(upToDown);
            }
        });

        // 触摸透明区域时 隐藏PopuWindow
        ivBg.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning true consumes the touch; dismiss then fires the listener above, which
                // animates the indicator back.
                popuWindow.dismiss();
                return true;
            }
        });
    }

    /**
     * 显示PopuWindow
     *
     * @param popuHeight PopuWindow的高度
     */
    public void showMorePopuWindow(int popuHeight) {
        if (popuWindow != null) {
            popuWindow.setHeight(popuHeight);
            int[] location = new int[2];
            // The popup's top edge goes at the bar's bottom on screen, centred horizontally: a bar
            // at y=50 with height 120 shows the popup at y=170.
            viewParent.getLocationOnScreen(location);
            ivMore.clearAnimation();
            ivMore.startAnimation(downToUp);
            popuWindow.showAtLocation(viewParent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + viewParent.getHeight());
        }
    }

    /**
     * 隐藏PopuWindow
     */
    public void hideMorePopuWindow() {
        if (popuWindow != null) {
            // dismiss below also fires the dismiss listener, which clears and restarts this same
            // animation.
            ivMore.clearAnimation();
            ivMore.startAnimation(upToDown);
            popuWindow.dismiss();
        }
    }

    /**
     * 更多条目被点击监听
     */
    private OnPopuWindowItemClickListener onPopuWindowItemClickListener;

    /**
     * 点击监听
     */
    public interface OnPopuWindowItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 设置点击更多条目的based-layout被点击
     *
     * @param onPopuWindowItemClickListener
     */
    public void setOnPopuWindowItemClickListener(final OnPopuWindowItemClickListener onPopuWindowItemClickListener) {
        this.onPopuWindowItemClickListener = onPopuWindowItemClickListener;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener hears the position first, and only then is the popup closed.
                onPopuWindowItemClickListener.onItemClick(position);
                hideMorePopuWindow();
            }
        });
    }

    /**
     * 返回按钮被点击
     */
    private OnBackClickListener onBackClickListener;

    public interface OnBackClickListener {
        void onBack();
    }

    /**
     * 设置返回按钮被点击监听
     *
     * @param onBackClickListener
     */
    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    /**
     * 隐藏打开PopuWindow事件
     */
    private OnPopuWindowMoreClickListener onPopuWindowMoreClickListener;

    /**
     * 隐藏打开PopuWindow的回调
     */
    public interface OnPopuWindowMoreClickListener {
        void onClick();
    }

    /**
     * 设置隐藏打开PopuWindow请求的监听
     *
     * @param onPopuWindowMoreClickListener
     */
    public void setOnPopuWindowMoreClickListener(OnPopuWindowMoreClickListener onPopuWindowMoreClickListener) {
        this.onPopuWindowMoreClickListener = onPopuWindowMoreClickListener;
    }

    /***
     * 标题
     *
     * @param title
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /***
     * 标题
     *
     * @param titleRes
     */
    public void setTitle(int titleRes) {
        tvTitle.setText(titleRes);
    }

    /**
     * 销毁PopuWindow
     */
    public void destroy() {
        // Afterwards popuWindow is null, so showMorePopuWindow and hideMorePopuWindow do nothing
        // until initMorePopuWindow runs again.
        if (popuWindow != null) {
            popuWindow.dismiss();
            popuWindow = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vmt_ll_title) {//是否显示弹出框
            // A visible indicator means the popup exists. A title tap while the popup is already
            // showing is ignored. Showing it is left to the listener's owner, normally through
            // showMorePopuWindow.
            if (ivMore.getVisibility() == View.VISIBLE) {

                if (!popuWindow.isShowing()) {
                    onPopuWindowMoreClickListener.onClick();
                }
            }
        } else if (view.getId() == R.id.vmt_ll_back) {
            // The bar takes no back action of its own; it only notifies the listener.
            onBackClickListener.onBack();
        }
    }
}
