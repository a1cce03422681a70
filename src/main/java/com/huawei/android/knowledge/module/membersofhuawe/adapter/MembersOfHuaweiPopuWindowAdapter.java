/*
 * Shows a list of strings as single-text rows for a popup tab-title list. Rows are inflated once
 * and reused through a tagged ViewHolder, and notifyDataChanged swaps in a new list.
 */
package com.huawei.android.knowledge.module.membersofhuawe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

import java.util.ArrayList;

/**
 * Tab标题适配器
 *
 */
public class MembersOfHuaweiPopuWindowAdapter extends BaseAdapter {

    private ArrayList<? extends Object> objs;
    private Context context;

    public MembersOfHuaweiPopuWindowAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list becomes an empty one, so getCount returns 0; the single-argument constructor
     * leaves objs null until notifyDataChanged supplies a list.
     */
    public MembersOfHuaweiPopuWindowAdapter(Context context, ArrayList<? extends Object> objs) {
        this.context = context;
        if (objs == null) {
            this.objs = new ArrayList<>();
        } else {
            this.objs = objs;
        }
    }

    /**
     * A null list is ignored: the previous list stays and no refresh is requested.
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
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.adapter_membersofhuawei_title_popuwindow, null);
            vh = new ViewHolder();
            vh.tvContent = (TextView) convertView.findViewById(R.id.amtp_tv_title);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Object obj = getItem(index);
        // Only String items set the text; any other type leaves the text as inflated or as the
        // recycled row last showed it.
        if (obj instanceof String) {
            vh.tvContent.setText((String) obj);
        }

        return convertView;
    }

    private class ViewHolder {
        private TextView tvContent;

    }
}
