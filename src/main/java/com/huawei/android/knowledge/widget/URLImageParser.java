/*
 * Supplies drawables for the img tags that Html renders into a TextView. getDrawable returns a
 * URLDrawable at once, sized from the tag's source string and holding a placeholder, then starts
 * an AsyncTask that loads the real bitmap through ImageLoaderManager and puts it into that same
 * URLDrawable, invalidating the TextView so it redraws. A source is either a bare URL or a
 * semicolon-separated list where index 0 is the URL, 2 the width, 3 the height and 4 the suffix.
 * The sizing fields are instance state that persist between calls, and the task's onPreExecute
 * reads imageHeight from them.
 */
package com.huawei.android.knowledge.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.DeviceInfo;

public class URLImageParser implements Html.ImageGetter {
    Context c;
    TextView tv_image;
    boolean isEmotions;
    boolean isGifEmotion;
    /**
     * Pixel size chosen for the current image by getDrawable; each call overwrites what the
     * previous image left here.
     */
    int imageHeight;
    int imageWidth;
    /**
     * Left offset that centres a picture within DeviceInfo.width - 60, e.g. a 1080 screen and a
     * 620-wide image give (1020 - 620) / 2 = 200.
     */
    int wPositon;
    private Drawable mDefaultDrawable; // 网络图片下载期间显示的默认图片

    /**
     * The loading placeholder is read here, but getDrawable reads it again on every call, so a
     * null left by a missing resource does not carry over.
     */
    public URLImageParser(TextView t, Context c) {
        tv_image = t;
        this.c = c;

        try {
            // 设置默认的图片
            mDefaultDrawable = c.getResources().getDrawable(R.mipmap.drawingwireless_nor);
        }
        catch(Resources.NotFoundException e) {
            mDefaultDrawable = null;
            e.printStackTrace();
        }

    }

    /**
     * Html calls this once per img tag; the returned drawable is what the text lays out, so its
     * bounds decide the space the image takes before the download finishes.
     */
    @Override
    public Drawable getDrawable(String source) {
        Log.i("post image url", source);
        URLDrawable urlDrawable = new URLDrawable();
        // A bare URL gives one element; any other source is indexed up to 4, so it needs at least
        // five fields.
        String[] sources = source.split(";");
        String imageUrl = sources[0];
        try {
            // A bare URL counts as an emotion only on the small-image path, at a fixed 60x60;
            // otherwise it takes the picture branch with width and height 0.
            if (sources.length == 1) {
                if(imageUrl.contains("knowledge&method=getStream&resource/images/small")){
                    imageHeight = 60;
                    imageWidth = 60;
                    isGifEmotion = true;
                } else {
                    isGifEmotion = false;
                }
            } else {
                // Small and big emotions get fixed 60 and 120 squares; any other GIF uses its
                // given size when both are nonzero, else 60x60.
                if (sources[4].equalsIgnoreCase("gif")) {
                    // 根据URL是否包含small和big来判断表情图。sources[0]是url，
                    // sources[2]为图片的宽度， sources[3]为图片的高度，sources[4]：图片的后缀
                    if (imageUrl.contains("knowledge&method=getStream&resource/images/small")) {
                        imageHeight = 60;
                        imageWidth = 60;
                        isGifEmotion = true;
                    } else if (imageUrl.contains("knowledge&method=getStream&resource/images/big")) {
                        imageHeight = 120;
                        imageWidth = 120;
                        isGifEmotion = true;
                    } else if(Integer.valueOf(sources[2]) != 0 && Integer.valueOf(sources[3]) != 0) {//sources[2] width，sources[3] height
                        imageHeight = Integer.valueOf(sources[3]);
                        imageWidth = Integer.valueOf(sources[2]);
                    }else{
                        imageHeight = 60;
                        imageWidth = 60;
                    }
                } else {
                    isGifEmotion = false;
                }
            }
            if (isGifEmotion) {
                // 默认显示表情图片加载异常的图片
                mDefaultDrawable = c.getResources().getDrawable(R.mipmap.icon_emoticons_load_fail);
                // 重新设置drawable
                urlDrawable.drawable = mDefaultDrawable;
                //重绘
                tv_image.invalidate();
                //设置表情的边界
                urlDrawable.setBounds(0, 0, imageWidth, imageHeight);
            } else {
                // 默认显示普通图片加载中的图片
                mDefaultDrawable = c.getResources().getDrawable(R.mipmap.drawingwireless_nor);
                // 从sources中取图片的宽高
               imageHeight = sources.length > 3 ? Integer.valueOf(sources[3]) : 0;
                imageWidth = sources.length > 3 ? Integer.valueOf(sources[2]) : 0;
                //宽高不为0时按sources中的宽高显示图片，否则按本地加载中图片的宽高来显示。
                if (0 == imageHeight) {
                    // With no height given, the placeholder's intrinsic size is used instead.
                    imageHeight = mDefaultDrawable.getIntrinsicHeight();
                    imageWidth = mDefaultDrawable.getIntrinsicWidth();
                } else if (0 != imageWidth) {//直接加载原图会很大，所以缩小一下
                    // A picture wider than DeviceInfo.width - 60 is scaled down keeping its aspect
                    // ratio: a 1080 screen and a 2040x1000 image give r = 2040 / 1020 = 2.0 and a
                    // 1020x500 result.
                    if ((DeviceInfo.width - 60) < imageWidth) {
                        float r = ((float) imageWidth) / (DeviceInfo.width - 60);
                        imageHeight = (int) (imageHeight / r);
                        imageWidth = DeviceInfo.width - 60;
                    }
                } else {
                    // A height without a width also falls back to the placeholder size.
                    imageHeight = mDefaultDrawable.getIntrinsicHeight();
                    imageWidth = mDefaultDrawable.getIntrinsicWidth();
                }
                wPositon = 0;
                wPositon = (DeviceInfo.width - 60 - imageWidth) / 2;
                mDefaultDrawable.setBounds(wPositon, 0, wPositon + imageWidth, imageHeight);
                urlDrawable.drawable = mDefaultDrawable;
                //重绘
                tv_image.invalidate();
                // The URLDrawable reaches to the full DeviceInfo.width, while the placeholder
                // inside it only covers the centred image area.
                urlDrawable.setBounds(wPositon, 0, DeviceInfo.width, imageHeight);
            }



        } catch (Exception e) {
            // A parse or index failure ends up here, and the task still starts with whatever the
            // size fields hold.
            e.printStackTrace();
        }

        //异步加载网络图片
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask(urlDrawable, isGifEmotion);
        // execute() calls onPreExecute synchronously, so the bounds set above for a picture are
        // replaced at once. The offset and size travel as strings and are parsed back in
        // doInBackground.
        asyncTask.execute(imageUrl, String.valueOf(wPositon), String.valueOf(imageWidth),  String.valueOf(imageHeight));
        return urlDrawable;
    }

