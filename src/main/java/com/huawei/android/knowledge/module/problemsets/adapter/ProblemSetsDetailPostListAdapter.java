/*
 * Adapter that lists the follow-up posts under one answer, using a single row layout. Each row
 * shows the author's avatar, name and date and the post body rendered from HTML with images and
 * clickable links. Rows are recycled through a tagged view holder. Callers replace the whole list
 * through notifyDataChanged.
 */
package com.huawei.android.knowledge.module.problemsets.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.problemsets.entity.ProblemSetsDetailPostEntity;
import com.huawei.android.knowledge.widget.URLImageParser;
import com.huawei.android.knowledge.widget.URLTagHandler;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProblemSetsDetailPostListAdapter extends BaseAdapter {
	/**
	 * Never null: the constructor and notifyDataChanged both skip a null list and keep the current
	 * one.
	 */
	private ArrayList<ProblemSetsDetailPostEntity> objs = new ArrayList<ProblemSetsDetailPostEntity>();

	private Context context;

	public ProblemSetsDetailPostListAdapter(Context context) {
		this.context = context;
	}

	public ProblemSetsDetailPostListAdapter(Context context,
			ArrayList<ProblemSetsDetailPostEntity> objs) {
		this.context = context;
		if (objs != null) {
			this.objs = objs;
		}
	}

	/**
	 * Stores the caller's list object itself and redraws; passing null changes nothing.
	 */
	public void notifyDataChanged(ArrayList<ProblemSetsDetailPostEntity> objs) {
		if (objs != null) {
			this.objs = objs;
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return objs.size();
	}

	public Object getItem(int position) {
		return objs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostViewHolder postHolder = null;
		ProblemSetsDetailPostEntity pEntity = (ProblemSetsDetailPostEntity) getItem(position);
		// A new row is inflated and its holder cached in the view's tag; a recycled row reuses
		// that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_problemsets_post_list_item, null);
			postHolder = new PostViewHolder();
			postHolder.ivHeader = (IconImage) convertView
					.findViewById(R.id.appli_iv_header);
			postHolder.tvName = (TextView) convertView
					.findViewById(R.id.appli_tv_name);
			postHolder.tvPostContent = (TextView) convertView
					.findViewById(R.id.appli_tv_content);
			postHolder.tvPostTime = (TextView) convertView
					.findViewById(R.id.appli_tv_time);

			convertView.setTag(postHolder);
		} else {
			postHolder = (PostViewHolder) convertView.getTag();
		}
		if (pEntity != null) {
			final ProblemSetsDetailPostEntity postEntity = (ProblemSetsDetailPostEntity) getItem(position);

			// URLImageParser loads inline images for this TextView, and URLTagHandler handles tags
			// that Html does not. LinkMovementMethod makes the resulting links respond to taps.
			Spanned richText = Html.fromHtml(postEntity.getAnswerContent(),
					new URLImageParser(postHolder.tvPostContent, context),
					new URLTagHandler(context));
			postHolder.tvPostContent.setText(richText);
			postHolder.tvPostContent.setClickable(true);
			postHolder.tvPostContent.setMovementMethod(LinkMovementMethod.getInstance());

			postHolder.tvName.setText(postEntity.getName());
			postHolder.tvPostTime.setText(formatTime(postEntity.getTime()));

			if (!TextUtils.isEmpty(postEntity.getW3id())) {
				postHolder.ivHeader.LoadIcon(postEntity.getW3id());
			}
		}
		return convertView;

	}

	private class PostViewHolder {
		private IconImage ivHeader;
		private TextView tvName;
		private TextView tvPostContent;
		private TextView tvPostTime;
	}

	/**
	 * Same rule as the detail adapter: a digits-only string is taken as epoch seconds, multiplied
	 * by 1000 and shown as yyyy.MM.dd. Any other string, including an empty one, is returned as
	 * given.
	 */
	private String formatTime(String timeStr) {
		if (!TextUtils.isEmpty(timeStr) && TextUtils.isDigitsOnly(timeStr)) {
			Date date = new Date(Long.valueOf(timeStr) * 1000);
			timeStr = new SimpleDateFormat("yyyy.MM.dd").format(date);
		}
		return timeStr;
	}

}
