/*
 * Full-screen viewer for one image whose URL and file type arrive in the intent. onCreate reads
 * the extras, starts the loading spinner and calls showImage, which picks one of three outcomes.
 * With no URL it shows the failure drawable. A gif type shows a fixed gif-failure image without
 * loading anything. Any other type is handed to ImageLoaderManager with a callback that drives the
 * spinner and swaps in the failure drawable when no bitmap arrives.
 */
package com.huawei.android.knowledge.module.problemsets.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.widget.photoviewer.ZoomImageView;

/**
 * @brief  大图浏览界面
 */

public class ProblemSetsDetailImageReadActivity extends BaseActivity {

    private String imageLoadUrl; // 图片url

    private String imageType; // 后缀名


    public static final String INTENT_EXTRA_IMAG_URL = "image_url";

    public static final String INTENT_EXTRA_IMAG_TYPE = "image_type";

    private ProgressBar mProgressBar = null;

    private ZoomImageView mImageView = null;

    /**
     * Loaded once in onCreate before showImage, so both the missing-URL branch and the load
     * callback can show it.
     */
    private Drawable LoadFailedDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        imageLoadUrl = getIntent().getStringExtra(INTENT_EXTRA_IMAG_URL);
        imageType = getIntent().getStringExtra(INTENT_EXTRA_IMAG_TYPE);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_image_loading);
        mImageView = (ZoomImageView) findViewById(R.id.iv_image_show);

        // The spinner starts here and again in onLoadStart; each finished path through showImage
        // clears it and hides the bar.
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        LoadFailedDrawable = getResources().getDrawable(R.mipmap.drawingwireless_fail);
        mProgressBar.startAnimation(rotateAnimation);
        showImage();

        // String.valueOf makes a missing URL extra log as "null".
        Log.i("image url", String.valueOf(imageLoadUrl));
    }

    /**
     * 显示图像
     */
    @SuppressLint("NewApi")
    private void showImage() {
        if (imageLoadUrl != null) {
            // The type check ignores case, so "GIF" or "Gif" also takes this branch; a null type
            // falls through to the normal loader.
            if (imageType != null && "gif".equals(imageType.toLowerCase())) {
                mProgressBar.clearAnimation();
                mProgressBar.setVisibility(View.GONE);
                // 加载GIF失败图像
                mImageView.setImageResource(R.mipmap.picture_detail_fail_gif);
            } else {
                // Target width is 70% of the screen width; on a 1080-pixel-wide screen that is
                // (int) 756.0 = 756.
                PublicImageLoaderParam imageParam = new PublicImageLoaderParam(mImageView,
                        (int) (DeviceInfo.width * 0.7), imageLoadUrl);
                imageParam
                        .setImageLoaderCallBack(new PublicImageLoaderParam.IPublicImageLoaderCallBack() {

                            @Override
                            public void onLoadStart() {
                                Animation rotateAnimation = AnimationUtils.loadAnimation(context,
                                        R.anim.loading);
                                mProgressBar.startAnimation(rotateAnimation);
                                mProgressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadOver(Bitmap bitmap) {
                                mProgressBar.clearAnimation();
                                mProgressBar.setVisibility(View.GONE);
                                // Only a null bitmap is handled here; this callback does not set a
                                // non-null bitmap on the view itself.
                                if (bitmap == null) {
                                    // 加载失败时图像
                                    mImageView.setImageDrawable(LoadFailedDrawable);
                                }
                            }
                        });
                ImageLoaderManager.getInstance().loadImage(imageParam);

            }
        } else {
            // 加载图片地址失败图像
            mProgressBar.clearAnimation();
            mProgressBar.setVisibility(View.GONE);
            mImageView.setImageDrawable(LoadFailedDrawable);
        }
    }

}
