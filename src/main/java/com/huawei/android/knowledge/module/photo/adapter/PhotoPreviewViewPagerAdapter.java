/*
 * Pages through zoomable images taken either from the paths of PhotoItemModel entries or from a
 * plain list of path strings, depending on isSinglePreview. instantiateItem takes a page view from
 * a pool that destroyItem refills, or inflates a new one. It then starts an asynchronous load
 * whose callback spins a progress bar until the bitmap arrives. Every attached page is also
 * tracked in crrentViews so that destroy can release both attached and pooled views. destroy must
 * be the last call because it nulls each holder's image view.
 */
package com.huawei.android.knowledge.module.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.photo.entity.PhotoItemModel;
import com.huawei.android.knowledge.widget.ZoomImageView;

import java.util.ArrayList;

public class PhotoPreviewViewPagerAdapter extends PagerAdapter {
    /**
     * This value is written under the bitmap_tag key whenever a page is bound, recycled or
     * released.
     */
    private static final String KEY_TAG = "";
    private Context context;
    private ArrayList<PhotoItemModel> list;
    private Handler handler;
    /**
     * Chooses the data source: true reads list and false reads paths. The first constructor leaves
     * this true and fills only list, while the second sets it together with paths.
     */
    private boolean isSinglePreview = true;
    /**
     * Page views that are currently attached to the pager.
     */
    private ArrayList<View> crrentViews = new ArrayList<View>();
    /**
     * Detached page views that instantiateItem can reuse.
     */
    private ArrayList<View> views = new ArrayList<View>();
    private ArrayList<String> paths;
    /**
     * A single animation instance shared by the progress bars of all pages.
     */
    private Animation rotateAnimation;

    public PhotoPreviewViewPagerAdapter(Context context, Handler handler, ArrayList<PhotoItemModel> list) {
        this.rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        this.context = context;
        this.handler = handler;
        this.list = list;
    }

    public PhotoPreviewViewPagerAdapter(Context context, Handler handler, ArrayList<String> paths,
            boolean isSinglePreview) {
        this.rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        this.context = context;
        this.handler = handler;
        this.paths = paths;
        this.isSinglePreview = isSinglePreview;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        ViewHolder viewHolder = null;
        // The pool is taken from the front. A reused view still carries the ViewHolder tag it got
        // when it was inflated.
        if (views.isEmpty()) {
            view = LayoutInflater.from(context).inflate(R.layout.zoom_image_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.zoomImageView = (ZoomImageView) view.findViewById(R.id.zoom_image_view);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.image_loading);
            view.setTag(viewHolder);
        } else {
            view = views.remove(0);
            viewHolder = (ViewHolder) view.getTag();
        }
        crrentViews.add(view);
        String urltemp = "";
        if (!isSinglePreview) {
            urltemp = paths.get(position);
        } else {
            urltemp = list.get(position).getPath();
        }
        viewHolder.zoomImageView.setHandler(handler);
        // Clearing the bitmap first stops a recycled page from showing its previous image while
        // the new one loads.
        viewHolder.zoomImageView.setImageBitmap(null);
        viewHolder.zoomImageView.setTag(R.id.bitmap_tag, KEY_TAG);
        // These final locals let the callback update this page's own widgets when the load starts
        // and when it finishes.
        final ProgressBar progress = viewHolder.progressBar;
        final ImageView imageView = viewHolder.zoomImageView;
        PublicImageLoaderParam param = new PublicImageLoaderParam(viewHolder.zoomImageView, urltemp);
        param.setImageLoaderCallBack(new PublicImageLoaderParam.IPublicImageLoaderCallBack() {
            @Override
            public void onLoadStart() {
                progress.startAnimation(rotateAnimation);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadOver(Bitmap bmp) {
                progress.clearAnimation();
                progress.setVisibility(View.GONE);
                imageView.setImageBitmap(bmp);
            }
        });
        ImageLoaderManager.getInstance().loadImage(param);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Counts whichever collection isSinglePreview selects, matching the lookup in
        // instantiateItem.
        return isSinglePreview ? list.size() : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed, so
        // notifyDataSetChanged destroys and recreates all pages.
        return POSITION_NONE;
    }

    /**
     * Moves the page into the reuse pool and clears its image before detaching it, so a pooled
     * view does not keep a bitmap.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        views.add(view);
        crrentViews.remove(view);
        ((ViewHolder) view.getTag()).zoomImageView.setTag(R.id.bitmap_tag, KEY_TAG);
        ((ViewHolder) view.getTag()).zoomImageView.setImageBitmap(null);
        container.removeView(view);
    }

    /**
     * Releases every pooled and attached page and then empties both lists, so afterwards there is
     * no view left to reuse.
     */
    public void destroy() {
        setNull(views);
        setNull(crrentViews);
        views.clear();
        crrentViews.clear();
    }

    /**
     * For each view, this resets the tag, drops the bitmap and the handler, and nulls the holder's
     * image reference.
     */
    private void setNull(ArrayList<View> views) {
        if (!views.isEmpty()) {
            View view = null;
            for (int i = 0; i < views.size(); i++) {
                view = views.get(i);
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.zoomImageView.setTag(R.id.bitmap_tag, KEY_TAG);
                holder.zoomImageView.setImageBitmap(null);
                holder.zoomImageView.setHandler(null);
                holder.zoomImageView = null;
            }
        }
    }

    private class ViewHolder {
        ZoomImageView zoomImageView;
        ProgressBar progressBar;
    }
}
