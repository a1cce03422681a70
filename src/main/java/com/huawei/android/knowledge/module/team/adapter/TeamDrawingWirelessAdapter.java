/*
 * Binds picture posts stored as string-keyed maps into rows of the
 * adapter_picture_say_listview_new layout. Each row shows a thumbnail, a title, browse, admire and
 * comment counts, and an optional label image. The constructor clones the caller's inflater into a
 * theme wrapper built on the application instance, so rows inflate with the theme from
 * ThemeUtils.getTheme() rather than the caller's theme. Thumbnails are requested through
 * ImageLoaderManager; rows without an image string collapse the thumbnail view. getModels exposes
 * the live backing list.
 */
package com.huawei.android.knowledge.module.team.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.util.List;
import java.util.Map;

public class TeamDrawingWirelessAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<Map<String, Object>> models = null;
	private Context context;

	public TeamDrawingWirelessAdapter(Context context, List<Map<String, Object>> models) {
		// The theme is read once here, so every row inflated by this adapter uses the theme that
		// was current when the adapter was built.
		Context contextThemeWrapper = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
		this.inflater = LayoutInflater.from(context).cloneInContext(contextThemeWrapper);
		this.context = context;
		this.models = models;
	}
	
	/**
	 * Returns the list itself rather than a copy, so edits through it need notifyDataSetChanged.
	 */
	public List<Map<String, Object>> getModels() {
		return models;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return (models == null || models.isEmpty()) ? 0 : models.size();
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
		// Views are looked up only when a row is freshly inflated; recycled rows keep their holder
		// in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_picture_say_listview_new, null);
			viewHolder = new ViewHolder();
			viewHolder.team_mythos_latest_title = (TextView) convertView
					.findViewById(R.id.team_picture_say_title);
			viewHolder.team_mythos_latest_cTime = (TextView) convertView
					.findViewById(R.id.team_picture_say_cTime);
			viewHolder.team_mythos_latest_dig_count = (TextView) convertView
					.findViewById(R.id.team_picture_say_dig_count);
			viewHolder.team_mythos_latest_replycount = (TextView) convertView
					.findViewById(R.id.team_picture_say_replycount);
			viewHolder.mCircleImageView = (ImageView) convertView
					.findViewById(R.id.team_picture_say_logo_iv);
			// 画说无线标签
			viewHolder.team_picture_say_lable = (ImageView) convertView
					.findViewById(R.id.team_picture_say_lable);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A row whose image string is empty skips loading and hides the thumbnail with GONE.
		// Otherwise the load is requested, with drawingwireless_nor and drawingwireless_fail as
		// its two fallback resources, and VISIBLE is set again because the view may come from an
		// image-less row.
		if (!"".equals(MapUtil.getString(models.get(position), "image"))) {
			PublicImageLoaderParam pdParam = new PublicImageLoaderParam(
					viewHolder.mCircleImageView, 120, 93,
					MapUtil.getString(models.get(position), "image"));
			pdParam.setResId(R.mipmap.drawingwireless_nor,
					R.mipmap.drawingwireless_fail);
			ImageLoaderManager.getInstance().loadImage(pdParam);
			viewHolder.mCircleImageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mCircleImageView.setVisibility(View.GONE);
		}
		// 控制标签的显示与隐藏

		if ("1".equals(MapUtil.getString(models.get(position), "isDist"))) {
			// Only the exact string "1" under isDist shows the label. Any other result hides it
			// with GONE, which also clears a label left on a recycled row.
			viewHolder.team_picture_say_lable.setVisibility(View.VISIBLE);
			
		} else {
			viewHolder.team_picture_say_lable.setVisibility(View.GONE);
			
		}

		viewHolder.team_mythos_latest_title.setText(MapUtil.getString(models
				.get(position), "title"));
		// The view with the id team_picture_say_cTime receives the browseCount value.
		viewHolder.team_mythos_latest_cTime.setText(MapUtil.getString(
				models.get(position), "browseCount"));
		viewHolder.team_mythos_latest_dig_count.setText(MapUtil.getString(
				models.get(position), "admireCount"));
		// The counts are shown as the raw strings stored in the map.
		viewHolder.team_mythos_latest_replycount.setText(MapUtil.getString(
				models.get(position), "commentCount"));
		return convertView;
	}

	/**
	 * Cached in each row's tag, so a recycled view skips the findViewById lookups.
	 */
	class ViewHolder {
		private TextView team_mythos_latest_title;
		private ImageView mCircleImageView;
		private TextView team_mythos_latest_cTime;
		private TextView team_mythos_latest_dig_count;
		private TextView team_mythos_latest_replycount;
		private ImageView team_picture_say_lable;
	}

}
