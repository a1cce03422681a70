/*
 * Shows a list of team categories, one row per TeamCategoryModel with its name, and highlights a
 * single row as selected. The selected index is kept in pos and starts at 0. setPtypePosition
 * changes the index and asks the list to redraw. getView then gives that row red text and the
 * pressed drawable, and gives every other row gray text on a transparent background. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.huawei.android.knowledge.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.team.entity.TeamCategoryModel;

import java.util.ArrayList;

/**
 * 
 * 团队分类adapter
 */
public class TeamAssortmentAdapter extends BaseAdapter
{
    /**
     * Held by reference, not copied; a null or empty list gives zero rows.
     */
    private ArrayList<TeamCategoryModel> models = null;
    private Context context;
    /**
     * Index of the highlighted row; it is not bounds-checked, so a value outside 0..getCount()-1
     * leaves no row highlighted.
     */
    private int pos = 0;
    
    
    public TeamAssortmentAdapter(Context context, ArrayList<TeamCategoryModel> models, String gid)
    {
        this.context = context;
        this.models = models;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position rather than a model, so callers that need row data read
        // models themselves.
        return position;
    }
    
    @Override
    public int getCount()
    {
        return (models == null || models.size() == 0) ? 0 : models.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; the ViewHolder constructor tags
        // the new view so later binds can fetch the holder back.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_team_category_item, null);
            viewHolder = new ViewHolder(convertView);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // setPadding takes pixels, and the padding is applied again on every bind.
        viewHolder.team_mythos_content_one.setPadding(145, 25, 0, 25);
        // Both branches set the text color and the background, because a recycled view may still
        // carry the highlight of the row it showed before.
        if (position == pos)
        {
            viewHolder.team_mythos_content_one.setTextColor(context
                    .getResources().getColor(R.color.interview_red));
            viewHolder.team_mythos_content_two
                    .setBackgroundDrawable(context.getResources().getDrawable(
                            R.mipmap.team_essence_top_nav_press));
        }
        else
        {
            viewHolder.team_mythos_content_one.setTextColor(context
                    .getResources().getColor(R.color.message_resortme_gray));
            viewHolder.team_mythos_content_two.setBackgroundColor(context
                    .getResources().getColor(R.color.trans));
        }
        // models.get throws for a position past the end, so the list must not shrink without
        // notifying the adapter.
        viewHolder.team_mythos_content_one.setText(models.get(position)
                .getName());
        
        return convertView;
    }
    
    public class ViewHolder
    {
        public TextView team_mythos_content_two;
        public TextView team_mythos_content_one;

        public ViewHolder(View view)
        {
            team_mythos_content_two = (TextView)view
                    .findViewById(R.id.team_mythos_assortment_content_two);
            team_mythos_content_one = (TextView)view
                    .findViewById(R.id.team_mythos_assortment_content_one);

            // This tag is what the else branch of getView relies on when a view is reused.
            view.setTag(this);
        }
    }
    
    // 设置position
    public void setPtypePosition(int pos)
    {
        this.pos = pos;
        // Redrawing makes getView run again, so the old row loses the highlight and the new row
        // gains it.
        notifyDataSetChanged();
    }
    
    // 获取position
    public int getPtypePosition()
    {
        // Returns the last index set, or 0 if setPtypePosition was never called.
        return pos;
    }
    
}
