/*
 * Lists titled file entries from a list of maps, with an optional fixed number of rows. When
 * showCount is set above the number of entries, the extra rows are drawn blank with their icon
 * hidden, so the list keeps a constant height. Rows are inflated with a themed inflater built from
 * the application context.
 */
package com.huawei.android.knowledge.module.w3file.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.util.List;
import java.util.Map;

public class W3FileAdapter extends BaseAdapter {

    /**
     * -1 means "show every entry"; any other value becomes the row count regardless of the list
     * size.
     */
    private int showCount = -1;

    private LayoutInflater inflater;

    private List<Map<String, Object>> list;

    public W3FileAdapter() {
    }

    /**
     * The no-argument constructor leaves list and inflater null, so only this constructor yields a
     * usable adapter.
     */
    public W3FileAdapter(List<Map<String, Object>> list) {
        this.list = list;
        // Wraps the application context in the theme from ThemeUtils, so rows take that theme
        // whatever context hosts the list.
        Context context = new ContextThemeWrapper(MyApp.getInstance(),
                ThemeUtils.getTheme());
        inflater = LayoutInflater.from(MyApp.getInstance()).cloneInContext(context);
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    @Override
    public int getCount() {
        // Example: with 2 entries and showCount 4, this returns 4, and getView draws rows 2 and 3
        // blank.
        return showCount != -1 ? showCount : list.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        // Valid only for positions below list.size(); padding rows added by showCount have no item
        // behind them.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_w3file, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Padding rows clear the text and hide the icon but keep the row's space, because they use
        // INVISIBLE rather than GONE.
        if (position < list.size()) {
            holder.textView.setText(MapUtil.getString(list.get(position),"title"));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setText("");
            holder.icon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;
        View icon;
        public ViewHolder(View v) {
            // The holder tags its own view, so getView can recover it from any recycled
            // convertView.
            v.setTag(this);
            this.textView = (TextView) v.findViewById(R.id.iw_name);
            this.icon = v.findViewById(R.id.iw_icon);
        }

    }
}
