/*
 * Binds each album in the supplied list to a row that shows its name, its photo count and up to
 * three cover thumbnails. getView reuses rows through a ViewHolder kept as the view tag and first
 * hides all three covers. It then calls loadImage once for each of the album's leading photos, at
 * most three. loadImage makes its cover visible and passes a request to the shared
 * ImageLoaderManager.
 */
package com.huawei.android.knowledge.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.photo.entity.PhotoAlbumModel;
import com.huawei.android.knowledge.module.photo.entity.PhotoItemModel;

import java.util.ArrayList;
import java.util.List;

public class AblumListAdapter extends BaseAdapter {
    /**
     * Only the caller's list reference is stored, so changes the caller makes show up on the next
     * redraw after the adapter is notified.
     */
    private List<PhotoAlbumModel> aibumList;
    private Context context;

    public AblumListAdapter(Context context, List<PhotoAlbumModel> list) {
        this.aibumList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return aibumList.size();
    }

    @Override
    public Object getItem(int position) {
        return aibumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. Caching the child lookups in the
        // ViewHolder avoids repeating findViewById on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ablum_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivCover1 = (ImageView) convertView.findViewById(R.id.ablum_list_item_image1);
            viewHolder.ivCover2 = (ImageView) convertView.findViewById(R.id.ablum_list_item_image2);
            viewHolder.ivCover3 = (ImageView) convertView.findViewById(R.id.ablum_list_item_image3);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.ablum_list_item_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.ablum_list_item_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ArrayList<PhotoItemModel> pList = (ArrayList<PhotoItemModel>) aibumList.get(position).getBitList();
        // All covers are hidden first because a recycled row may still show covers from an album
        // with more photos. For example, a row that showed a 3-photo album and is reused for a
        // 1-photo album keeps covers 2 and 3 hidden.
        viewHolder.ivCover1.setVisibility(View.GONE);
        viewHolder.ivCover2.setVisibility(View.GONE);
        viewHolder.ivCover3.setVisibility(View.GONE);
        if (null != pList) {
            // The size checks decide how many leading photos are shown: 5 photos show the first
            // three, 2 show two and 1 shows one. An empty or null list leaves every cover hidden.
            if (pList.size() > 2) {
                loadImage(viewHolder.imageParam1, viewHolder.ivCover1, 60, 60, pList.get(0).getPath());
                loadImage(viewHolder.imageParam2, viewHolder.ivCover2, 60, 60, pList.get(1).getPath());
                loadImage(viewHolder.imageParam3, viewHolder.ivCover3, 60, 60, pList.get(2).getPath());
            } else if (pList.size() > 1) {
                loadImage(viewHolder.imageParam1, viewHolder.ivCover1, 60, 60, pList.get(0).getPath());
                loadImage(viewHolder.imageParam2, viewHolder.ivCover2, 60, 60, pList.get(1).getPath());
            } else if (pList.size() > 0) {
                loadImage(viewHolder.imageParam1, viewHolder.ivCover1, 60, 60, pList.get(0).getPath());
            }
        }
        viewHolder.tvName.setText(aibumList.get(position).getName());
        // The count text is the number, then a space, then the localized suffix string.
        viewHolder.tvCount.setText(aibumList.get(position).getCount() + " "
                + context.getResources().getString(R.string.album_photo_count_ps));
        return convertView;
    }

    /**
     * The view is made visible before the load starts so that whatever the loader draws can be
     * seen. Each call builds a fresh request for this view with the given size and path, plus two
     * mipmap resources set through setResId.
     */
    private void loadImage(PublicImageLoaderParam imageParam, ImageView imageView, int iconWidth, int iconHeight,
            String imagePath) {
        imageView.setVisibility(View.VISIBLE);
        imageParam = new PublicImageLoaderParam(imageView, iconWidth, iconHeight, imagePath);
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
        ImageLoaderManager.getInstance().loadImage(imageParam);
    }

    /**
     * Holds the cached child views of one row and lives as that row's tag for as long as the row
     * is recycled.
     */
    private class ViewHolder {
        ImageView ivCover1;
        ImageView ivCover2;
        ImageView ivCover3;
        TextView tvName;
        TextView tvCount;

        PublicImageLoaderParam imageParam1;
        PublicImageLoaderParam imageParam2;
        PublicImageLoaderParam imageParam3;
    }
}
