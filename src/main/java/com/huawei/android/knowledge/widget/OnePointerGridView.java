/*
 * GridView that refuses the down event of each extra finger by returning false before normal
 * dispatch, so the grid and its items never see a second pointer go down. Every other event,
 * including later moves, is dispatched as usual.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 希望只收到第一个点的 事件的内容视图
 */
public class OnePointerGridView extends GridView {

    public OnePointerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnePointerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnePointerGridView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return false;
        }else{
            return super.dispatchTouchEvent(ev);
        }

    }
}
