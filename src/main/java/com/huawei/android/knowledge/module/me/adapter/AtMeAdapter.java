/*
 * Binds a list of at-me entries to rows of the item_me_atme layout for an Android list view.
 * getView inflates a row only when none is recycled, caches its child views in a ViewHolder stored
 * as the row's tag, and then calls initializeViews. initializeViews fills the author, icon and
 * time, then calls showContent. showContent picks the feed, the comment or neither for the text,
 * the community and the three counters. Every branch writes every field it touches, because
 * recycled rows still hold the previous item's values.
 */
package com.huawei.android.knowledge.module.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.me.entity.AtMeEntity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.List;

public class AtMeAdapter extends BaseAdapter {
    /**
     * Backing list; the constructor replaces this default with the caller's list, which may be
     * null, so getCount guards against null.
     */
    private List<AtMeEntity.DataEntity.DataEntity1> objects = new ArrayList<AtMeEntity.DataEntity.DataEntity1>();

    private Context context;

    private LayoutInflater layoutInflater;

    /**
     * Keeps the caller's list by reference and creates the inflater once, so getView never looks
     * it up per row.
     */
    public AtMeAdapter(Context context, List<AtMeEntity.DataEntity.DataEntity1> objects) {
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);

    }

    public List<AtMeEntity.DataEntity.DataEntity1> getObjects() {
        return objects;
    }

    /**
     * Swaps only the list reference and does not call notifyDataSetChanged, so the caller must do
     * that for the list view to redraw.
     */
    public void setObjects(List<AtMeEntity.DataEntity.DataEntity1> objects) {
        this.objects = objects;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem on it.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and looks up child views only for new rows; recycled rows reuse the holder
        // saved in their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_me_atme, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Binding runs for both new and recycled rows, so initializeViews must overwrite every
        // view it uses.
        initializeViews((AtMeEntity.DataEntity.DataEntity1) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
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

        private LinearLayout llAtMe;
        private TextView tvAtMe;

        private LinearLayout llCommMe;
        private TextView tvCommMe;

        private LinearLayout llShareMe;
        private TextView tvShareMe;

        public ViewHolder(View view) {

            this.meZanParent = (RelativeLayout) view.findViewById(R.id.me_zan_parent);
            this.meZanIcon = (IconImage) view.findViewById(R.id.me_zan_icon);
            this.meZanName = (TextView) view.findViewById(R.id.me_zan_name);
            this.meZanId = (TextView) view.findViewById(R.id.me_zan_id);
            this.meZanTime = (TextView) view.findViewById(R.id.me_zan_time);
            this.meZanCommunity = (TextView) view.findViewById(R.id.me_zan_community);
            this.meZanDesc = (TextView) view.findViewById(R.id.me_zan_desc);
            // 内容中的链接可点击
            this.meZanDesc.setMovementMethod(LinkMovementMethod.getInstance());
            this.meZanBlog = (LinearLayout) view.findViewById(R.id.me_zan_blog);
            this.meZanBlogImg = (ImageView) view.findViewById(R.id.me_zan_blog_img);
            this.meZanBlogText = (TextView) view.findViewById(R.id.me_zan_blog_text);

            this.llAtMe = (LinearLayout) view.findViewById(R.id.ll_at_me);
            this.tvAtMe = (TextView) view.findViewById(R.id.tv_at_me);

            this.llCommMe = (LinearLayout) view.findViewById(R.id.ll_comm_me);
            this.tvCommMe = (TextView) view.findViewById(R.id.tv_comm_me);

            this.llShareMe = (LinearLayout) view.findViewById(R.id.ll_share_me);
            this.tvShareMe = (TextView) view.findViewById(R.id.tv_share_me);
        }
    }

    private void initializeViews(final AtMeEntity.DataEntity.DataEntity1 model, ViewHolder mHolder) {
        // With no user, the icon, id and name are cleared so a recycled row does not show the
        // previous author.
        if (model.getUser() != null) {
            mHolder.meZanIcon.LoadIcon(model.getUser().getW3_id());
            mHolder.meZanId.setText(model.getUser().getW3_id());
            mHolder.meZanName.setText(model.getUser().getNc());
        } else {
            mHolder.meZanIcon.LoadIcon("");
            mHolder.meZanId.setText("");
            mHolder.meZanName.setText("");
        }
        // createTime must hold a decimal long; there is no catch here, so a value that does not
        // parse makes getView throw NumberFormatException.
        mHolder.meZanTime.setText(DateUtil.getTime(Long.parseLong(model.getCreateTime())));
        // The blog preview block is always hidden for at-me rows.
        mHolder.meZanBlog.setVisibility(View.GONE);

        showContent(model, mHolder);
    }

    private void showContent(final AtMeEntity.DataEntity.DataEntity1 model, ViewHolder mHolder) {

        // The feed wins when both feed and comment are set; a null ssContent shows as an empty
        // string.
        if (model.getFeed() != null) {
            // Feed
            mHolder.meZanDesc.setText(model.getFeed().getSsContent() == null ? "" : model.getFeed()
                    .getSsContent());
            mHolder.meZanCommunity.setText(model.getFeed().getGn());
            // tvAtMe shows the feed's dig_c, tvCommMe its com_c and tvShareMe its trans_c, each
            // turned into a string by concatenation.
            mHolder.tvAtMe.setText(model.getFeed().getDig_c() + "");
            mHolder.tvCommMe.setText(model.getFeed().getCom_c() + "");
            mHolder.tvShareMe.setText(model.getFeed().getTrans_c() + "");
        } else if (model.getComment() != null) {
            // comment
            mHolder.meZanDesc
                    .setText(model.getComment().getSsContent() == null ? "" : model.getComment()
                            .getSsContent());
            mHolder.meZanCommunity.setText(model.getComment().getGn());
            mHolder.tvAtMe.setText(model.getComment().getDig_c() + "");
            // A comment supplies only dig_c, so the comment and share counters are fixed at "0".
            mHolder.tvCommMe.setText("0");
            mHolder.tvShareMe.setText("0");
        } else {
            // With neither a feed nor a comment, the text is cleared and all three counters reset
            // to "0" for the recycled row.
            mHolder.meZanDesc.setText("");
            mHolder.meZanCommunity.setText("");
            mHolder.tvAtMe.setText("0");
            mHolder.tvCommMe.setText("0");
            mHolder.tvShareMe.setText("0");
        }

    }

    /**
     * 去掉没用的字符（amp;和img标签）
     */
    private String getNoampString(String string) {
        // Every "amp;" is removed, so "&amp;" becomes "&", and each self-closing <img .../> tag is
        // removed. The non-greedy match removes two tags separately rather than everything between
        // them. For example, "a &amp; b<img src=x/>" becomes "a & b" before StringUtil.replaceAll.
        // Null or empty input skips both regexes.
        if (!TextUtils.isEmpty(string)) {
            string = string.replaceAll("amp;", "");
            string = string.replaceAll("<img\\s+.*?/>", "");
            return StringUtil.replaceAll(string, true);
        } else {
            return StringUtil.replaceAll(string, true);
        }
    }
}
