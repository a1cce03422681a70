/*
 * Draws one clock hour hand. upateAngel turns a possibly fractional hour into a rotation and asks
 * for a redraw, and onDraw rotates the canvas about the centre and draws a round-capped white line
 * upward.
 */
package com.huawei.android.knowledge.widget.scrollbarpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 时钟面板的时针
 */
public class MyShizhenView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 时针的角度，12点为0度，顺时针 */
    private float mAngle;

    public MyShizhenView(Context context) {
        this(context, null);
    }

    public MyShizhenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 按小时(可带小数，如14.5表示14:30)转动时针
     */
    public void upateAngel(float hour) {
        // Thirty degrees per hour: 14.5 becomes 2.5 after the remainder, which is 75 degrees.
        mAngle = (hour % 12) * 30f;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Shorter and thicker than the minute hand: half of the smaller half-size instead of 0.8,
        // and one sixth of that as width, at least 2 px.
        float length = Math.min(cx, cy) * 0.5f;
        mPaint.setStrokeWidth(Math.max(2f, length / 6f));
        canvas.save();
        canvas.rotate(mAngle, cx, cy);
        canvas.drawLine(cx, cy, cx, cy - length, mPaint);
        canvas.restore();
    }
}
