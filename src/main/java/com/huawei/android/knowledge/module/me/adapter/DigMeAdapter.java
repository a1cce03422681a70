/*
 * Binds a list of dig-me entries to rows of the item_me_dig layout. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, and initializeViews fills each row. It shows the
 * digging user and the time, then a fixed description and a preview of the dug feed: its cleaned
 * HTML text, its community and its first image. Every branch resets the fields it skips, so
 * recycled rows show no stale data.
 */
package com.huawei.android.knowledge.module.me.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.me.entity.DigMeEntity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.List;

public class DigMeAdapter extends BaseAdapter {
    /**
     * Default list that the constructor replaces with the caller's reference, which may be null.
     */
    private List<DigMeEntity.DataEntity.DataEntity1> objects = new ArrayList<DigMeEntity.DataEntity.DataEntity1>();

    private Context context;

    private LayoutInflater layoutInflater;

    public DigMeAdapter(Context context, List<DigMeEntity.DataEntity.DataEntity1> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);

    }

    public List<DigMeEntity.DataEntity.DataEntity1> getObjects() {
        return objects;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged; the caller must do that.
     */
    public void setObjects(List<DigMeEntity.DataEntity.DataEntity1> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookup happen only for new rows; recycled rows reuse the cached
        // holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_me_dig, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        initializeViews((DigMeEntity.DataEntity.DataEntity1) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    protected class ViewHolder {
        private RelativeLayout meZanParent;
        private IconImage meZanIcon;
        private TextView meZanName;
        private TextView meZanId;
        private TextView meZanTime;
        private TextView meZanCommunity;
        private TextView meZanDesc;
        private LinearLayout meZanBlog;
        private ImageView meZanBlogImg;
        private TextView meZanBlogText;

        public ViewHolder(View view) {
            this.meZanParent = (RelativeLayout) view.findViewById(R.id.me_zan_parent);
            this.meZanIcon = (IconImage) view.findViewById(R.id.me_zan_icon);
            this.meZanName = (TextView) view.findViewById(R.id.me_zan_name);
            this.meZanId = (TextView) view.findViewById(R.id.me_zan_id);
            this.meZanTime = (TextView) view.findViewById(R.id.me_zan_time);
            this.meZanCommunity = (TextView) view.findViewById(R.id.me_zan_community);
            this.meZanDesc = (TextView) view.findViewById(R.id.me_zan_desc);
            this.meZanBlog = (LinearLayout) view.findViewById(R.id.me_zan_blog);
            this.meZanBlogImg = (ImageView) view.findViewById(R.id.me_zan_blog_img);
            this.meZanBlogText = (TextView) view.findViewById(R.id.me_zan_blog_text);
        }
    }

    /**
     * A missing user clears the icon, id and name so values from a previously bound item do not
     * remain.
     */
    private void initializeViews(final DigMeEntity.DataEntity.DataEntity1 model, ViewHolder mHolder) {

        if (model.getUser() != null) {
            mHolder.meZanIcon.LoadIcon(model.getUser().getW3_id());
            mHolder.meZanId.setText(model.getUser().getW3_id());
            mHolder.meZanName.setText(model.getUser().getNc());
        } else {
            mHolder.meZanIcon.LoadIcon("");
            mHolder.meZanId.setText("");
            mHolder.meZanName.setText("");
        }

        // createTime must parse as a long; nothing catches the NumberFormatException, so it leaves
        // getView.
        mHolder.meZanTime.setText(DateUtil.getTime(Long.parseLong(model.getCreateTime())));
        // The description is the same fixed text for every row, whatever the feed holds.
        mHolder.meZanDesc.setText("TA赞了该内容");

        if (model.getFeed() != null) {
            // Feed content is cleaned by getNoampString and then parsed as HTML; null or empty
            // content shows as an empty preview.
            mHolder.meZanBlogText.setText(Html.fromHtml(getNoampString(TextUtils.isEmpty(model.getFeed().getContent()) ? ""
                    : model.getFeed().getContent())));
            mHolder.meZanCommunity.setText(model.getFeed().getGn());
            // Only the first image's pic_m is loaded, with atme_bac passed for both of the
            // loader's resource ids.
            if (null != model.getFeed().getImages() && model.getFeed().getImages().size() > 0) {
                mHolder.meZanBlogImg.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParam = new PublicImageLoaderParam(mHolder.meZanBlogImg, model.getFeed()
                        .getImages().get(0).getPic_m());
                imageParam.setResId(R.mipmap.atme_bac, R.mipmap.atme_bac);
                ImageLoaderManager.getInstance().loadImage(imageParam);
            } else {
                // With no images, the image is reset to atme_bac so the recycled row drops the
                // previous picture.
                mHolder.meZanBlogImg.setImageResource(R.mipmap.atme_bac);
            }
        } else {
            // With no feed, the preview text, community and image are all reset.
            mHolder.meZanBlogText.setText("");
            mHolder.meZanCommunity.setText("");
            mHolder.meZanBlogImg.setImageResource(R.mipmap.atme_bac);
        }

    }

    /**
     * 去掉没用的字符（amp;和img标签）
     */
    private String getNoampString(String string) {
        // Every "amp;" and each self-closing <img .../> tag is removed, so "x&amp;y<img a/>"
        // becomes "x&y". Null or empty input skips the regexes.
        if (!TextUtils.isEmpty(string)) {
            string = string.replaceAll("amp;", "");
            string = string.replaceAll("<img\\s+.*?/>", "");
            return StringUtil.replaceAll(string, true);
        } else {
            return StringUtil.replaceAll(string, true);
        }
    }
}
