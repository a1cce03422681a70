package com.huawei.android.knowledge.module.browserhistory.entity;

/**
 * 浏览历史记录. A row of the history table (id, title, time as yyyy-MM-dd HH:mm:ss, account, url,
 * gid). date, group and childLastPosition are set only in the grouped list: a group row is a date
 * header cloned from the first entry of its day.
 */
public class BrowserEntity implements Cloneable {
	private int id;
	private String title;
	private String time;
	private String account;
	private String url;
	private String gid;
	private String date; // 分组标题
	private boolean group;
	private boolean childLastPosition;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isChildLastPosition() {
		return childLastPosition;
	}

	public void setChildLastPosition(boolean childLastPosition) {
		this.childLastPosition = childLastPosition;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
