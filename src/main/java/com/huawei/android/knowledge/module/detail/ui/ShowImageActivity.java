/*
 * Shows one image full screen from a JSON string passed as the "imageInfo" extra. The JSON fields
 * are copied into a TeamDetailImageDataModel, and its "pic" URL goes to ImageLoaderManager with a
 * target width of 70% of DeviceInfo.width. The loader's start and finish callbacks run the loading
 * spinner. If the extra is null, empty or not valid JSON, no load is requested and the spinner
 * animation started in onCreate is never cleared.
 */
package com.huawei.android.knowledge.module.detail.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.entity.TeamDetailImageDataModel;
import com.huawei.android.knowledge.widget.photoviewer.ZoomImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageActivity extends BaseActivity {

    /**
     * Both views are null until onCreate looks them up from the layout.
     */
    private ProgressBar mProgressBar = null;
    private ZoomImageView mImageView = null;
    
    //图片网络地址
    private String mPicURL = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_show_image);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_image_loading);
        mImageView = (ZoomImageView) findViewById(R.id.iv_image_show);
        
        Animation mAnim = AnimationUtils.loadAnimation(this,
                R.anim.loading);
        // The spinner animates from creation, before the loader reports a start.
        mProgressBar.startAnimation(mAnim);
        
        String imageInfo = getIntent().getStringExtra("imageInfo");
        JSONObject imageJson = null;
        TeamDetailImageDataModel pictureInfo = null;
        if (imageInfo != null && !"".equals(imageInfo)) {
            try {
                imageJson = new JSONObject(imageInfo);
                if(imageJson != null){
                    pictureInfo = new TeamDetailImageDataModel();
                    // optString gives an empty string for a missing key and optInt gives 0, so
                    // partial JSON still produces a model.
                    pictureInfo.setFile_type(imageJson.optString("file_type"));
                    pictureInfo.setPic(imageJson.optString("pic"));
                    pictureInfo.setPic_height(imageJson.optInt("pic_height"));
                    pictureInfo.setPic_middle(imageJson.optString("pic_middle"));
                    pictureInfo.setPic_small(imageJson.optString("pic_small"));
                    pictureInfo.setPic_type(imageJson.optString("pic_type"));
                    pictureInfo.setPic_width(imageJson.optInt("pic_width"));
                }
            } catch (JSONException e) {
            	e.printStackTrace();
            }
            
            // pictureInfo is null only when parsing threw, and then nothing is loaded.
            if(pictureInfo != null){
                mPicURL = pictureInfo.getPic();
                // The width is truncated to an int, so for a screen width of 1080 this is
                // (int)756.0 = 756.
                PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(mImageView,
                        (int)(DeviceInfo.width*0.7), mPicURL);
                imageLoaderParam.setImageLoaderCallBack(new PublicImageLoaderParam.IPublicImageLoaderCallBack() {
                    
                    @Override
                    public void onLoadStart() {
                        Animation mAnim = AnimationUtils.loadAnimation(context,
                                R.anim.loading);
                        mProgressBar.startAnimation(mAnim);
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void onLoadOver(Bitmap bitmap) {
                        mProgressBar.clearAnimation();
                        mProgressBar.setVisibility(View.GONE);
                        // Only the failure case sets an image here; a non-null bitmap is not
                        // applied by this callback.
                        if(bitmap == null){
                            mImageView.setImageResource(R.mipmap.drawingwireless_fail);
                        }
                    }
                });
                
                ImageLoaderManager.getInstance().loadImage(imageLoaderParam);
            }
            
            
        }

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The drawable is dropped after the activity's teardown, and then a garbage collection is
        // requested.
        if(mImageView != null){
            //set null, prevent memory leak
            mImageView.setImageDrawable(null);
        }
        System.gc();
    }

}
