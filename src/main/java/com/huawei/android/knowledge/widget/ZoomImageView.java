/*
 * ImageView with MATRIX scale type whose draw matrix is mBaseMatrix (fit and center) followed by
 * mSuppMatrix (user zoom and pan). Pinch, double tap and drag edit mSuppMatrix, then applyMatrix
 * corrects it with checkBounds and sets the combined matrix. A new drawable or size resets both
 * matrices. A single tap sends a message to the optional handler, and canScrollHorizontally tells
 * a parent ViewPager when a zoomed image can still pan.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、放大后拖动的图片。单击时给handler发消息2(切换标题栏的显示)。
 * 放大后未拖到边时，横向滑动由本View处理，不翻ViewPager的页。
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    /** 单击时发给handler的消息 */
    private static final int MSG_SINGLE_TAP = 2;

    /** 图片居中完整显示的矩阵 */
    private Matrix mBaseMatrix = new Matrix();
    /** 用户缩放、拖动的矩阵 */
    private Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch objects reused on every event and draw instead of allocating new ones.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private Handler mHandler;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes setImageMatrix decide how the image is drawn.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Zoom stays within [1, 4] of the fitted size; example: at 3.5 with factor 1.5 the
                // target is 4, so the post-scale is 4/3.5 ≈ 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                mSuppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                if (null != mHandler) {
                    mHandler.sendEmptyMessage(MSG_SINGLE_TAP);
                }
                return performClick();
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: any zoom returns to fit, and fit doubles around the tap
                // point.
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags move the image only when zoomed; at fit they are still consumed.
                if (getScale() > 1f) {
                    mSuppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetMatrix();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * 图片居中完整显示，清除缩放
     */
    private void resetMatrix() {
        // 父类构造时设置图片，此时矩阵还没有创建
        if (null == mBaseMatrix) {
            return;
        }
        Drawable d = getDrawable();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, a view size or an intrinsic size, the base matrix stays identity.
        if (null != d && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // Example: a 1000×500 image in a 400×400 view scales by 0.4 to 400×200 and is shifted
            // down 100 to center it.
            float scale = Math.min(vw / (float)dw, vh / (float)dh);
            mBaseMatrix.setScale(scale, scale);
            mBaseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Only the x scale is read; every zoom here scales both axes equally.
        return mValues[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (null == d) {
            mDisplayRect.setEmpty();
            return mDisplayRect;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * 不让图片拖出边界：比View小时居中，比View大时不露出空白
     */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect.isEmpty()) {
            return;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Per axis: content smaller than the view is centered; larger content has any gap at an
        // edge closed. Example: width 800 in a 400 view with left at 50 gives dx −50.
        if (rect.width() <= vw) {
            dx = (vw - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        if (rect.height() <= vh) {
            dy = (vh - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        // The correction goes into mSuppMatrix, so later gestures start from the corrected
        // position.
        mSuppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        checkBounds();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Taps and drags are skipped during a pinch so a pinch doesn't also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Consuming every event keeps the whole gesture in this view.
        return true;
    }

    /**
     * 放大后还能向这个方向拖动时返回true，ViewPager据此不翻页
     */
    @Override public boolean canScrollHorizontally(int direction) {
        if (getScale() <= 1f) {
            return false;
        }
        RectF rect = getDisplayRect();
        // A negative direction asks whether hidden content lies to the left; a positive one asks
        // about the right.
        return direction < 0 ? rect.left < 0 : rect.right > getWidth() - getPaddingLeft() - getPaddingRight();
    }
}
