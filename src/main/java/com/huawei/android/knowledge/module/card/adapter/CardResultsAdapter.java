/*
 * Shows up to four teams from a list of row maps. Each row shows the team name and a round icon
 * loaded from the row's image URL, and tapping the icon frame opens the team's page. Views are
 * recycled through a holder in the view tag, and the click listener is set again on each bind so
 * it refers to the current position.
 */
package com.huawei.android.knowledge.module.card.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.team.ui.TeamMythosActivity;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class CardResultsAdapter extends BaseAdapter {
    class ResultHolder {
        private TextView text;

        CircleImageView image;

        View frame;

    }

    private LayoutInflater inflater;

    private List<Map<String, Object>> list;

    private Context mContext;

    public CardResultsAdapter(Context mContext, List<Map<String, Object>> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(MyApp.getInstance());
    }

    @Override
    public int getCount() {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        // Caps the row count at four, so a list of 7 shows 4 rows and a list of 2 shows 2.
        return list.size() >= 4 ? 4 : list.size();
    }

    /**
     * Copies into the list object given to the constructor instead of swapping the reference, so
     * that list must be mutable and non-null, and the caller's list changes as well.
     */
    public void setData(List<Map<String, Object>> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_myteam, null);
            ResultHolder holderdata = new ResultHolder();
            holderdata.text = (TextView) convertView.findViewById(R.id.myteam_title);
            holderdata.image = (CircleImageView) convertView.findViewById(R.id.myteam_icon);
            holderdata.frame = convertView.findViewById(R.id.myteam_icm_frame);
            convertView.setTag(holderdata);

        }
        ResultHolder holderdata = (ResultHolder) convertView.getTag();
        holderdata.text.setText(MapUtil.getString(list.get(position), "teamName"));

        // Sets two fallback drawable resources on the request before loading the "teamImage" URL
        // into the round icon.
        PublicImageLoaderParam imageParam = new PublicImageLoaderParam(holderdata.image, 120,
                MapUtil.getString(list.get(position), "teamImage"));
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
        ImageLoaderManager.getInstance().loadImage(imageParam);

        holderdata.frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The team id and name are read from the row when the frame is tapped, so they
                // reflect the list contents at tap time, not at bind time.
                Intent intent = new Intent(mContext, TeamMythosActivity.class);
                intent.putExtra(Constant.APP.GID, MapUtil.getString(list.get(position), "teamId"));
                intent.putExtra(Constant.APP.TITLE_NAME, MapUtil.getString(list.get(position), "teamName"));
                mContext.startActivity(intent);
            }
        });
        return convertView;

    }
}