    /**
     * Loads one image off the main thread; the parameters are URL, offset, width and height as
     * strings, and the result replaces the placeholder on the main thread.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;
        /**
         * Copied at creation, so later getDrawable calls cannot change which sizing path this
         * image takes.
         */
        boolean isGifEmotions;

        public ImageGetterAsyncTask(URLDrawable d, boolean isGifEmotions) {
            this.urlDrawable = d;
            this.isGifEmotions = isGifEmotions;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                urlDrawable.drawable = result;
                tv_image.invalidate();

            }

        }

        @Override
        protected void onPreExecute() {
            // 所有的图片都按照加载期间图片的宽度显示
            urlDrawable.drawable = mDefaultDrawable;
            // Every image but an emotion gets the full DeviceInfo.width here; an emotion keeps the
            // size set in getDrawable. imageHeight is read from the outer instance at this moment.
            if (!isGifEmotions) {
                urlDrawable.setBounds(0, 0, DeviceInfo.width, imageHeight);
            }
            //重绘
            tv_image.invalidate();
        }

        @Override
        protected Drawable doInBackground(String... params) {
            return fetchDrawable(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
        }

        /**
         * Loads the bitmap synchronously, uses a load-failure resource when none comes back, then
         * sets bounds: an emotion takes the larger of the requested and bitmap sizes, and a
         * picture keeps the offset and size worked out in getDrawable.
         */
        public Drawable fetchDrawable(String urlString, int wPositon, int imageWidth, int imageHeight) {
            int bitmapWidth = 0;
            int bitmapHeight = 0;
            Drawable drawable;
            try {
                PublicImageLoaderParam aImageLoaderEntity = new PublicImageLoaderParam(null, DeviceInfo.width, urlString);
                Bitmap bitmap = ImageLoaderManager.getInstance().loadImageSync(aImageLoaderEntity);
                if (bitmap == null) {
                    if (isGifEmotions) {
                        drawable = c.getResources().getDrawable(R.mipmap.icon_emoticons_load_fail);
                    } else {
                        drawable = c.getResources().getDrawable(R.mipmap.drawingwireless_fail);
                    }
                } else {
                    bitmapWidth = bitmap.getWidth();
                    bitmapHeight = bitmap.getHeight();
                    drawable = new BitmapDrawable(bitmap);
                }

                if (isGifEmotions) {
                    // A 60x60 emotion slot with a 40x40 bitmap draws at 60x60, while a 128x128
                    // bitmap draws at its own size; a failure image leaves the bitmap size at 0,
                    // so it takes the requested size.
                    if (imageWidth > bitmapWidth || imageHeight > bitmapHeight) {
                        drawable.setBounds(0, 0, imageWidth, imageHeight);
                    } else {
                        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
                    }
                } else {
                    //   imageWidth和imageHeight已经是等比缩放的了，这里直接显示就好了
                    drawable.setBounds(wPositon, 0, imageWidth + wPositon, imageHeight);
                }

            } catch (Exception e) {
                // Any exception while loading gives the same failure image, placed as it would
                // have been on success.
                if (isGifEmotions) {
                    drawable = c.getResources().getDrawable(R.mipmap.icon_emoticons_load_fail);
                    drawable.setBounds(0, 0,  imageWidth, imageHeight);
                } else {
                    // 对于加载失败的图片，使用加载异常图片显示
                    drawable = c.getResources().getDrawable(R.mipmap.drawingwireless_fail);
                    drawable.setBounds(wPositon, 0, imageWidth + wPositon, imageHeight);
                }

            }
            return drawable;
        }
    }
}
