/*
 * Holds one list entry as plain strings: a cover image URL, a title, read, post and praise counts,
 * an issue label and a doc id. No value is parsed or checked, so text such as " 2" with a leading
 * space is kept exactly as passed in. Being Serializable, items can be written along with the
 * MembersOfHuaweiModel list that holds them.
 */
package com.huawei.android.knowledge.module.membersofhuawe.entity;

import java.io.Serializable;

public class MembersOfHuaweiItemModel  implements Serializable {

	private static final long serialVersionUID = 1L;
	private String coverUrl;//图片地址
	private String title;//版块名字
	private String read;//阅读数
	private String post;//评论数
	private String praise;//赞数
	/**
	 * Only setPeriodical fills this field; the six-argument constructor leaves it null.
	 */
	private String periodical;//期
	private String docId;//docid

	// 带6个参数的构造方法
	public MembersOfHuaweiItemModel(String coverUrl, String title, String read,
			String post, String praise, String docId) {
		super();
		this.coverUrl = coverUrl;
		this.title = title;
		this.read = read;
		this.post = post;
		this.praise = praise;
		this.docId = docId;
	}

	// 默认构造方法
	public MembersOfHuaweiItemModel() {
		super();
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getPeriodical() {
		return periodical;
	}

	public void setPeriodical(String periodical) {
		this.periodical = periodical;
	}

	/**
	 * The periodical field is not part of this text.
	 */
	@Override
	public String toString() {
		return "MembersOfHuaweiItemModel [coverUrl=" + coverUrl + ", title="
				+ title + ", read=" + read + ", post=" + post + ", praise="
				+ praise + ", docId=" + docId + "]";
	}

}
