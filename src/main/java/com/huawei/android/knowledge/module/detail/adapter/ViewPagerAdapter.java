/*
 * Supplies ViewPager pages that each show one zoomable image, with a spinner while loading and a
 * failure image when no bitmap arrives. Each page's URL comes from one of three modes. PPT mode
 * appends the page's entry from a comma-separated list, full-URL mode reuses the same URL on every
 * page, and the default appends a one-based page number. Each page view is both the object
 * returned to the pager and the view added to the container, which isViewFromObject and
 * destroyItem rely on.
 */
package com.huawei.android.knowledge.module.detail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.widget.ZoomImageView;

public class ViewPagerAdapter extends PagerAdapter
{
    
    Context context;
    
    // 适配数量
    int count;
    
    String url;
    
    /**
     * ppt 有单独的地址逻辑
     */
    private boolean isPPTData = false;
    
    private String[] pptImgArr;
    
    private boolean isFullUrl;
    
    Handler handler;
    
    /**
     * Returns the adapter for chaining. Call it before pages are created, because the URL is
     * chosen in instantiateItem and existing pages keep theirs.
     */
    public ViewPagerAdapter setIsFullUrl(boolean isFullUrl)
    {
        this.isFullUrl = isFullUrl;
        return this;
    }
    
    public ViewPagerAdapter(Context context, int count, String url, Handler handler)
    {
        this.context = context;
        // Page count. In PPT mode it must not exceed the number of comma-separated entries, since
        // instantiateItem indexes pptImgArr by position.
        this.count = count;
        this.url = url;
        this.handler = handler;
    }
    
    public ViewPagerAdapter(Context context, int count, String url, Handler handler, boolean pptData,
        String imgArrStr)
    {
        this.context = context;
        this.count = count;
        this.url = url;
        this.handler = handler;
        // This constructor always enters PPT mode, and imgArrStr must be non-null. Its entries are
        // per-page suffixes: "a,b" gives position 1 the suffix "b".
        this.isPPTData = true;
        pptImgArr = imgArrStr.split(",");
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.zoom_image_layout, null);
        final ZoomImageView zoomImageView = (ZoomImageView)view.findViewById(R.id.zoom_image_view);
        final ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.image_loading);
        // Every page's ZoomImageView receives the same handler.
        zoomImageView.setHandler(handler);
        
        String urltemp = "";
        // PPT mode takes precedence over isFullUrl.
        if (isPPTData)
        {
            urltemp = url + String.valueOf(pptImgArr[position]);
        }
        else if (isFullUrl)
        {
            urltemp = url;
        }
        else
        {
            // Default mode: position 0 requests url + "&page=1" and position 4 requests url +
            // "&page=5".
            urltemp = url + "&page=" + (position + 1);
        }
        
        // The image is requested at the device's screen width and height.
        PublicImageLoaderParam imageParam =
            new PublicImageLoaderParam(zoomImageView, DeviceInfo.width, DeviceInfo.height, urltemp);
        imageParam.setImageLoaderCallBack(new PublicImageLoaderParam.IPublicImageLoaderCallBack()
        {
            
            @Override
            public void onLoadStart()
            {
                Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
                progressBar.startAnimation(rotateAnimation);
                progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onLoadOver(Bitmap bitmap)
            {
                progressBar.clearAnimation();
                progressBar.setVisibility(View.GONE);
                
                // A null bitmap marks a failed load, so the failure image replaces whatever the
                // view showed.
                if (null == bitmap)
                {
                    zoomImageView.setImageResource(R.mipmap.imageread_fail);
                }
            }
        });
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.imageread_fail);
        ImageLoaderManager.getInstance().loadImage(imageParam);
        container.addView(view);
        return view;
        
    }
    
    @Override
    public int getCount()
    {
        return count;
    }
    
    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // An identity check suffices because instantiateItem returns the inflated page view
        // itself.
        return arg0 == arg1;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View view = (View)object;
        container.removeView(view);
    }
    
}
