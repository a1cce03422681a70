/*
 * Shows a list of TeamlistModel teams as rows with a round logo, a name and a member count. The
 * list is held by reference and can be swapped through changeData or updateListView, both of which
 * replace it and call notifyDataSetChanged so the view redraws. getView reuses recycled rows
 * through a ViewHolder tag and starts an image load for each row's icon through the shared
 * ImageLoaderManager.
 */
package com.huawei.android.knowledge.module.team.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.module.team.entity.TeamlistModel;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<TeamlistModel> myTeams;

    public TeamListAdapter(Context context, List<TeamlistModel> list) {
        super();
        this.context = context;
        // For a null list, myTeams stays null and getCount answers 0 until a list is set.
        if (list == null) {
            new ArrayList<TeamlistModel>();
        }
        else {
            this.myTeams = list;
        }
    }

    /**
     * Same effect as updateListView: keeps the given list by reference and asks the view to
     * redraw.
     */
    public void changeData(List<TeamlistModel> list) {
        this.myTeams = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        if (myTeams != null && !myTeams.isEmpty()) {
            return myTeams.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions are indexes into myTeams, so getItem and getItemId refer to the same row.
        return myTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateListView(List<TeamlistModel> list) {
        this.myTeams = list;
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.adapter_team_list, null);

            viewHolder.membercount_tv = (TextView)convertView.findViewById(R.id.atl_membercount_tv);
            viewHolder.logo_iv = (CircleImageView)convertView.findViewById(R.id.atl_logo_iv);
            viewHolder.name_tv = (TextView)convertView.findViewById(R.id.atl_name_tv);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Each bind starts a fresh load into the row's logo view, so a recycled row gets the icon
        // of its new team rather than keeping the old one.
        PublicImageLoaderParam publicImgloader = new PublicImageLoaderParam(viewHolder.logo_iv, 120, 120,
                myTeams.get(position).getIcon());

        // Sets the two drawables passed to the loader alongside the icon for this row.
        publicImgloader.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
        ImageLoaderManager.getInstance().loadImage(publicImgloader);
        viewHolder.name_tv.setText(myTeams.get(position).getName());
        viewHolder.membercount_tv.setText(myTeams.get(position).getMembercount());
        return convertView;
    }

    /**
     * Holds the row's views after the first findViewById calls, so later binds of a recycled row
     * skip the lookups.
     */
    public static class ViewHolder {
        public CircleImageView logo_iv;
        public TextView name_tv;
        public TextView membercount_tv;
    }

}
