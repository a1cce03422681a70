/*
 * Draws one clock minute hand. upateAngel turns a minute count into a rotation and asks for a
 * redraw, and onDraw rotates the canvas about the view's centre and draws a round-capped white
 * line upward from it.
 */
package com.huawei.android.knowledge.widget.scrollbarpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 时钟面板的分针
 */
public class MyFenzhenView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 分针的角度，0分为0度，顺时针 */
    private float mAngle;

    public MyFenzhenView(Context context) {
        this(context, null);
    }

    public MyFenzhenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 按分钟转动分针
     */
    public void upateAngel(int minute) {
        // Six degrees per minute: the remainder turns 75 minutes into 15, which is 90 degrees,
        // while a negative count stays negative and turns the hand counter-clockwise.
        mAngle = (minute % 60) * 6f;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // In a 200 x 100 view the hand is 40 px long and 4 px wide, with the width never below 1
        // px.
        float length = Math.min(cx, cy) * 0.8f;
        mPaint.setStrokeWidth(Math.max(1f, length / 10f));
        canvas.save();
        canvas.rotate(mAngle, cx, cy);
        canvas.drawLine(cx, cy, cx, cy - length, mPaint);
        canvas.restore();
    }
}
