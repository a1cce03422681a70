/*
 * One notice list item: the constructor sets all seven fields at once and there are no setters.
 * Only id and name are exposed for reading.
 */
package com.huawei.android.knowledge.module.w3notice.entity;

/**
 * 公告 (an item of the notice list).
 */
public class Notice {
	/**
	 * catalogId is a long and totalNum an int, while the other fields, date included, are kept as
	 * text.
	 */
	private long catalogId;
	private String catalogName;
	private String date;
	private String id;
	private String ismobileaccess;
	private String name;
	private int totalNum;

	public Notice(long catalogId, String catalogName, String date, String id, String ismobileaccess, String name,
			int totalNum) {
		this.catalogId = catalogId;
		this.catalogName = catalogName;
		this.date = date;
		this.id = id;
		this.ismobileaccess = ismobileaccess;
		this.name = name;
		this.totalNum = totalNum;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
