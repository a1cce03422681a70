/*
 * Lists titles from a list of maps, optionally showing a fixed number of rows set by setShowCount.
 * When that number is more than the data, the extra rows show an empty title with the icon hidden.
 * The divider under each row is hidden on the final row.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.List;
import java.util.Map;

public class CardTeamWatchingAdapter extends BaseAdapter{
    private Context context;
    /**
     * -1 means the row count follows the data size; any other value is used as the row count as it
     * stands.
     */
    private int showCount = -1;
    private List<Map<String,Object>> mDatas;
    /**
     * Shared by all binds and overwritten each time a row with data is bound.
     */
    private Map<String,Object> model;
    
    public CardTeamWatchingAdapter(Context context, List<Map<String,Object>> models) {
        super();
        this.context = context;
        this.mDatas = models;
    }

    @Override
    public int getCount() {
        // For example, with showCount 5 and 3 entries, there are 5 rows, and rows 3 and 4 fall
        // into the blank branch of getView.
        return showCount != -1?showCount:mDatas.size();
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view == null){
            view  = LayoutInflater.from(context).inflate(R.layout.adapter_card_wacthing, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.diviver = view.findViewById(R.id.v_diviver);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        
        if(mDatas != null && !mDatas.isEmpty()){
            // Guards positions that exist only because showCount is larger than the data.
            if(position < mDatas.size()){
                model = mDatas.get(position);
                // The title is passed through StringUtil.formateSpecialChar before being shown.
                holder.title.setText(StringUtil.formateSpecialChar(MapUtil.getString(model, "title")));
                holder.icon.setVisibility(View.VISIBLE);
            }else{
                holder.title.setText("");
                holder.icon.setVisibility(View.INVISIBLE);
            }
        }
        // Compares against getCount, not the data size, so the divider is hidden on the last
        // displayed row, even if that row is blank.
        holder.diviver.setVisibility(position == getCount()-1? View.GONE:View.VISIBLE);
        return view;
    }
    
    class ViewHolder{
        private TextView title;
        private ImageView icon;
        private View diviver;
    }

}
