/*
 * A RelativeLayout that inflates the expo_item_title_view layout into itself and hands out its
 * icon, title text, "more" text and right icon through getters, for callers to fill in and wire
 * up. Both constructors set the context first because initView reads it when inflating.
 */
package com.huawei.android.knowledge.module.exposure.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

/**
 * 展示标题的类
 * 
 * @ClassName: ExpoTitleItemView
 */
public class ExpoTitleItemView extends RelativeLayout {

    private View view = null;

    private Context mContext = null;

    private ImageView title_iv = null;

    private TextView title_name = null;

    /**
     * Holds the expo_item_title_more view; getItle_more returns it under the same name.
     */
    private TextView itle_more = null;

    private ImageView right_iv = null;

    public ExpoTitleItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ExpoTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children to this view and returns this
        // view, so the lookups search those children.
        this.view = LayoutInflater.from(mContext).inflate(R.layout.expo_item_title_view, this);
        title_iv = (ImageView) view.findViewById(R.id.expo_item_title_iv);
        title_name = (TextView) view.findViewById(R.id.expo_item_title_name);
        itle_more = (TextView) view.findViewById(R.id.expo_item_title_more);
        right_iv = (ImageView) view.findViewById(R.id.expo_item_title_right_iv);
    }

    public ImageView getRight_iv() {
        return right_iv;
    }

    public TextView getTitle_name() {
        return title_name;
    }

    public ImageView getTitle_iv() {
        return title_iv;
    }

    public TextView getItle_more() {
        return itle_more;
    }

}
