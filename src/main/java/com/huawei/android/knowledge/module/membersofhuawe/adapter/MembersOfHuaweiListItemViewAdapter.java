/*
 * Binds MembersOfHuaweiItemModel entries to rows showing a title, three count texts, an optional
 * cover image and a divider. Rows are inflated once and reused through a tagged ViewHolder. The
 * haveCover flag chosen at construction decides for every row whether the cover is shown, and the
 * divider is dropped under the last row.
 */
package com.huawei.android.knowledge.module.membersofhuawe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.membersofhuawe.entity.MembersOfHuaweiItemModel;

import java.util.ArrayList;

/**
 * 列表Listview的Item适配器
 *
 */
public class MembersOfHuaweiListItemViewAdapter extends BaseAdapter {

    private ArrayList<? extends Object> objs;
    private Context context;
    /**
     * Set only by the three-argument constructor; with the single-argument one it stays false and
     * objs stays null until notifyDataChanged supplies a list.
     */
    private boolean haveCover;// 是否有封面

    public MembersOfHuaweiListItemViewAdapter(Context context) {
        this.context = context;
    }

    public MembersOfHuaweiListItemViewAdapter(Context context, ArrayList<? extends Object> objs, boolean haveCover) {
        this.context = context;
        this.haveCover = haveCover;
        if (objs == null) {
            this.objs = new ArrayList<>();
        } else {
            this.objs = objs;
        }
    }

    /**
     * A null list is ignored, keeping the previous list without a refresh; a non-null one is held
     * by reference.
     */
    public void notifyDataChanged(ArrayList<? extends Object> objs) {
        if (objs != null) {
            this.objs = objs;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return objs.size();
    }

    @Override
    public Object getItem(int index) {
        return objs.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids do not follow items when the list changes.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // New rows are inflated only when no recycled view is offered; the holder is kept as the
        // tag.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.adapter_membersofhuawei_list_item_view, null);
            vh = new ViewHolder();
            vh.tvTitle = (TextView) convertView.findViewById(R.id.amliv_tv_title);
            vh.tvRead = (TextView) convertView.findViewById(R.id.amliv_tv_read);
            vh.tvPraise = (TextView) convertView.findViewById(R.id.amliv_tv_praise);
            vh.tvPost = (TextView) convertView.findViewById(R.id.amliv_tv_post);
            vh.ivCover = (ImageView) convertView.findViewById(R.id.amliv_iv_cover);
            vh.ivDiviver = convertView.findViewById(R.id.amliv_iv_diviver);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Only the last row hides its divider, e.g. with 3 items row 2 hides it and rows 0 and 1
        // show it. The else branch is needed because a recycled view may arrive with its divider
        // hidden.
        if (index == this.getCount() - 1) {
            vh.ivDiviver.setVisibility(View.GONE);
        } else {
            vh.ivDiviver.setVisibility(View.VISIBLE);
        }
        Object obj = getItem(index);
        // Items of any other type keep the texts and image the recycled row last showed.
        if (obj instanceof MembersOfHuaweiItemModel) {
            MembersOfHuaweiItemModel mModel = (MembersOfHuaweiItemModel) obj;
            vh.tvTitle.setText(mModel.getTitle());
            vh.tvRead.setText(mModel.getRead());
            vh.tvPraise.setText(mModel.getPraise());
            vh.tvPost.setText(mModel.getPost());
            // With covers on, an empty or null URL clears the image so a recycled row does not
            // keep the previous item's picture; with covers off the view is GONE and takes no
            // space.
            if (haveCover) {
                vh.ivCover.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mModel.getCoverUrl())) {
                    // The image is loaded through the ImageLoaderManager singleton with the target
                    // view and the URL.
                    PublicImageLoaderParam imageParam = new PublicImageLoaderParam(vh.ivCover, mModel.getCoverUrl());
                    ImageLoaderManager.getInstance().loadImage(imageParam);
                } else {
                    vh.ivCover.setImageDrawable(null);
                }
            } else {
                vh.ivCover.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {

        private TextView tvTitle;
        private TextView tvRead;
        private TextView tvPraise;
        private TextView tvPost;
        private ImageView ivCover;
        private View ivDiviver;

    }
}
