/*
 * ImageView that derives its height from its width and the image's aspect ratio. The image's pixel
 * size is taken from a BitmapDrawable foreground at construction and after setImageResource, or
 * passed in through setImageBitmap or setImageSize for images loaded elsewhere. onMeasure then
 * takes the width from the width spec and scales the stored height by the same factor, which
 * getScale exposes. While no size is known, it measures as a plain ImageView.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 随获取到最新的ImageView右图片的高度，设置自己的高度
 */
public class AutoHeightImageView extends ImageView {
    private int imageWidth;
    private int imageHeight;
    /**
     * Displayed width divided by image width, as last computed by onMeasure or by a size setter.
     */
    private float scale;

    public AutoHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Records the size of any drawable the superclass constructor set from attributes.
        getImageSize();
    }

    public AutoHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getImageSize();
    }

    public AutoHeightImageView(Context context) {
        super(context);
        getImageSize();
    }

    @Override
    public void setImageResource(int redId) {
        super.setImageResource(redId);
        getImageSize();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            // The size is stored before the bitmap reaches the superclass, so the next measure
            // already uses it.
            setImageSize(bm.getWidth(), bm.getHeight());
        }
        super.setImageBitmap(bm);
    }

    /**
     * 获得当前控件图片的大小， 这里图片作为前景图，普通情况下都是这样的
     */
    private void getImageSize() {
        Drawable image = getDrawable();
        if (image instanceof BitmapDrawable) {
            // Only a BitmapDrawable foreground gives the image size here; other drawable types
            // are skipped.
            BitmapDrawable drawable = (BitmapDrawable) image;
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();

                // Before the first measure the width is 0; then only the size is stored, and
                // onMeasure does the scaling.
                if (getMeasuredWidth() != 0) {
                    scale = (float) getMeasuredWidth() / (float) imageWidth;
                    int scaleHeight = (int) (scale * imageHeight);
                    setMeasuredDimension(getMeasuredWidth(), scaleHeight);
                }
            }
        }
    }

    /**
     * 设置图片控件大小，动态的设置背景图片实际大小 (如：网络图片)
     * 
     * @param bmpWidth 图片实际宽度
     * @param bmpHeight 图片实际高度
     */
    public void setImageSize(int bmpWidth, int bmpHeight) {
        imageWidth = bmpWidth;
        imageHeight = bmpHeight;
        if (getMeasuredWidth() != 0) {
            scale = (float) getMeasuredWidth() / (float) bmpWidth;
            int scaleHeight = (int) (scale * bmpHeight);
            setMeasuredDimension(getMeasuredWidth(), scaleHeight);
        }
    }

    /**
     * 获得控件显示后的缩放因子
     * 
     * @return 缩放因子
     */
    public float getScale() {
        return scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth != 0 && imageHeight != 0) {
            // Height depends only on the width spec, whatever height spec the parent gives.
            // Example: a width of 1080 and a 540x300 image give scale 2.0 and height 600.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            scale = (float) width / (float) imageWidth;
            int height = (int) (scale * imageHeight);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
