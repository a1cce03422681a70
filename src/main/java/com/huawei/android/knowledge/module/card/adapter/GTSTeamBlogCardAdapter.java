/*
 * Binds a list of blog maps to rows of the adapter_card_blog layout and shows at most showCount
 * rows, which is 5 unless setShowCount changes it. The list given to the constructor or to setData
 * is held by reference and read again on every getCount and getView call. getView reuses row views
 * through a ViewHolder stored as the view tag. It fills in the title and the author, then hides
 * the divider on the last row shown.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.List;
import java.util.Map;

/** 
* @ClassName: GTSTeamBlogCardAdapter
* @Description: 团队博客卡片适配器
 */
public class GTSTeamBlogCardAdapter extends BaseAdapter {
    
    /**
     * Holds the row being bound; getView resets and reassigns it on every call, so it carries
     * nothing from one row to the next.
     */
    private ViewHolder holder;
    
    /** 默认显示数量*/
    private int showCount = 5;
    
    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 当前条目数据
     */
    private Map<String, Object> model;

    /**
     * 加载布局
     */
    protected LayoutInflater inflater = null;

    /**
     * 实例数据
     */
    protected List<Map<String, Object>> models = null;
    
    private boolean themeFlag = true;
    
    /**
     * 构造方法
     * @param context 上下文对象
     * @param models 扩展到list里面的数据类型
     */
    public GTSTeamBlogCardAdapter(Context context, List<Map<String, Object>> models) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.models = models;
        // When this flag is true, getView applies the last-row divider rule a second time, outside
        // the check for list data.
        this.themeFlag = AppUtils.getInstance().getAppId() != 2; 
    }

    /**
     * 设置显示个数,默认显示5个
     * @param count
     */
    public void setShowCount(int count){
        this.showCount = count;
    }
    
    /**
     * 设置数据
     * @param models 数据列表
     */
    public void setData(List<Map<String, Object>> models){
        // The old list is cleared only when a different list object replaces it. Because the list
        // is held by reference, this also empties the caller's old list.
        if (this.models != null && this.models != models){
            this.models.clear();
        }
        this.models = models;
    }
    
    @Override
    public int getCount() {
        if (models == null || models.isEmpty()){
            return 0;
        }
        // The row count is the smaller of the list size and showCount: 8 items with showCount 5
        // give 5, and 3 items give 3.
        return models.size()>showCount? showCount : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * 单个item适配界面
     */
    private class ViewHolder {
        /**
         *@MemberName: title
         *@MemberDescription: 标题
         */
        private TextView title;

        /**
         *@MemberName: author
         *@MemberDescription: 作者
         */
        private TextView author;
        
        /**
         * 分割线
         */
        private View diviver;

        /**
         * @Description 构造方法
         * @param view 当前View对象
         */
        private ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.atb_latest_title);
            author = (TextView) view.findViewById(R.id.atb_latest_name);
            diviver = view.findViewById(R.id.v_diviver);
            // Storing the holder on the row lets a recycled convertView return it through getTag,
            // so the view lookups are not repeated.
            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        holder = null;

        // convertView的view为空时，初始化布局
        if (convertView == null) {
            // The row is inflated without a parent and is returned as the convertView for later
            // reuse.
            convertView = inflater.inflate(R.layout.adapter_card_blog, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (models != null && !models.isEmpty()) {
            // A position past the end of the list gets blank text instead of a list lookup.
            if (position < models.size()) {
                model = models.get(position);
                // "&#039" is turned into an apostrophe before StringUtil.replaceAll processes the
                // title.
                holder.title.setText(StringUtil.replaceAll(MapUtil.getString(model, "title").replaceAll("&#039", "'"), true));
                // The author is shown wrapped in square brackets, so "name" becomes "[name]".
                holder.author.setText("["+MapUtil.getString(model, "author")+"]");
            }else{
                holder.title.setText("");
                holder.author.setText("");
            }
            // With 5 rows shown, position 4 is the last and its divider becomes INVISIBLE, which
            // keeps its space. Every other row sets it back to VISIBLE, since a recycled view may
            // come from a former last row.
            if (position == getCount() - 1) {
                holder.diviver.setVisibility(View.INVISIBLE);
            }else{
                holder.diviver.setVisibility(View.VISIBLE);
            }
        }
        
        //设置分割线 只在最后一条隐藏
        if (themeFlag) {
			holder.diviver.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		}

        return convertView;
    }
}
