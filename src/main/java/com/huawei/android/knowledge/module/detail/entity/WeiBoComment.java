/*
 * Holds one comment for display: its id, author identifiers, styled content, like count, praise
 * flag and two time strings. It has plain getters and setters, with no checks and no derived
 * values.
 */
package com.huawei.android.knowledge.module.detail.entity;

import android.text.SpannableString;

public class WeiBoComment {
	private String cid; // 评论ID
	private boolean isPraise;
	private String loadCtime;
	private String ctime;
	/**
	 * SpannableString, so styling spans travel with the comment text.
	 */
	private SpannableString content;
	private int digCount;
	private String nameCn;
	private String w3id;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public boolean isPraise() {
		return isPraise;
	}

	/**
	 * Named setIsPraise to pair with the isPraise getter; the flag defaults to false.
	 */
	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public String getLoadCtime() {
		return loadCtime;
	}

	public void setLoadCtime(String loadCtime) {
		this.loadCtime = loadCtime;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public SpannableString getContent() {
		return content;
	}

	public void setContent(SpannableString content) {
		this.content = content;
	}

	public int getDigCount() {
		return digCount;
	}

	public void setDigCount(int digCount) {
		this.digCount = digCount;
	}

	public String getNameCn() {
		return nameCn;
	}

	public void setNameCn(String nameCn) {
		this.nameCn = nameCn;
	}

	public String getW3id() {
		return w3id;
	}

	public void setW3id(String w3id) {
		this.w3id = w3id;
	}

}
