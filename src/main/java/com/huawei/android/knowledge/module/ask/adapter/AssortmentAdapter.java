/*
 * Renders one row per TagsModel for the category picker: each row shows the tag text and a check
 * mark when its id matches the id passed in. Tags that have sub-categories also get an arrow, and
 * tapping the arrow area forwards the row position to the selectNum callback. Rows use the
 * ViewHolder pattern, so recycled views reuse the child views already looked up for them.
 */
package com.huawei.android.knowledge.module.ask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.ask.entity.TagsModel;
import com.huawei.android.knowledge.module.ask.ui.AskAssortmentActivity;

import java.util.ArrayList;

public class AssortmentAdapter extends BaseAdapter {
    private Context context;

    /**
     * Id of the currently chosen category; getView compares every row's id with it to decide
     * whether the check mark is shown.
     */
    private String id;

    private ArrayList<TagsModel> mArrayList = new ArrayList<>();

    /**
     * Callback fired by the arrow area; only the four-argument constructor sets it.
     */
    private AskAssortmentActivity.selectNum mselectNum;

    public AssortmentAdapter(Context context, ArrayList<TagsModel> mArrayList, AskAssortmentActivity.selectNum mselectNum, String id) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.mselectNum = mselectNum;
        this.id = id;
    }

    public AssortmentAdapter(Context context, ArrayList<TagsModel> mArrayList, String id) {
        this.context = context;
        this.mArrayList = mArrayList;
        this.id = id;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so a null list yields an empty
        // ListView instead of an exception.
        return mArrayList != null && !mArrayList.isEmpty() ? mArrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ask_assortment, null);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled row carries the holder that the ViewHolder constructor stored as its tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TagsModel mTagsModel = mArrayList.get(position);
        viewHolder.title.setText(mTagsModel.getTag());
        if (mTagsModel.isTtue()) {
            viewHolder.right.setVisibility(View.VISIBLE);
            viewHolder.right.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.right_image));
            // Rows with an arrow get 32 pixels of right padding; the else branch resets it to 0
            // because a recycled view may still carry it.
            viewHolder.mRelativeLayout.setPadding(0, 0, 32, 0);
            viewHolder.mRelativeLayout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    mselectNum.onClick(position);
                }
            });
        } else {
            viewHolder.right.setVisibility(View.GONE);
            viewHolder.mRelativeLayout.setPadding(0, 0, 0, 0);
            // Clearing the listener matters because a recycled view that last showed a row with
            // children would otherwise still fire the callback with that old row's position.
            viewHolder.mRelativeLayout.setOnClickListener(null);
        }

        if (mTagsModel.getId().equals(id)) {
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check mark's space reserved, unlike the arrow
            // above, which uses GONE.
            viewHolder.icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView icon;

        TextView title;

        ImageView right;

        RelativeLayout mRelativeLayout;

        ViewHolder(View convertView) {
            this.icon = (TextView) convertView.findViewById(R.id.aaa_list_item_check);
            this.title = (TextView) convertView.findViewById(R.id.aaa_list_item_tag);
            this.right = (ImageView) convertView.findViewById(R.id.aaa_list_item_right);
            this.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.aaa_list_item_relativelayout_right);
            convertView.setTag(this);
        }
    }
}
