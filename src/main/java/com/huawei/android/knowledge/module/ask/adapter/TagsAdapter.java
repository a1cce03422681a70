/*
 * Lists TagsModel items as rows showing the tag text and a check mark that appears only when the
 * item's flag is true. Rows reuse recycled views through a ViewHolder stored in the view's tag.
 */
package com.huawei.android.knowledge.module.ask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.ask.entity.TagsModel;

import java.util.ArrayList;

/**
 * 标签列表，选中的标签显示勾选
 */
public class TagsAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<TagsModel> mArrayList;

    public TagsAdapter(Context context, ArrayList<TagsModel> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ask_tags_item, null);
            viewHolder = new ViewHolder();
            viewHolder.check = (TextView) convertView.findViewById(R.id.aati_list_item_check);
            viewHolder.tag = (TextView) convertView.findViewById(R.id.aati_list_item_tag);
            // The holder is stored on the view so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TagsModel mTagsModel = mArrayList.get(position);
        viewHolder.tag.setText(mTagsModel.getTag());
        // Both branches set visibility because a recycled row keeps its last one; INVISIBLE,
        // unlike GONE, keeps the mark's space in the layout.
        if (mTagsModel.isTtue()) {
            viewHolder.check.setVisibility(View.VISIBLE);
        } else {
            viewHolder.check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView check;

        TextView tag;
    }
}
