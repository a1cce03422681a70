/*
 * Binds TeamCategoryListModel topics into rows of the adapter_team_mythos_listview layout. Each
 * row shows a title, an optional summary, a creation date, dig and reply counts, and a status
 * icon. A row with topic_type "1" gets the team_ask_title_space string in front of its title and a
 * visible icon chosen by q_status. Other rows hide the icon with INVISIBLE. getList hands out the
 * live backing list, so a change made through it reaches the screen only after
 * notifyDataSetChanged.
 */
package com.huawei.android.knowledge.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.team.entity.TeamCategoryListModel;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TeamCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater = null; 
	private List<TeamCategoryListModel> models=null;
	/**
	 * Uses the device's default time zone; getView swaps the dashes for dots.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;
	public TeamCategoryAdapter(Context context , ArrayList<TeamCategoryListModel>  models)
	{
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.models = models;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (models==null||models.isEmpty())?0:models.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Returns the list itself, not a copy.
	 */
	public List<TeamCategoryListModel> getList()
	{
		return models;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated and its views looked up only when nothing is recycled.
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.adapter_team_mythos_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.team_mythos_latest_title = (TextView) convertView.findViewById(R.id.atm_latest_title);
			viewHolder.team_mythos_latest_summary = (TextView) convertView.findViewById(R.id.atm_latest_summary);
			viewHolder.team_mythos_latest_cTime = (TextView) convertView.findViewById(R.id.atm_latest_cTime);
			viewHolder.team_mythos_latest_dig_count = (TextView) convertView.findViewById(R.id.atm_latest_dig_count);
			viewHolder.team_mythos_latest_replycount = (TextView) convertView.findViewById(R.id.atm_latest_replycount);
			viewHolder.team_mythos_latest_icon = (ImageView) convertView.findViewById(R.id.atm_latest_icon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The prefix is read from resources on every bind; calling toString on the String returns
		// it unchanged.
		String nbspString = context.getResources().getString(R.string.team_ask_title_space).toString();
		
		TeamCategoryListModel model = models.get(position);
		// getTopic_type must not be null, since equals is called on it; only the exact "1" selects
		// the prefix and the icon.
		if(model.getTopic_type().equals("1")){
			viewHolder.team_mythos_latest_title.setText(nbspString + StringUtil.replaceAll(model.getTitle(), false));
			// "1" picks list_resolve_icon and anything else list_unfathomed_icon; both set VISIBLE
			// because a recycled row may have had the icon hidden.
			if(model.getQ_status().equals("1"))
				{
					viewHolder.team_mythos_latest_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.list_resolve_icon));
					viewHolder.team_mythos_latest_icon.setVisibility(View.VISIBLE);
					
				}else{
					viewHolder.team_mythos_latest_icon.setImageDrawable(context.getResources().getDrawable(R.mipmap.list_unfathomed_icon));
					viewHolder.team_mythos_latest_icon.setVisibility(View.VISIBLE);

				}
		}else{
			viewHolder.team_mythos_latest_title.setText(StringUtil.replaceAll(model.getTitle(), false));
			// INVISIBLE keeps the icon's space in the layout.
			viewHolder.team_mythos_latest_icon.setVisibility(View.INVISIBLE);
		}
		
		// An empty summary collapses its view with GONE; a non-empty one sets VISIBLE again for
		// recycled rows.
		if(model.getSummary().equals(""))
		{
			viewHolder.team_mythos_latest_summary.setVisibility(View.GONE);
		}else{
			viewHolder.team_mythos_latest_summary.setText(model.getSummary());
			viewHolder.team_mythos_latest_summary.setVisibility(View.VISIBLE);
		}
		// cTime is taken as whole seconds, and appending "000" makes it milliseconds, so 1 becomes
		// 1000. The yyyy-MM-dd result then has its dashes replaced by dots. Input other than
		// digits makes Long.valueOf throw NumberFormatException.
		viewHolder.team_mythos_latest_cTime.setText(df.format(Long.valueOf(model.getcTime()+"000")).replace("-", "."));
		// Concatenating with "" turns the dig count into text before it is set.
		viewHolder.team_mythos_latest_dig_count.setText(""+model.getDig_count());
		viewHolder.team_mythos_latest_replycount.setText(model.getReplycount());
		return convertView;
	}
	
	class ViewHolder {
		private TextView team_mythos_latest_title;
		private TextView team_mythos_latest_summary;
		private TextView team_mythos_latest_cTime;
		private ImageView team_mythos_latest_icon;
		private TextView team_mythos_latest_dig_count;
		private TextView team_mythos_latest_replycount;
	}

}
