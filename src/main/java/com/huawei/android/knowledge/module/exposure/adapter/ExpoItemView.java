/*
 * A RelativeLayout that inflates the expo_item_view layout into itself when built and hands out
 * each child view through getters. Callers fill in the head image, badge, rank, name, id, address
 * and the right-side count area themselves. Both constructors store the context before calling
 * initView, because inflation reads mContext.
 */
package com.huawei.android.knowledge.module.exposure.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

/**
 * 展示排行列表
 * 
 * @ClassName: ExpoItemView
 */
public class ExpoItemView extends RelativeLayout {

    /**
     * Set before initView in each constructor; the inflater is obtained from it, so this
     * assignment must come first.
     */
    private Context mContext = null;

    /**
     * Holds what inflate returns when this view is passed as root, which is this layout itself, so
     * the lookups below search the newly attached children.
     */
    private View view = null;

    private IconImage item_head = null;

    private TextView rank = null;

    private TextView name = null;

    private TextView id = null;

    private TextView address = null;

    private LinearLayout right_ll = null;

    private ImageView right_iv = null;

    private TextView right_numb = null;

    private ImageView head_sign = null;

    private RelativeLayout expo_item = null;

    public ExpoItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
    }

    public ExpoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initData();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this view rather
        // than producing a detached tree that would need adding later.
        this.view = LayoutInflater.from(mContext).inflate(R.layout.expo_item_view, this);
        expo_item = (RelativeLayout) view.findViewById(R.id.expo_item);
        item_head = (IconImage) view.findViewById(R.id.expo_item_head);
        head_sign = (ImageView) view.findViewById(R.id.expo_item_head_sign);
        rank = (TextView) view.findViewById(R.id.expo_item_rank);
        name = (TextView) view.findViewById(R.id.expo_item_name);
        id = (TextView) view.findViewById(R.id.expo_item_id);
        address = (TextView) view.findViewById(R.id.expo_item_address);
        right_ll = (LinearLayout) view.findViewById(R.id.expo_item_right_ll);
        right_iv = (ImageView) view.findViewById(R.id.expo_item_right_iv);
        right_numb = (TextView) view.findViewById(R.id.expo_item_right_numb);
    }

    private void initData() {}

    public IconImage getImageHead() {
        return item_head;
    }

    public TextView getRank() {
        return rank;
    }

    public TextView getName() {
        return name;
    }

    /**
     * A getter named getId returning TextView could not coexist with View.getId, which returns
     * int.
     */
    public TextView getItem_id() {
        return id;
    }

    public TextView getAddress() {
        return address;
    }

    public TextView getRight_numb() {
        return right_numb;
    }

    public LinearLayout getRight_ll() {
        return right_ll;
    }

    public ImageView getRight_iv() {
        return right_iv;
    }

    public ImageView getHead_sign() {
        return head_sign;
    }

    public RelativeLayout getExpo_item() {
        return expo_item;
    }

}
