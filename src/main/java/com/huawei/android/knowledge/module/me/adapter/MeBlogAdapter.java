/*
 * Binds a list of MeBlogActivity.MeBlod records to list rows. getCount and getItem read the list
 * handed to the constructor. getView inflates item_me_blog once for each new row and keeps its
 * child views in a ViewHolder stored as the row's tag. It then copies the record's text fields
 * into those views and either starts an avatar load through ImageLoaderManager or sets the default
 * avatar drawable.
 */
package com.huawei.android.knowledge.module.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.base.entity.UserInfoModelWorkExp;
import com.huawei.android.knowledge.module.me.ui.MeBlogActivity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.MapUtil;

import java.util.List;

public class MeBlogAdapter extends BaseAdapter {
    private Context context;
    /**
     * This holds the same list object the caller passed in, so items the caller adds or removes
     * change what getCount reports the next time the list view asks.
     */
    List<MeBlogActivity.MeBlod> mDatas;
    private MapUtil userInfo;
    private String userId;
    private String w3Id;
    private String faceURL;
    private String nameCn;
    private UserInfoModelWorkExp model;

    private List<MeBlogActivity.MeBlod> list;

    public List<MeBlogActivity.MeBlod> getList() {
        return list;
    }



    /**
     * Nothing is copied or checked here; a null list is allowed and simply yields zero rows.
     */
    public MeBlogAdapter(Context con, List<MeBlogActivity.MeBlod> mDatas) {
        context = con;
        this.mDatas = mDatas;

    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so getView is never asked for a position in
        // either case.
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are plain positions, so the id a row reports changes when an item is inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflation happens only for a fresh row. A recycled convertView already carries the
        // ViewHolder that its constructor stored with setTag, which is why the else branch can
        // cast getTag directly.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_me_blog, null);
            mHolder = new ViewHolder(convertView);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.authorName.setText(mDatas.get(position).getUserNameCn());
        // cTime must be a decimal number string, for example "12345". Long.parseLong throws
        // NumberFormatException on null or non-numeric text, and that stops this row from being
        // built.
        mHolder.blogTime.setText(DateUtil.getTime(Long.parseLong(mDatas.get(position).getcTime())));
        mHolder.blogLabel.setText(mDatas.get(position).getSummary());
        mHolder.blogdesc.setText(mDatas.get(position).getTitle());
        mHolder.zan.setText(mDatas.get(position).getDig_count());
        mHolder.ping.setText(mDatas.get(position).getReplycount());
        // The id label is read from the MyApp singleton rather than from the row's record, so
        // every row shows the same value.
        mHolder.blogId.setText(MyApp.getInstance().getUserW3id());
        String userFaceName = mDatas.get(position).getUserFaceName();

        // Both branches set the icon. A recycled row therefore never keeps the previous record's
        // avatar when this record has no face name.
        if (userFaceName != null) {
            // This asks for a 120 by 120 load into authorIcon, and user_photo_icon_nor is passed
            // for both resource slots of setResId.
            PublicImageLoaderParam imageLoaderParam = new PublicImageLoaderParam(
                    mHolder.authorIcon, 120, 120, userFaceName);
            imageLoaderParam.setResId(R.mipmap.user_photo_icon_nor, R.mipmap.user_photo_icon_nor);
            ImageLoaderManager.getInstance().loadImage(imageLoaderParam);
        } else {
            mHolder.authorIcon.setImageResource(R.mipmap.user_photo_icon_nor);
        }

        return convertView;
    }


    /**
     * Child views are looked up once per inflated row. The constructor registers the holder as the
     * view's tag, and getView depends on that when it reuses a row.
     */
    class ViewHolder {
        public ImageView authorIcon, blogBlog;
        public TextView authorName, blogTime, blogdesc, blogLabel, zan, ping, community, atName, share,blogId;

        public ViewHolder(View view) {
            authorIcon = (ImageView) view.findViewById(R.id.blog_icon);
            authorName = (TextView) view.findViewById(R.id.blog_name);
            blogTime = (TextView) view.findViewById(R.id.blog_time);
            blogdesc = (TextView) view.findViewById(R.id.blog_desc);
            blogLabel = (TextView) view.findViewById(R.id.blog_label);
            blogBlog = (ImageView) view.findViewById(R.id.blog_blog);
            community = (TextView) view.findViewById(R.id.blog_community);
            zan = (TextView) view.findViewById(R.id.blog_praise_text);
            ping = (TextView) view.findViewById(R.id.blog_comment_text);
            blogId=(TextView)view.findViewById(R.id.blog_id);
            view.setTag(this);
        }
    }
}
