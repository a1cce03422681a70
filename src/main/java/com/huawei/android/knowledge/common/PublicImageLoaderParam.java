package com.huawei.android.knowledge.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Parameters for one image load. Width, height and both resource ids stay 0 unless given.
 */
public class PublicImageLoaderParam {
    private ImageView view;
    private int errorResId; //error to load resid
    private int loadingResId;// loading time resid
    private int showWidth;// imageview show width ,after do cal show param
    private int showHeight;// imageview show height ,after do cal show param
    private String url;
    private IPublicImageLoaderCallBack mCallBack;

    /**
     * @param imageView let image show in what view (contain in layout)
     * @param url image url
     */
    public PublicImageLoaderParam(ImageView imageView, String url) {
        // Neither show width nor show height is set.
        this.view = imageView;
        this.url = url;
    }

    /**
     * @param imageView reload show in what view
     * @param width after cal original width and height ,show in imageview width, will compress image by param ImageSize
     * @param url image url
     */
    public PublicImageLoaderParam(ImageView imageView, int width, String url) {
        this.view = imageView;
        // Only the width is set; showHeight stays 0.
        this.showWidth = width;
        this.url = url;
    }

    /**
     * @param imageView reload show in what view
     * @param width after cal original width and height ,show in imageview width, will compress image by param ImageSize
     * @param height after cal original width and height ,show in imageview height, will compress image by param ImageSize
     * @param url image url
     */
    public PublicImageLoaderParam(ImageView imageView, int width, int height, String url) {
        this.view = imageView;
        this.showWidth = width;
        this.showHeight = height;
        this.url = url;
    }

    /**
     * Argument order is loading first, then error, which is the reverse of the field order.
     */
    public void setResId(int loadingResId, int errorResId) {
        this.loadingResId = loadingResId;
        this.errorResId = errorResId;
    }

    public ImageView getView() {
        return view;
    }

    /**
     * Replaces the target view; the url and sizes are kept.
     */
    public void setView(ImageView imageView) {
        this.view = imageView;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public void setErrorResId(int errorResId) {
        this.errorResId = errorResId;
    }

    public int getLoadingResId() {
        return loadingResId;
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public int getShowWidth() {
        return showWidth;
    }

    public void setShowWidth(int showWidth) {
        this.showWidth = showWidth;
    }

    public int getShowHeight() {
        return showHeight;
    }

    public void setShowHeight(int showHeight) {
        this.showHeight = showHeight;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Optional. getImageLoaderCallBack returns null when this was never called.
     */
    public void setImageLoaderCallBack(IPublicImageLoaderCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public IPublicImageLoaderCallBack getImageLoaderCallBack() {
        return this.mCallBack;
    }

    /**
     * Optional hooks around a load. onLoadStart takes no arguments, and onLoadOver receives the
     * bitmap.
     */
    public interface IPublicImageLoaderCallBack {
        void onLoadOver(Bitmap bitmap);

        void onLoadStart();
    }
}
