/*
 * Lists forum post titles for a card from a list of row maps, one text row per entry with a
 * divider line between rows. Views are recycled through a holder kept in the view tag, and the
 * divider is hidden on the final row so no line trails the list.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BBSCardAdapter extends BaseAdapter {
    private List<Map<String, Object>> list;

    private LayoutInflater inflater;

    public BBSCardAdapter(List<Map<String, Object>> list) {
        // A null list is replaced by an empty one, so getCount and getItem need no null checks.
        if (list != null) {
            this.list = list;
        } else {
            this.list = new ArrayList<Map<String, Object>>();
        }
        this.inflater = LayoutInflater.from(MyApp.getInstance());
    }

    public void notifyDataChanged(final List<Map<String, Object>> newList) {
        if (newList != null) {
            notifyDataSetChanged();
        }
    }

    public BBSCardAdapter() {
        super();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hotbbs_card, null);
            ViewHolderNotice holderdata = new ViewHolderNotice();
            holderdata.title = (TextView) convertView.findViewById(R.id.tv_title);
            holderdata.diviver = convertView.findViewById(R.id.v_diviver);
            convertView.setTag(holderdata);
        }
        ViewHolderNotice holderdata = (ViewHolderNotice) convertView.getTag();
        // Visibility is set in both branches because a recycled view may still carry a hidden
        // divider from an earlier final row.
        if (position == getCount() - 1) {
            holderdata.diviver.setVisibility(View.GONE);
        } else {
            holderdata.diviver.setVisibility(View.VISIBLE);
        }
        // The title is read from the "title" key and passed through StringUtil.formateSpecialChar
        // before display.
        holderdata.title.setText(StringUtil.formateSpecialChar(MapUtil.getString(list.get(position), "title")));
        return convertView;
    }

    class ViewHolderNotice {
        private TextView title;

        private View diviver;
    }

}
