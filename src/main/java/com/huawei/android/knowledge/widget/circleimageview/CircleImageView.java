/*
 * ImageView that draws its own circle instead of calling super.onDraw: the drawable converted to a
 * Bitmap, scaled to cover a circle inset by the border, an optional ring, and, when the cover is
 * on, mClickPaint over the whole circle while pressed. Image setters rebuild mBitmap through
 * updateBitmap; border and cover setters only invalidate. Border width and color come from the
 * BlurImageView styleable attributes.
 */
package com.huawei.android.knowledge.widget.circleimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.android.knowledge.R;

/**
 * 圆形图片，可带边框；打开遮罩后按下时在图上盖一层点击色
 */
public class CircleImageView extends ImageView {
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private int mBorderColor = Color.BLACK;
    private int mBorderWidth = 0;
    /** 按下时的遮罩 */
    private Paint mClickPaint;
    private boolean mShowCover;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        // This constructor reads no attributes, so the border stays 0 wide and black.
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlurImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.BlurImageView_border_width, 0);
        mBorderColor = a.getColor(R.styleable.BlurImageView_border_color, Color.BLACK);
        a.recycle();
        // Builds the bitmap from any drawable set through the XML attributes.
        updateBitmap();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setMClickPaint(Paint clickPaint) {
        mClickPaint = clickPaint;
        invalidate();
    }

    public void setShowCover(boolean showCover) {
        mShowCover = showCover;
        invalidate();
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A change of press state needs a redraw only when the cover can show.
        if (mShowCover) {
            invalidate();
        }
    }

    private void updateBitmap() {
        mBitmap = toBitmap(getDrawable());
        invalidate();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable's bitmap is used as is, without drawing it again.
            return ((BitmapDrawable)drawable).getBitmap();
        }
        // 没有固有尺寸的(如颜色)画成2x2
        int w = Math.max(2, drawable.getIntrinsicWidth());
        int h = Math.max(2, drawable.getIntrinsicHeight());
        try {
            // Failing to allocate returns null, so only the border is drawn.
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Example: 100×80 content gives an outer radius of 40; a 4 px border leaves 36 for the
        // image.
        float outerRadius = Math.min(width, height) / 2f;
        float radius = outerRadius - mBorderWidth;

        if (mBitmap != null && radius > 0) {
            // 居中裁剪，图片铺满圆
            float diameter = radius * 2;
            // The larger ratio makes the shorter side fill the circle: a 200×100 bitmap with
            // diameter 72 scales by 0.72 to 144×72, centered, so the circle cuts the sides.
            float scale = Math.max(diameter / mBitmap.getWidth(), diameter / mBitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
            // A new shader on each draw picks up the current bitmap and size.
            BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(mShaderMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The stroke is centered half a border width inside the outer radius, so the ring
            // spans from the image edge to the outer edge.
            canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
        }
        if (mShowCover && mClickPaint != null && isPressed()) {
            // The cover is drawn last and over the border as well.
            canvas.drawCircle(cx, cy, outerRadius, mClickPaint);
        }
    }
}
