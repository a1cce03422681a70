/*
 * Loads an image URL through Glide into an ImageView or a callback, driven by a
 * PublicImageLoaderParam. Setting the parameters builds a bitmap request at once, and loadImage
 * then starts it on the main thread, posting through mHandler when called from another thread. The
 * view is tagged with its URL before loading, so a late result for an older URL is not drawn into
 * a reused view. loadImageSync blocks for a bitmap instead, and loadGif hands the URL straight to
 * the view without the tag or the callbacks.
 */
package com.huawei.android.knowledge.common.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;

import java.util.concurrent.ExecutionException;

/**
 * [Light weight image loader adapter]
 */
public class ImageLoaderAdapter {
    protected PublicImageLoaderParam mPublicParam;
    private Handler mHandler;
    /**
     * Rebuilt on every setPublicParam call and reused by each loadImage until the parameters
     * change.
     */
    private BitmapRequestBuilder<String, Bitmap> request;

    public ImageLoaderAdapter() {
    }

    /**
     * Setter method for property <tt>mHandler</tt>.
     *
     * @param mHandler the mHandler to set
     */

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Setter method for property <tt>mPublicParam</tt>.
     *
     * @param mPublicParam the mPublicParam to set
     */

    public void setPublicParam(PublicImageLoaderParam mPublicParam) {
        this.mPublicParam = mPublicParam;
        buildAdapter();
    }

    public void buildAdapter() {
        // A resource id of 0 means no drawable, so Glide gets null for the error or placeholder
        // image.
        Drawable error = mPublicParam.getErrorResId() == 0 ? null : MyApp.getInstance().getResources().getDrawable(mPublicParam.getErrorResId());
        Drawable load = mPublicParam.getLoadingResId() == 0 ? null : MyApp.getInstance().getResources().getDrawable(mPublicParam.getLoadingResId());
        // A show width or height of 0 is replaced by Target.SIZE_ORIGINAL for that dimension
        // alone. For example, width 200 with height 0 becomes override(200, SIZE_ORIGINAL).
        this.request = Glide.with(MyApp.getInstance())
                .load(mPublicParam.getUrl()).asBitmap()
                .error(error)
                .placeholder(load)
                .override(mPublicParam.getShowWidth() == 0 ? Target.SIZE_ORIGINAL : mPublicParam.getShowWidth(), mPublicParam.getShowHeight() == 0 ? Target.SIZE_ORIGINAL : mPublicParam.getShowHeight());
    }

    public void loadImage() {
        if (mPublicParam.getImageLoaderCallBack() != null) {
            mPublicParam.getImageLoaderCallBack().onLoadStart();
        }
        if (mPublicParam.getView() != null) {
            if (mPublicParam.getLoadingResId() != 0) {
                mPublicParam.getView().setImageResource(mPublicParam.getLoadingResId());
            }
            // The completion callbacks compare against this URL tag, so it must be set before the
            // request starts.
            mPublicParam.getView().setTag(R.id.bitmap_url, mPublicParam.getUrl());
        }
        // Glide attaches targets only on the main thread, so when this runs elsewhere mHandler
        // needs to post to the main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    request();
                }
            });
        } else {
            request();
        }
    }

    private void request() {
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // If the view was tagged with another URL in the meantime, say reused for URL B
                // while URL A was loading, A's bitmap is not drawn here, but the callback still
                // receives it.
                if (mPublicParam.getView() != null && mPublicParam.getUrl().equals(mPublicParam.getView().getTag(R.id.bitmap_url))) {
                    mPublicParam.getView().setImageBitmap(resource);
                }
                if (mPublicParam.getImageLoaderCallBack() != null) {
                    mPublicParam.getImageLoaderCallBack().onLoadOver(resource);
                }
                if (resource != null && !resource.isRecycled()) {
                }
                System.gc();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // The same tag check applies to the error image, which is null when errorResId is
                // 0.
                if (mPublicParam.getView() != null && mPublicParam.getUrl().equals(mPublicParam.getView().getTag(R.id.bitmap_url))) {
                    mPublicParam.getView().setImageDrawable(errorDrawable);
                }
                if (mPublicParam.getImageLoaderCallBack() != null) {
                    mPublicParam.getImageLoaderCallBack().onLoadOver(null);
                }
            }
        });
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap, so it belongs off the main
     * thread. It skips the placeholder and error images and returns null on interruption or load
     * failure.
     */
    public Bitmap loadImageSync() {
        Bitmap out = null;
        try {
            out = Glide.with(MyApp.getInstance())
                    .load(mPublicParam.getUrl()).asBitmap()
                    .into(
                            mPublicParam.getShowWidth() == 0 ? Target.SIZE_ORIGINAL : mPublicParam.getShowWidth(),
                            mPublicParam.getShowHeight() == 0 ? Target.SIZE_ORIGINAL : mPublicParam.getShowHeight()
                    ).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so callers
            // further up can still see it.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * Without asBitmap, Glide picks the decoder, so animated GIFs keep animating. The view must be
     * non-null, and no callback, size override or URL tag is used.
     */
    public void loadGif() {
        Drawable error = mPublicParam.getErrorResId() == 0 ? null : MyApp.getInstance().getResources().getDrawable(mPublicParam.getErrorResId());
        Drawable load = mPublicParam.getLoadingResId() == 0 ? null : MyApp.getInstance().getResources().getDrawable(mPublicParam.getLoadingResId());

        Glide.with(MyApp.getInstance())
                .load(mPublicParam.getUrl())
                .error(error)
                .placeholder(load)
                .into(mPublicParam.getView());
    }

}
