/*
 * Draws a spinning circular arc with an arrow head at its start. A ValueAnimator sweeps a value
 * from 0 to 720 every 1200 ms and repeats. Each update stores that value as the canvas rotation,
 * recomputes the arc's sweep from it and asks for a redraw, and onDraw reads both fields. start()
 * and stop() only set a flag and start the animator under a shared lock; the update listener does
 * the actual cancel when a stop is pending. The view is measured square from its width spec.
 */
package com.huawei.android.knowledge.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.huawei.android.knowledge.R;

/**
 * <自定义刷新动画>
 */
public class RefreshAnimationView extends View
{
	/** 画笔 */
	private Paint arcP;

	/** 笔触正方形 */
	private RectF rect;

	private static final float DEFAULT_DEGREES = 60f;

	/** 旋转角度 */
	private float degrees;

	/** 圆弧扭转角度 */
	private float sweepAngle = MAX_SWEEPANGLE;

	/** 最大扭转角度 */
	private static final float MAX_SWEEPANGLE = -300f;

	/** 最小扭转角度 */
	private static final float MIN_SWEEPANGLE = -60f;

	/** 动画更新器 */
	private ValueAnimator animator;

	/** 画笔宽度 */
	private int strokeWidth = 5;

	/** 笔触箭头长度 */
	private int arrowLength = 10;

	/** 笔触箭头角度 */
	private int arrowAngle = 90;

	/** 箭头坐标集合 */
	private float[] arrowPoints;

	private float arrowXOffset;

	/** 笔触边距 */
	private float padding = 0;

	/** 是否终止 */
	private boolean isStop;

	/** 同步锁 */
	private byte[] lock = new byte[0];

	public RefreshAnimationView(Context context)
	{
		super(context);
		init();
	}

	public RefreshAnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public RefreshAnimationView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		strokeWidth = getResources().getDimensionPixelOffset(R.dimen.refresh_animation_strokeWidth);
		arrowLength = getResources().getDimensionPixelOffset(R.dimen.refresh_animation_arrowLength);
		arcP = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcP.setColor(0xFF83B7EA);
		arcP.setStrokeCap(Paint.Cap.ROUND);
		arcP.setStyle(Paint.Style.STROKE);
		arcP.setStrokeWidth(strokeWidth);
		rect = new RectF();
		// Uses half of arrowAngle in radians (90 * π / 360 = π/4), so padding is about
		// 0.707·arrowLength. It insets the arc so the arrow stroke that reaches above the arc's
		// top stays inside the view.
		padding = (float) (Math.sin(arrowAngle * Math.PI / 360) * arrowLength);
		rect.left = padding + strokeWidth / 2;
		rect.top = padding + strokeWidth / 2;
		arrowPoints = new float[8];
		arrowXOffset = (float) Math.cos((arrowAngle * Math.PI / 360)) * arrowLength;
		degrees = 0;
		animator = new ValueAnimator();
		animator.setFloatValues(0f, 720f);
		animator.setDuration(1200l);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(Integer.MAX_VALUE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{

			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				degrees = (Float) animation.getAnimatedValue();
				synchronized (lock)
				{
					// A pending stop takes effect only while the value is near the start of a
					// cycle (10 or less), so the current turn finishes first. Resetting degrees to
					// 0 leaves the resting sweep of -300.
					if (isStop && degrees <= 10)
					{
						animator.cancel();
						degrees = 0;
					}
				}
				float temp = degrees / 180f;
				// Quadratic in temp = degrees/180, which runs 0..4: sweep = -60·temp² + 240·temp -
				// 300. The arc shrinks from -300 at 0 to -60 at 360, then grows back to -300 at
				// 720, which matches the value on restart.
				sweepAngle = (MAX_SWEEPANGLE - MIN_SWEEPANGLE) * temp * temp / 4 - (MAX_SWEEPANGLE - MIN_SWEEPANGLE) * temp
						+ MAX_SWEEPANGLE;
				postInvalidate();
			}
		});
	}

	public void start()
	{
		synchronized (lock)
		{
			isStop = false;
			if (!animator.isRunning())
			{
				animator.start();
			}
		}
	}

	public void stop()
	{
		synchronized (lock)
		{
			isStop = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The width spec is passed for both dimensions, so the view is as tall as it is wide;
		// onDraw relies on this when it sizes the arc square from getWidth().
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		rect.right = getWidth() - strokeWidth / 2 - padding;// 确定矩形的高宽
		rect.bottom = getWidth() - strokeWidth / 2 - padding;
		canvas.save();
		canvas.rotate(degrees + DEFAULT_DEGREES, getWidth() / 2, getHeight() / 2);// 设置旋转角度
		canvas.drawArc(rect, -90, sweepAngle, false, arcP); // 绘制圆弧
		// These are two line segments that meet at the arc's starting point (width/2, rect.top),
		// and both run arrowXOffset to the left of it, forming the arrow head.
		arrowPoints[0] = getWidth() / 2f - arrowXOffset;
		arrowPoints[1] = strokeWidth / 2f;
		arrowPoints[2] = getWidth() / 2f;
		arrowPoints[3] = rect.top;
		arrowPoints[4] = getWidth() / 2f;
		arrowPoints[5] = rect.top;
		arrowPoints[6] = getWidth() / 2f - arrowXOffset;
		arrowPoints[7] = rect.top + padding + strokeWidth / 2f;
		// Tilts the arrow head 5 degrees counterclockwise around its tip; restore() undoes both
		// rotations.
		canvas.rotate(-5, arrowPoints[2], arrowPoints[3]);
		canvas.drawLines(arrowPoints, arcP);
		canvas.restore();
	}
}
