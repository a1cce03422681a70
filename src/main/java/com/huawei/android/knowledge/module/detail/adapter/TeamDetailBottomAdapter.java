/*
 * Shows a list of page numbers, labelling each row from 1 by its position and highlighting the row
 * of the current page.
 */
package com.huawei.android.knowledge.module.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

import java.util.ArrayList;

public class TeamDetailBottomAdapter extends BaseAdapter
{
    
    private ArrayList<Integer> list = new ArrayList<Integer>();
    
    private Context context;
    
    /**
     * One-based page number: the row at position mCurrentPage - 1 is highlighted, so 0 highlights
     * none.
     */
    private int mCurrentPage = 0;
    
    public TeamDetailBottomAdapter(Context context, ArrayList<Integer> list, int currentPage)
    {
        this.context = context;
        this.list = list;
        mCurrentPage = currentPage;
    }
    
    public int getmCurrentPage()
    {
        return mCurrentPage;
    }
    
    public void setmCurrentPage(int mCurrentPage)
    {
        this.mCurrentPage = mCurrentPage;
    }
    
    @Override
    public int getCount()
    {
        return list.size();
    }
    
    @Override
    public Integer getItem(int position)
    {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        
        // Ids are one-based, like the page labels.
        return position + 1;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflates a fresh row on every call instead of reusing convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_detail_bottom_horlist_item, null);
        
        TextView team_detail_bottom_tvitem = (TextView)view.findViewById(R.id.team_detail_bottom_tvitem);
        // The label comes from the position, not the list value. Position 2 shows "3" and is
        // highlighted when mCurrentPage is 3.
        team_detail_bottom_tvitem.setText(position + 1 + "");
        if (mCurrentPage - 1 == position)
        {
            team_detail_bottom_tvitem.setBackgroundResource(R.color.read_file_bottom_page_bg);
        }
        else
        {
            team_detail_bottom_tvitem.setBackgroundResource(R.color.trans);
        }
        return view;
    }
    
    public class ViewHolder
    {
        TextView team_detail_bottom_tvitem;
    }
    
}
