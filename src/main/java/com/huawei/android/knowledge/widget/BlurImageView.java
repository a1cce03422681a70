/*
 * ImageView that, after setBlur(true), replaces each image it is given with a blurred copy
 * computed off the UI thread. All four setters turn their input into a Bitmap and pass it to
 * setUp, which blurs it on a new thread and posts the result back through a main-looper Handler.
 * Until that result arrives the view keeps showing its previous image, and the request counter
 * lets a later call override the results of earlier ones. setBlurBitmap calls the superclass
 * directly, so showing a blurred result does not start another blur.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.android.knowledge.utility.tool.ImageTools;

/**
 * 可对图片做模糊处理的ImageView，开启模糊后设置的图片会在后台线程中模糊后再显示
 */
public class BlurImageView extends ImageView {
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private static final int COLORDRAWABLE_DIMENSION = 2;

    /**
     * Read only when an image is set; changing it does not re-blur the image already shown.
     */
    private boolean isBlur;

    /**
     * Counts blur requests on the UI thread, so only the latest request's result is shown.
     */
    private int mBlurRequest;

    /**
     * Bound to the main looper, so blurred results are applied on the UI thread whichever thread
     * posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    public BlurImageView(Context context) {
        super(context);
        init();
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // In blur mode the bitmap is not shown now; the current image stays until the blurred copy
        // is ready.
        if (isBlur) {
            setUp(bm);
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (isBlur) {
            setUp(getBitmapFromDrawable(drawable));
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (isBlur) {
            // In blur mode resId is loaded but not shown. The view keeps its old image until the
            // blur of the loaded drawable completes, and setImageURI does the same with its uri.
            Drawable old = getDrawable();
            super.setImageResource(resId);
            Drawable loaded = getDrawable();
            super.setImageDrawable(old);
            setUp(getBitmapFromDrawable(loaded));
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (isBlur) {
            Drawable old = getDrawable();
            super.setImageURI(uri);
            Drawable loaded = getDrawable();
            super.setImageDrawable(old);
            setUp(getBitmapFromDrawable(loaded));
        } else {
            super.setImageURI(uri);
        }
    }

    /**
     * 启用线程， 执行模糊的操作， 并用handler只能父线程中设置元素
     *
     * @param bitmap 需要模糊的图片
     */
    private void setUp(final Bitmap bitmap) {
        // A null bitmap, such as getBitmapFromDrawable returns after OutOfMemoryError, is ignored
        // and the current image stays.
        if (null != bitmap) {
            final int request = ++mBlurRequest;
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // If the blur throws, the stack trace is printed and nothing is posted, so the
                    // old image stays.
                    try {
                        final Bitmap b = ImageTools.blurBitmap(bitmap, 30);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // mBlurRequest is read here on the UI thread, where setUp also
                                // increments it, so this check sees every newer call.
                                if (request == mBlurRequest) {
                                    setBlurBitmap(b);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Every call starts its own thread, and results are posted in finishing order. With
            // overlapping calls, only the result of the latest call is shown.
            new Thread(runnable).start();
        }
    }

    private void setBlurBitmap(Bitmap bm) {
        android.graphics.drawable.BitmapDrawable mbd = new android.graphics.drawable.BitmapDrawable(
                getResources(), bm);
        // The superclass is called directly because the overridden setImageDrawable would send
        // this bitmap back through setUp while blur is on.
        super.setImageDrawable(mbd);
    }

    /**
     * 将Drawable 转换为Bitmap
     *
     * @param drawable
     * @return 转换后的Bitmap，失败时为null
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                // ColorDrawables and drawables with no intrinsic size are drawn into a 2x2 bitmap;
                // others get a bitmap of their intrinsic size.
                if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                        || drawable.getIntrinsicHeight() <= 0) {
                    bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION,
                            COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }
                Canvas canvas = new Canvas(bitmap);
                // The bounds match the canvas, so the drawable fills the whole bitmap.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
    }
}
