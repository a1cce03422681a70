/*
 * Binds a list of string-keyed maps into rows of the adapter_team_blog layout, each showing a
 * title, author, creation time, reply count and admire count. Each row's TextViews are looked up
 * once when it is inflated, cached in a ViewHolder tag, and reused when the list recycles the row.
 * Values come from MapUtil.getString under the keys title, author, createTime, commentCount and
 * admireCount. The title and time are formatted by StringUtil before they are set.
 */
package com.huawei.android.knowledge.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.List;
import java.util.Map;

public class TeamBlogAdapter extends BaseAdapter {

	/**
	 * The inflater and the list are protected, so subclasses can inflate with the same inflater
	 * and read the same rows.
	 */
	protected LayoutInflater inflater = null; 
	/**
	 * The caller's list is kept by reference; edits to it show once notifyDataSetChanged is
	 * called.
	 */
	protected List<Map<String, Object>> models=null;
	public TeamBlogAdapter(Context context , List<Map<String, Object>>  models)
	{
		this.inflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The holder is built only for a fresh row; a reused row already has it in its tag.
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.adapter_team_blog, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.atb_latest_title);
			viewHolder.cTime = (TextView) convertView.findViewById(R.id.atb_latest_cTime);
			viewHolder.dig_count = (TextView) convertView.findViewById(R.id.atb_latest_dig_count);
			viewHolder.replycount = (TextView) convertView.findViewById(R.id.atb_latest_replycount);
			viewHolder.name = (TextView) convertView.findViewById(R.id.atb_latest_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Looked up by position, so the list must not shrink without notifying the adapter.
		Map<String,Object> hashMap = models.get(position);
		viewHolder.title.setText(StringUtil.formateSpecialChar(MapUtil.getString(hashMap, "title")));
		String updateName = MapUtil.getString(hashMap, "author");
		// An invalid author clears the name view.
		if(StringUtil.checkStringIsValid(updateName)) {
			// Over seven characters, the first seven are kept and "…" is added. For example, a
			// 12-character name shows 7 characters plus the ellipsis.
			if(updateName.length() > 7) {
				updateName = updateName.substring(0, 7) + "…";
			}
			viewHolder.name.setText(updateName);
		} else {
			// Cleared so a recycled row does not keep an earlier entry's name.
			viewHolder.name.setText("");
		}
		// createTime goes to StringUtil.formatTime as the raw map string.
		viewHolder.cTime.setText(StringUtil.formatTime(MapUtil.getString(hashMap, "createTime")));
		// Counts are displayed exactly as the map's strings.
		viewHolder.replycount.setText(MapUtil.getString(hashMap, "commentCount"));
		viewHolder.dig_count.setText(MapUtil.getString(hashMap, "admireCount"));
		return convertView;
	}
	
	class ViewHolder {
		private TextView cTime;
		private TextView dig_count;
		private TextView replycount;
		private TextView title;
		private TextView name;
	}

}
