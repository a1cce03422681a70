package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.utility.tool.HorizontalListUtil;

public class ListRefresHint extends TextView {

    private Context mContext = null;
    private Handler mHandler = null;


    private TextView tv = null;

    private Runnable mHideRunnable = null;


    /**
     * Only this constructor stores the given handler and applies the styling. The attribute-set
     * constructor creates its own handler and keeps the styling from the layout.
     */
    public ListRefresHint(Context context, Handler handler) {
        super(context);
        mContext = context;
        mHandler = handler;
        initView();
    }

    public ListRefresHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHandler = new Handler(context.getMainLooper());
        tv = this;
    }

    private void initView() {
        tv = this;
        tv.setBackgroundColor(Color.parseColor("#e5ebf1"));
        // Full width and 30dp tall. The view starts hidden until setListRefresTv is called.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, HorizontalListUtil.DensityUtil.dip2px(MyApp.getInstance(), 30.0F));
        tv.setLayoutParams(params);
        tv.setVisibility(View.GONE);
        tv.setTextColor(Color.parseColor("#3888e1"));
        tv.setTextSize(13);
        tv.setGravity(Gravity.CENTER);
    }

    public void setListRefresTv(String str) {
        tv.setVisibility(View.VISIBLE);
        setText(str);
        // Each call hides and clears the hint one second later. An earlier pending hide is
        // removed, so a second call within that second keeps its full second.
        mHandler.removeCallbacks(mHideRunnable);
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                tv.setText("");
                tv.setVisibility(View.GONE);
            }
        };
        mHandler.postDelayed(mHideRunnable, 1000);
    }
}
