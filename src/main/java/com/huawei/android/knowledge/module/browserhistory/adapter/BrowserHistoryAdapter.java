/*
 * Feeds a flat list of BrowserEntity rows to a list view, where each row is either a date header
 * or a title row, chosen by the entity's isGroup flag. getItemViewType maps that flag to an enum
 * ordinal, and getView turns the ordinal back into the enum to inflate one of two layouts and
 * cache its child views in a holder stored as the view's tag. The list given to the constructor is
 * held by reference, so addListData and any outside change to that list show up after the adapter
 * is notified.
 */
package com.huawei.android.knowledge.module.browserhistory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.browserhistory.entity.BrowserEntity;

import java.util.List;

/**
 * 浏览器历史适配器
 */
public class BrowserHistoryAdapter extends BaseAdapter {
    /**
     * The ordinals of these constants are the view type values handed to the list, so they must
     * stay within 0 to getViewTypeCount minus one; adding a constant raises that count
     * automatically.
     */
    enum ViewType {

        //child标识
        ITEM_CHILD,
        //group标识
        ITEM_GROUP
    }

    private Context context;

    private List<BrowserEntity> data;

    /**
     * Keeps the caller's list object itself, so the caller and this adapter share the same rows.
     */
    public BrowserHistoryAdapter(Context context, List<BrowserEntity> data) {
        this.context = context;
        this.data = data;

    }

    /**
     * 添加数据
     * 
     * @param datas
     *            添加数
     * 
     */
    public void addListData(List<BrowserEntity> datas) {
        // Appends in place to the shared list; the list view only redraws after
        // notifyDataSetChanged is called.
        data.addAll(datas);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a group entity yields ITEM_GROUP's ordinal 1 and any other entity yields
        // ITEM_CHILD's ordinal 0.
        return data.get(position).isGroup() ? ViewType.ITEM_GROUP.ordinal() : ViewType.ITEM_CHILD.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows are inserted before it.
        return position;
    }

    class GroupViewHolder {

        TextView mTvDate;
    }

    class ChildViewHolder {

        TextView mTvTitle;

        ImageView line;

        ImageView bottomline;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        ChildViewHolder childViewHolder = null;

        // Rebuilds the enum from the ordinal so that the same switch drives inflating, reusing and
        // binding.
        ViewType type = ViewType.values()[getItemViewType(position)];
        BrowserEntity model = data.get(position);
        // Only a fresh row is inflated and given a holder. A recycled convertView already carries
        // the holder for its own type, because the list only recycles views of the same view type.
        if (convertView == null) {
            switch (type) {
                case ITEM_CHILD: {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.adapter_browserhistory_expandable_childitem, null);
                    childViewHolder = new ChildViewHolder();
                    childViewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.abei_tv_title);
                    childViewHolder.line = (ImageView) convertView.findViewById(R.id.abei_img_line);
                    childViewHolder.bottomline = (ImageView) convertView.findViewById(R.id.bottom_img_line);
                    convertView.setTag(childViewHolder);
                    break;
                }
                case ITEM_GROUP: {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.adapter_browserhistory_expandable_groupitem, null);
                    groupViewHolder = new GroupViewHolder();
                    // The tag is the same holder object that is filled on the next line, so
                    // setting it before the lookup changes nothing.
                    convertView.setTag(groupViewHolder);
                    groupViewHolder.mTvDate = (TextView) convertView.findViewById(R.id.abei_tv_date);
                    break;
                }
                default:
                    break;
            }
        } else {
            switch (type) {
                case ITEM_CHILD: {
                    childViewHolder = (ChildViewHolder) convertView.getTag();
                    break;
                }
                case ITEM_GROUP: {
                    groupViewHolder = (GroupViewHolder) convertView.getTag();
                    break;
                }
                default:
                    break;
            }

        }

        // Exactly one of the two holders is non-null at this point, and it matches the type, so
        // each show method gets the holder it expects.
        switch (type) {
            case ITEM_CHILD: {
                showChildView(childViewHolder, model, position);
                break;
            }
            case ITEM_GROUP: {
                showGroupView(groupViewHolder, model);
                break;
            }
            default:
                break;
        }

        return convertView;
    }

    private void showGroupView(GroupViewHolder holder, BrowserEntity model) {
        holder.mTvDate.setText(model.getDate());
    }

    private void showChildView(ChildViewHolder holder, BrowserEntity model, int position) {
        // The bottom line shows only on the last row of the whole list. For example, with 10 rows
        // only position 9 shows it. The view is reset on every bind because recycled rows keep
        // their old visibility.
        if (position == data.size() - 1) {
            holder.bottomline.setVisibility(View.VISIBLE);
        } else {
            holder.bottomline.setVisibility(View.GONE);
        }
        holder.mTvTitle.setText(model.getTitle());
        // INVISIBLE hides the connector line on a group's last child but keeps its space, so the
        // row height does not change.
        if (model.isChildLastPosition()) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

}
