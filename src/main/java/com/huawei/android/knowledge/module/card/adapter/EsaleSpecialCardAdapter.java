/*
 * Fills a grid with one cell per map, each showing an IconImage loaded from the map's "w3Id" value
 * and a name from its "nameCn" value. notifyDataChanged swaps in a whole new list and redraws, and
 * cells reuse recycled views through a ViewHolder kept in the tag.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.List;
import java.util.Map;

/**
 * 专家卡片宫格adapter，每格显示专家头像和姓名
 */
public class EsaleSpecialCardAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;

    private LayoutInflater inflater;

    public EsaleSpecialCardAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 换成新数据并刷新
     */
    public void notifyDataChanged(List<Map<String, Object>> newList) {
        // A null list is ignored: the old data stays and nothing is redrawn.
        if (newList != null) {
            // The reference is stored as given, so later changes to the caller's list show up at
            // the next redraw.
            this.list = newList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (list == null || list.isEmpty()) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_esalespec_card, null);
            holder = new ViewHolder();
            holder.icon = (IconImage) convertView.findViewById(R.id.iesc_icon);
            holder.name = (TextView) convertView.findViewById(R.id.iesc_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        // Called on every bind, recycled cells included, so each cell asks for the icon of its
        // current item.
        holder.icon.LoadIcon(MapUtil.getString(map, "w3Id"));
        holder.name.setText(MapUtil.getString(map, "nameCn"));
        return convertView;
    }

    class ViewHolder {
        private IconImage icon;

        private TextView name;
    }
}
