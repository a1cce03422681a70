/*
 * Adapts a list of Notice entries to rows of the item_w3notice layout, showing each notice's name.
 * Rows are recycled: a ViewHolderNotice is stored as each row's tag, so the findViewById lookups
 * run only when a row is first inflated.
 */
package com.huawei.android.knowledge.module.w3notice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.w3notice.entity.Notice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Notice> list;

    /**
     * The inflater is built from the application instance rather than an activity context. The
     * list is kept by reference, so changes the caller makes to it show after the adapter is
     * notified.
     */
    public NoticeAdapter(List<Notice> list) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(MyApp.getInstance());
    }

    public NoticeAdapter() {
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderNotice holderdata;
        if (convertView == null) {
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.item_w3notice, null);
            holderdata = new ViewHolderNotice();
            holderdata.name = (TextView) convertView.findViewById(R.id.name);
            // The image view is looked up and held here, but getView never sets anything on it.
            holderdata.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holderdata);
        } else {
            // A recycled row reuses its holder, so only the text has to be rebound below.
            holderdata = (ViewHolderNotice) convertView.getTag();
        }

        Notice notice = list.get(position);
        holderdata.name.setText(notice.getName());

        return convertView;
    }

    class ViewHolderNotice {
        TextView name;
        ImageView image;
    }

}
