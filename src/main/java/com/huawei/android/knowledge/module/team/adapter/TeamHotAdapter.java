/*
 * Binds a list of string-keyed maps to themed list rows showing a title, an optional summary, a
 * shortened name, a creation date and two counts. The constructor builds an inflater whose context
 * is wrapped in the theme from ThemeUtils. getView inflates a layout id resolved from a theme
 * attribute, caches the row's TextViews in a ViewHolder stored as the view tag, and fills them
 * from the map at that position. The list passed in is kept by reference and returned by getList,
 * so the row count follows whatever that list holds when the view asks.
 */
package com.huawei.android.knowledge.module.team.adapter;

import android.content.Context;
import android.util.TypedValue;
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

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class TeamHotAdapter extends BaseAdapter {
    private LayoutInflater localInflater;
    private Context teamContent;
    private List<Map<String, Object>> models = null;
    /**
     * The pattern yields dashed dates; getView swaps the dashes for dots before display.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    public TeamHotAdapter(final Context context, List<Map<String, Object>> models) {
        this.models = models;
        this.teamContent = context;
        // Cloning the inflater in this wrapper makes every row inflated here resolve its styles
        // from ThemeUtils.getTheme() rather than from the caller's context theme.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
        localInflater = LayoutInflater.from(context).cloneInContext(themeWrapper);
    }

    public List<Map<String, Object>> getList() {
        return models;
    }

    /**
     * A null list and an empty list both give 0 rows, so getView is not asked for any position.
     */
    public int getCount() {
        if (models != null && !models.isEmpty()) {
            return models.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            TypedValue tv = new TypedValue();
            // The layout id comes from a theme attribute, so a different theme can map rows to a
            // different layout.
            convertView = localInflater.inflate(MyApp.getInstance().resolveAttribute(R.attr.hot_adapter_team), null);
            holder = new ViewHolder();
            holder.team_mythos_latest_title = (TextView)convertView.findViewById(R.id.ath_latest_title);
            holder.team_mythos_latest_summary = (TextView)convertView.findViewById(R.id.ath_latest_summary);
            holder.team_mythos_latest_cTime = (TextView)convertView.findViewById(R.id.ath_latest_cTime);
            holder.team_mythos_latest_dig_count = (TextView)convertView.findViewById(R.id.ath_latest_dig_count);
            holder.team_mythos_latest_replycount = (TextView)convertView.findViewById(R.id.ath_latest_replycount);
            holder.team_mythos_latest_name = (TextView)convertView.findViewById(R.id.ath_latest_name);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        Map<String, Object> map = models.get(position);
        holder.team_mythos_latest_title.setText(MapUtil.getString(map, "title"));
        // An empty summary hides the field with GONE so it takes no space; the else branch must
        // set VISIBLE again because a recycled row may still be hidden from an earlier item.
        if (MapUtil.getString(map, "summary").equals("")) {
            holder.team_mythos_latest_summary.setVisibility(View.GONE);
        }
        else {
            holder.team_mythos_latest_summary.setText(MapUtil.getString(map, "summary"));
            holder.team_mythos_latest_summary.setVisibility(View.VISIBLE);
        }
        String name = MapUtil.getString(map, "name");
        // Names longer than seven characters are cut to seven plus an ellipsis, so a ten-character
        // name shows its first seven characters and "…"; a seven-character name is left whole.
        if (name.length() > 7) {
            name = name.substring(0, 7) + "\u2026";
        }
        holder.team_mythos_latest_name.setText(name);

        // The stored time is in seconds; appending "000" turns it into milliseconds for the
        // formatter, e.g. "1500" becomes 1500000.
        holder.team_mythos_latest_cTime.setText(df.format(Long.parseLong(MapUtil.getString(map, "createTime") + "000"))
                .replace("-", "."));
        // Appending "" makes a string, since passing an int to setText would be read as a resource
        // id.
        holder.team_mythos_latest_dig_count.setText(MapUtil.getInt(map, "admireCount") + "");
        holder.team_mythos_latest_replycount.setText(MapUtil.getString(map, "commentCount"));
        return convertView;
    }

    class ViewHolder {
        private TextView team_mythos_latest_title, team_mythos_latest_summary, team_mythos_latest_cTime,
                team_mythos_latest_dig_count, team_mythos_latest_replycount, team_mythos_latest_name;
    }
}
