/*
 * Front end for image loading. Each method makes sure one main-looper Handler exists, then hands
 * it and the caller's PublicImageLoaderParam to a new ImageLoaderAdapter. It then starts an
 * asynchronous load, a synchronous load that returns the Bitmap, or a GIF load.
 */
package com.huawei.android.knowledge.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.knowledge.common.adapter.ImageLoaderAdapter;

/**
 * Lazily created singleton. Each load creates its own ImageLoaderAdapter, so loads started on
 * several threads at once do not take over each other's request.
 */
public final class ImageLoaderManager {
    private static ImageLoaderManager mInstance;
    /**
     * Shared by all adapters and created on the first load of any kind.
     */
    private static Handler mHandler;

    ImageLoaderAdapter adapter;

    /**
     * Created lazily on the first call.
     */
    public static ImageLoaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderManager();
        }
        return mInstance;
    }

    public void loadImage(PublicImageLoaderParam imageLoaderEntity) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        ImageLoaderAdapter adapter = new ImageLoaderAdapter();
        adapter.setHandler(mHandler);
        adapter.setPublicParam(imageLoaderEntity);
        adapter.loadImage();
    }

    /**
     * Returns whatever ImageLoaderAdapter.loadImageSync returns for this parameter object.
     */
    public Bitmap loadImageSync(PublicImageLoaderParam imageLoaderEntity) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        ImageLoaderAdapter adapter = new ImageLoaderAdapter();
        adapter.setHandler(mHandler);
        adapter.setPublicParam(imageLoaderEntity);
        return adapter.loadImageSync();
    }


    public void loadGif(PublicImageLoaderParam imageLoaderEntity) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        ImageLoaderAdapter adapter = new ImageLoaderAdapter();
        adapter.setHandler(mHandler);
        adapter.setPublicParam(imageLoaderEntity);
        adapter.loadGif();
    }
}
