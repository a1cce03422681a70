/*
 * Shows the comments of a video entry, or a single blank view when there are none. setData swaps
 * in a comment list and refreshes the view. For a null or empty list, getCount reports 1 and
 * getView returns a plain View instead of a comment row. Each comment row's ViewHolder records its
 * current position. Depending on the flag given at construction, the comment-count view either
 * forwards clicks with that position to the registered ICommentBtnListener or is hidden.
 */
package com.huawei.android.knowledge.module.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.video.entity.BlogCommentEntity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailCommentAdapter extends BaseAdapter {
    private Context mContext;

    private List<BlogCommentEntity> mData;

    private ICommentBtnListener listener;

    /**
     * Set only in the constructor; each ViewHolder reads it once to decide whether the count view
     * gets a click handler or is hidden.
     */
    private boolean isCommentBtnShow;
    
    public VideoDetailCommentAdapter(Context context, boolean isCommentBtnShow) {
        mContext = context;
        this.isCommentBtnShow = isCommentBtnShow;
        mData =  new ArrayList<BlogCommentEntity>();
        
    }

    /**
     * Drops the context reference; getView inflates and creates views from mContext, so it must
     * not run after this.
     */
    public void onDestory(){
        mContext = null;
    }
    
    public void setCommentBtnListener(
            ICommentBtnListener listener) {
        this.listener = listener;
    }

    public List<BlogCommentEntity> getData() {
        return mData;
    }

    /**
     * The list is stored by reference; a null list is accepted and shown as the single
     * placeholder.
     */
    public void setData(List<BlogCommentEntity> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    // 无数据时返回1，显示一个空白占位视图
    @Override
    public int getCount() {
        return mData != null && !mData.isEmpty() ? mData.size() : 1;
    }

    @Override
    public BlogCommentEntity getItem(int position) {
        return mData != null && !mData.isEmpty() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mData != null && !mData.isEmpty()) {
            ViewHolder mHolder = null;
            // A RelativeLayout is taken to be a recycled comment row, which relies on the item
            // layout's root being that type; the placeholder is a plain View, so a recycled
            // placeholder reaching this branch makes a fresh row get inflated.
            if (convertView != null && convertView instanceof RelativeLayout) {
                mHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.adapter_video_comment_item, null);
                mHolder = new ViewHolder(convertView);
            }
            // The holder's position is overwritten on every bind, so the click handler, which
            // reads it at click time, reports the row's current position even after the view is
            // recycled.
            mHolder.position = position;
            BlogCommentEntity com = mData.get(position);
            mHolder.icon.LoadIcon(com.getUser().getW3Id());
            mHolder.userName
                    .setText(MyApp.getInstance().isEnglish() ? com.getUser().getNameEn() : com.getUser().getNameCn());
            mHolder.content.setText(com.getContent());
            mHolder.commentTime.setText(DateUtil.format(com.getcTime_unix(),"yyyy.MM.dd"));
            mHolder.commentCount.setText(String.valueOf(com.getExpendCount()));
        } else {
            // A recycled placeholder is reused as is. Otherwise, including when a filled row is
            // recycled, an empty View is created.
            if (convertView == null || convertView instanceof RelativeLayout) {
                convertView = new View(mContext);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        private int position;

        // 头像
        private IconImage icon;

        // 用户名
        private TextView userName;

        // 评论内容
        private TextView content;

        // 评论时间
        private TextView commentTime;

        // 评论数
        private TextView commentCount;

        private ViewHolder(View root) {
            // 为convertview添加viewholder 对象
            root.setTag(this);
            // 初始化头像
            this.icon = (IconImage)root.findViewById(R.id.avci_icon);
            // 初始化userName
            this.userName = (TextView) root.findViewById(R.id.avci_userName);
            // 初始化评论内容
            this.content = (TextView) root.findViewById(R.id.avci_comment);
            // 初始化评论时间
            this.commentTime = (TextView) root.findViewById(R.id.avci_time);
            // 初始化评论数
            this.commentCount = (TextView) root.findViewById(R.id.avci_commentCount);
            if (isCommentBtnShow) {
                commentCount.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener is read when the click happens, so one registered after
                        // rows were built still receives clicks.
                        if (listener != null) {
                            listener.onClick(position);
                        }
                    }
                });
            } else {
                commentCount.setVisibility(View.GONE);
            }
        }
    }

    public interface ICommentBtnListener {
        public void onClick(int position);
    }
}
