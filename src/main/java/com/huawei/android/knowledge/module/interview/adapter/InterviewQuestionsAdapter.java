/*
 * Binds interview questions to rows of a list inside InterviewDetailsPageActivity, each row
 * showing author, content, date and source plus forward and comment actions. setQuestionsData
 * replaces the backing list; getView fills each row and attaches click listeners that either start
 * InterviewDetailsPageCommentActivity for a result or expand the row. Expanding reveals the bottom
 * action bar and, after a delay, scrolls the supplied list view so the row's bottom edge stays
 * above a strip as tall as the activity's getHeight value at the screen bottom.
 */
package com.huawei.android.knowledge.module.interview.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.module.interview.entity.InterviewDetailsItemQuestion;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageActivity;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageCommentActivity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PersonPageListView;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 访谈页面Adapter
 * 
 * 
 */
@SuppressLint("InflateParams")
public class InterviewQuestionsAdapter extends BaseAdapter {
	/**
	 * Typed as the activity rather than a plain Context because getView calls
	 * startActivityForResult and getHeight on it.
	 */
	private InterviewDetailsPageActivity mContext;
	private List<InterviewDetailsItemQuestion> questionsDatas;
	/**
	 * Scrolled by the expand handler when an opened row reaches into the bottom strip.
	 */
	PersonPageListView listView;

	public InterviewQuestionsAdapter(InterviewDetailsPageActivity mContext,
			PersonPageListView listView) {
		this.mContext = mContext;
		this.listView = listView;
	}

	/**
	 * Rebuilds the list in place, dropping items equal by equals to one already added, so [a, b,
	 * a] becomes [a, b]; null empties the adapter. The view is notified in both cases.
	 */
	public void setQuestionsData(List<InterviewDetailsItemQuestion> datas) {
		if (datas != null) {
			if (questionsDatas == null) {
				questionsDatas = new ArrayList<InterviewDetailsItemQuestion>();
			} else {
				questionsDatas.clear();
			}
			for (InterviewDetailsItemQuestion item : datas) {
				if (!questionsDatas.contains(item)) {
					questionsDatas.add(item);
				}
			}
		} else {
			questionsDatas = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return questionsDatas != null ? questionsDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns null here and id 0 below for every row; rows are addressed by position only.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Its constructor stores the holder as the row's tag, which getView reads back for recycled
	 * rows.
	 */
	public class Holder {
		private LinearLayout question_more;
		private IconImage question_headicon;
		private TextView question_name;
		private TextView question_content;
		private TextView question_time;
		private TextView question_from;
		private LinearLayout question_forward;
		private LinearLayout question_comment;
		private View question_bottom;
		private View hidier;

		public Holder(View root) {
			root.setTag(this);
			question_more = (LinearLayout) root
					.findViewById(R.id.question_more);
			question_headicon = (IconImage) root
					.findViewById(R.id.question_icon);
			question_name = (TextView) root.findViewById(R.id.question_name);
			question_content = (TextView) root
					.findViewById(R.id.question_content);
			question_time = (TextView) root.findViewById(R.id.question_time);
			question_from = (TextView) root.findViewById(R.id.question_from);
			question_forward = (LinearLayout) root
					.findViewById(R.id.question_forward);
			question_comment = (LinearLayout) root
					.findViewById(R.id.question_comment);
			question_bottom = root.findViewById(R.id.question_bottom);
			hidier = root.findViewById(R.id.divider);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_interview_questions_item, null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (questionsDatas != null) {
			InterviewDetailsItemQuestion itemModel = questionsDatas
					.get(position);
			holder.question_headicon.LoadIcon(itemModel.getW3Id());
			holder.question_headicon.setEnabled(false);
			String userNameId = "<font color=#323232>" + itemModel.getName()
					+ "(" + itemModel.getUserId() + ") :" + "</font>";
			holder.question_name.setText(Html.fromHtml(userNameId));
			holder.question_content.setText(StringUtil
					.formatDataForComments(itemModel.getContent()));
			// The time string is parsed as an int; a non-numeric value throws
			// NumberFormatException.
			holder.question_time.setText(DateUtil
					.formatDateToStringYMD(Integer.valueOf(itemModel.getTime())));
			// Renaming a tags to xx makes Html.fromHtml treat them as unknown tags, so the source
			// shows without link spans.
			holder.question_from.setText(Html.fromHtml(itemModel.getFrom()
					.replace("<a", "<xx").replace("a>", "xx>")));
			// Each bind resets the row to its collapsed look, since a recycled row may have been
			// left expanded; this matches the new listener below, whose flag starts true.
			holder.question_more.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			holder.question_bottom.setVisibility(View.GONE);
			if ((position + 1) == questionsDatas.size()) {
				holder.hidier.setVisibility(View.GONE);
			} else {
				holder.hidier.setVisibility(View.VISIBLE);
			}

			// Copied to finals so the click listeners capture this row's values at bind time.
			final String weiboId = itemModel.getWeiboId();
			final String content = itemModel.getContent();
			holder.question_forward.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							InterviewDetailsPageCommentActivity.class);
					intent.putExtra("weiboId", weiboId);
					intent.putExtra("content", content);
					intent.putExtra("sta_ste", "forward");
					// Both actions open the comment screen with request code 100; only the sta_ste
					// extra, forward or comment, tells them apart.
					mContext.startActivityForResult(intent, 100);
				}
			});
			holder.question_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							InterviewDetailsPageCommentActivity.class);
					intent.putExtra("weiboId", weiboId);
					intent.putExtra("content", content);
					intent.putExtra("sta_ste", "comment");
					mContext.startActivityForResult(intent, 100);
				}
			});

			final View rowView = convertView;
			final Holder holder1 = holder;
			// The expanded state lives in this listener's flag, not in the data, so it resets to
			// collapsed whenever the row is bound again.
			holder.question_more.setOnClickListener(new View.OnClickListener() {
				private boolean flag = true;

				@Override
				public void onClick(View v) {
					if (flag) {
						holder1.question_more.setBackgroundColor(mContext
								.getResources().getColor(R.color.question_bacr));
						holder1.question_bottom.setVisibility(View.VISIBLE);
						holder1.hidier.setVisibility(View.GONE);
						// Waits 500 ms so the newly shown bottom bar is laid out before the row's
						// screen position and height are measured.
						rowView.postDelayed(new Runnable() {
							@Override
							public void run() {
								int[] pos = new int[2];
								rowView.getLocationOnScreen(pos);
								int height = mContext.getHeight();
								// Scrolls by how far the row's bottom passes DeviceInfo.height
								// minus the activity height: with 1920, 200, a row top of 1600 and
								// row height 300, the bottom 1900 exceeds 1720, so it scrolls 180
								// over 300 ms.
								if (pos[1] + rowView.getHeight() > DeviceInfo.height
										- height) {
									listView.smoothScrollBy((pos[1] + rowView
											.getHeight() - DeviceInfo.height + height),
											300);
								}
							}
						}, 500);
						flag = false;
					} else {
						holder1.question_more.setBackgroundColor(mContext
								.getResources().getColor(R.color.white));
						holder1.question_bottom.setVisibility(View.GONE);
						holder1.hidier.setVisibility(View.VISIBLE);
						flag = true;
					}
				}
			});
		}
		return convertView;
	}

}
