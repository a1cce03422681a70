/*
 * Shows a list of answer entries, each with the author's avatar and name, the reply, an optional
 * quoted question, a formatted time and a source line. setAnswerData replaces the backing list and
 * notifies the view; getView then binds one entry per row through a holder kept in the row's tag.
 */
package com.huawei.android.knowledge.module.interview.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.interview.entity.InterviewDetailsItemAnswer;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答
 * 
 * 
 */
public class InterviewAnswerAdapter extends BaseAdapter {

	/**
	 * Null until the first setAnswerData call and again after a null one; getCount reports 0 in
	 * that state.
	 */
	private List<InterviewDetailsItemAnswer> AnswerDatas;
	private Context mContext;

	public InterviewAnswerAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Rebuilds the list in place, keeping only the first of any items that are equal by equals, so
	 * [a, b, a] becomes [a, b]. Passing null empties the adapter, and either way the view is
	 * notified.
	 */
	public void setAnswerData(List<InterviewDetailsItemAnswer> datas) {
		if (datas != null) {
			if (AnswerDatas == null) {
				AnswerDatas = new ArrayList<InterviewDetailsItemAnswer>();
			} else {
				AnswerDatas.clear();
			}
			for (InterviewDetailsItemAnswer item : datas) {
				if (!AnswerDatas.contains(item)) {
					AnswerDatas.add(item);
				}
			}
		} else {
			AnswerDatas = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return AnswerDatas != null ? AnswerDatas.size() : 0;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_interview_answer_item, null);
			// The Holder constructor stores itself as the row's tag, which the recycled branch
			// reads back.
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (AnswerDatas != null) {
			InterviewDetailsItemAnswer itemModel = AnswerDatas.get(position);
			holder.item_interview_headIcoc.LoadIcon(itemModel.getW3Id());
			holder.item_interview_headIcoc.setEnabled(false);
			String userNameId = "<font color=#323232>" + itemModel.getNameCn()
					+ "(" + itemModel.getUsernameId() + ") :" + "</font>";
			holder.item_interview_name.setText(Html.fromHtml(userNameId));
			holder.item_interview_reply.setText(itemModel.getContent());
			// Flagged answers show the quoted question's author and full text above the reply;
			// otherwise the quote view is hidden, which also clears a quote left on a recycled
			// row.
			if (itemModel.isFlag()) {
				String quotedQuestionHtml = "<font color=#323232>" + "@"
						+ itemModel.getName() + "(" + itemModel.getUserId()
						+ ") :" + "</font>" + "<font color=#646464>"
						+ itemModel.getSource_content_all() + "</font>";
				holder.answer_questions.setVisibility(View.VISIBLE);
				holder.answer_questions.setText(Html.fromHtml(quotedQuestionHtml));
				holder.answer_questions.setTextColor(mContext.getResources()
						.getColor(R.color.light_gray));
			} else {
				holder.answer_questions.setVisibility(View.GONE);
			}
			// The update time string is parsed as an int; a non-numeric value throws
			// NumberFormatException.
			holder.item_interview_time.setText(DateUtil
					.formatDateToStringYMDs(Integer.valueOf(itemModel
							.getUpdate_time())));
			// Renaming a tags to xx makes Html.fromHtml treat them as unknown tags, so the source
			// shows as plain text without link spans.
			holder.item_interview_from.setText(Html.fromHtml(itemModel
					.getFrom().replace("<a", "<xx").replace("a>", "xx>")));
			// The divider is hidden only under the last answer, e.g. position 4 of 5.
			if ((position + 1) == AnswerDatas.size()) {
				holder.hidier.setVisibility(View.GONE);
			} else {
				holder.hidier.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class Holder {
		private IconImage item_interview_headIcoc;
		private TextView item_interview_name;
		private TextView item_interview_reply;
		private TextView answer_questions;
		private TextView item_interview_time;
		private TextView item_interview_from;
		private View hidier;

		public Holder(View root) {
			root.setTag(this);
			item_interview_headIcoc = (IconImage) root
					.findViewById(R.id.item_interview_icon);
			item_interview_name = (TextView) root
					.findViewById(R.id.item_interview_name);
			item_interview_reply = (TextView) root
					.findViewById(R.id.item_interview_reply);
			answer_questions = (TextView) root
					.findViewById(R.id.answer_questions);
			item_interview_time = (TextView) root
					.findViewById(R.id.item_interview_time);
			item_interview_from = (TextView) root
					.findViewById(R.id.item_interview_from);
			hidier = root.findViewById(R.id.divider);
		}
	}
}
