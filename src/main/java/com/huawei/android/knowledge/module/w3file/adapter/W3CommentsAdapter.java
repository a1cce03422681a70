/*
 * Binds the comments held in a W3Comments object to list rows, each showing the commenter's icon
 * and id, the comment text and a converted creation date. Rows reuse inflated views through a
 * tagged holder, so views are looked up only once for each row.
 */
package com.huawei.android.knowledge.module.w3file.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.w3notice.entity.W3Comment;
import com.huawei.android.knowledge.module.w3notice.entity.W3Comments;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

public class W3CommentsAdapter extends BaseAdapter {
	/**
	 * Every adapter method reads the comment list through this object, so it must be set by the
	 * two-argument constructor before the adapter is used.
	 */
	private W3Comments comments;
	private Context con;
	/**
	 * Leaves comments and con null, and getCount dereferences comments.
	 */
	public W3CommentsAdapter() {
	}
	public W3CommentsAdapter(W3Comments comments,Context con) {
		this.comments = comments;
		this.con = con;
	}
	@Override
	public int getCount() {
		// A null comment list counts as zero rows rather than an error.
		if (comments.getCommentList() == null) {
			return 0;
		} else {
			return comments.getCommentList().size();
		}

	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check and assumes the list exists and the position is
		// in range.
		return comments.getCommentList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		// A recycled view already carries its holder in the tag, so inflation and the view lookups
		// happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(
					R.layout.item_w3detail_item, null);
			holder = new CommentViewHolder();
			holder.icon = (IconImage) convertView.findViewById(R.id.icon);
			holder.title = ((TextView) convertView.findViewById(R.id.comment_title));
			holder.content = (TextView) convertView
					.findViewById(R.id.comment_content);
			holder.date = (TextView) convertView.findViewById(R.id.comment_date);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		 // The user id is both the key for loading the icon and the text shown as the row title.
		 W3Comment comment = comments.getCommentList().get(position);
		 holder.icon.LoadIcon(comment.getUserId());
		 holder.title.setText(comment.getUserId());
		 holder.content.setText(comment.getComment_content());
		 holder.date.setText(DateUtil.dataConvert(comment.getCreate_date()));
		return convertView;
	}
	public class CommentViewHolder {
		IconImage icon;
		TextView title;
		TextView content;
		TextView date;
	}
}
