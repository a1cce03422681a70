/*
 * Shows a list of topic strings with one TextView per row, storing the TextView itself as the
 * row's tag so recycled rows skip the lookup. When flag is false, row 0 gets the link colour and
 * the other rows get the normal text colour.
 */
package com.huawei.android.knowledge.module.conversation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

import java.util.List;

/**
 * 话题列表。flag 为 true 时是热门话题；为 false 时是搜索结果，第一行是输入的新话题
 */
public class TopicAdapter extends BaseAdapter {

    private Context context;

    private List<String> list;

    private boolean flag = true;

    public TopicAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Does not redraw by itself; notifyDataSetChanged must follow for visible rows to change.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
        TextView topic;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conversation, null);
            topic = (TextView) convertView.findViewById(R.id.item_conversation_tv);
            convertView.setTag(topic);
        } else {
            topic = (TextView) convertView.getTag();
        }
        topic.setText(list.get(position));
        // 搜索时第一行是输入的话题，用链接色标出
        if (!flag && position == 0) {
            topic.setTextColor(Color.parseColor("#177ee5"));
        } else {
            topic.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }
}
