/*
 * Binds a list of map-backed post records to text-only rows of an Android list. The two-argument
 * constructor stores the list by reference and builds an inflater themed by ThemeUtils. getView
 * inflates a row or reuses one, finds its widgets once through a ViewHolder kept as the view tag,
 * and fills the title, date, author, counters and top label from string keys of the record.
 * Because the list is shared, changes made through getList appear only once the adapter is told to
 * refresh.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * Gts Teamblog Adapter(纯文本)
 */
public class GTSTeamBlogsListAdapter extends BaseAdapter {
    private static final String TAG = "GTSTeamBlogsListAdapter";

    /**
     * Rows to show, held by reference; it stays null with the one-argument constructor, and
     * getCount then reports 0.
     */
    private List<Map<String, Object>> list;
    private LayoutInflater localInflater;
    private Context mContext;
    /**
     * Formats epoch milliseconds as year-month-day, and getView then swaps the dashes for dots to
     * give a yyyy.MM.dd form.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sets only the context, so list and localInflater stay null after this constructor.
     */
    public GTSTeamBlogsListAdapter(Context context) {
        this.mContext = context;
    }

    public GTSTeamBlogsListAdapter(Context context, List<Map<String, Object>> list) {
        this.mContext = context;
        this.list = list;
        // The theme comes from ThemeUtils applied over the application context, not from the theme
        // of the context passed in.
        Context themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
        localInflater = LayoutInflater.from(context).cloneInContext(
                themeContext);
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return (list != null && !list.isEmpty()) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (list != null && !list.isEmpty()) ? list.get(position) : new NullPointerException("集合没有数据");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mItemView = convertView;
        ViewHolder mHolder = null;
        // A null convertView means no row can be reused, so one is inflated and ViewHolder stores
        // itself as its tag; otherwise the holder is read back from the tag set at an earlier
        // inflation.
        if (null == convertView) {
            mItemView = localInflater.inflate(R.layout.adapter_gtsteamblog_more_listviewitem, null);
            mHolder = new ViewHolder(mItemView);

        } else {
            mHolder = (ViewHolder) mItemView.getTag();
        }


        Map<String, Object> model = list.get(position);
        if (model != null) {
            // The "&#039" entity (no trailing semicolon) becomes an apostrophe before the general
            // cleanup.
            mHolder.mTvTitle.setText(StringUtil.replaceAll(MapUtil.getString(model, "title").replaceAll("&#039", "'"), true));
            // createTime holds seconds, and appending three zeros to its text turns it into
            // milliseconds, e.g. 1600000000 becomes 1600000000000, before formatting.
            mHolder.mTvTime.setText(df.format(Long.valueOf(model.get("createTime") + "000")).replace("-", "."));
            String userName = MapUtil.getString(model, "author");
            // The top label shows only when isDist is a valid string equal to 1, and any other
            // value hides it, which also clears the label left on a reused row.
            if (StringUtil.checkStringIsValid(MapUtil.getString(model, "isDist")) && "1".equals(MapUtil.getString(model, "isDist"))) {
                mHolder.mIvTopLable.setVisibility(View.VISIBLE);
            } else {
                mHolder.mIvTopLable.setVisibility(View.GONE);
            }
            // Names longer than 12 characters keep their first 13 and gain an ellipsis, so a
            // 20-character name shows 13 characters plus three dots.
            mHolder.mTvUser.setText(userName.length() > 12 ? (userName.substring(0, 13) + "...") : userName);
            mHolder.mTvAskCount.setText(MapUtil.getString(model, "commentCount"));
            mHolder.mTvDigCount.setText(MapUtil.getString(model, "admireCount"));
        }

        return mItemView;
    }

    /**
     * Caches the row's widgets so that findViewById runs only once for each inflated row.
     */
    private class ViewHolder {
        private TextView mTvTitle;
        private TextView mTvUser;
        private TextView mTvTime;
        private TextView mTvAskCount;
        private TextView mTvDigCount;
        private ImageView mIvTopLable;

        public ViewHolder(View itemView) {
            mTvTitle = (TextView) itemView.findViewById(R.id.gts_latest_title);
            mTvUser = (TextView) itemView.findViewById(R.id.gts_latest_username);
            mTvTime = (TextView) itemView.findViewById(R.id.gts_latest_cTime);
            mTvAskCount = (TextView) itemView.findViewById(R.id.gts_latest_brow);
            mTvDigCount = (TextView) itemView.findViewById(R.id.gts_latest_praise_count);
            mIvTopLable = (ImageView) itemView.findViewById(R.id.gts_latest_lable);
            itemView.setTag(this);
        }
    }

}
