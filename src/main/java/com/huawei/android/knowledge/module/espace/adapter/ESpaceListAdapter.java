package com.huawei.android.knowledge.module.espace.adapter;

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

/**
 * eSpace列表adapter，每行显示帖子标题
 */
public class ESpaceListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<Map<String, Object>> models = null;

	public ESpaceListAdapter(Context context, List<Map<String, Object>> models) {
		this.inflater = LayoutInflater.from(context);
		this.models = models;
	}

	@Override
	public int getCount() {
		return (models == null || models.isEmpty()) ? 0 : models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hotbbs_card, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(StringUtil.formateSpecialChar(MapUtil.getString(models.get(position), "title")));
		return convertView;
	}

	class ViewHolder {
		private TextView title;
	}

}
