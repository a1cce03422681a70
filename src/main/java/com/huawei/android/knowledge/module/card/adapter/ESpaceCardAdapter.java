/*
 * Shows a list of maps as rows. Each row displays the map's "title" value after
 * StringUtil.formateSpecialChar, with a divider under every row except the last. Views are
 * recycled through a ViewHolder stored in the row's tag.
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
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * eSpace卡片adapter，每行显示一个标题
 */
public class ESpaceCardAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;

    private LayoutInflater inflater;

    public ESpaceCardAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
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
            convertView = inflater.inflate(R.layout.item_hotbbs_card, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.diviver = convertView.findViewById(R.id.v_diviver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 最后一行不显示分割线
        if (position == getCount() - 1) {
            holder.diviver.setVisibility(View.GONE);
        } else {
            holder.diviver.setVisibility(View.VISIBLE);
        }
        holder.title.setText(StringUtil.formateSpecialChar(MapUtil.getString(list.get(position), "title")));
        return convertView;
    }

    class ViewHolder {
        private TextView title;

        private View diviver;
    }
}
