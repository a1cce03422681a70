/*
 * One document comment: user id, content, comment id, creation date, source, point and document
 * id. All seven fields are strings set through setters with no checks.
 */
package com.huawei.android.knowledge.module.w3notice.entity;

/**
 * 一条文档评论 (documentCommentList item).
 */
public class W3Comment {
	private String userId;
	private String comment_content;
	private String comment_Id;
	/**
	 * The creation date stays text exactly as received; nothing here parses or validates it.
	 */
	private String create_date;
	private String from;
	/**
	 * The point value is text, so it must be parsed before any numeric use.
	 */
	private String point;
	private String document_id;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getComment_content() {
		return comment_content;
	}

	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}

	public void setComment_Id(String comment_Id) {
		this.comment_Id = comment_Id;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setDocument_id(String document_id) {
		this.document_id = document_id;
	}
}
