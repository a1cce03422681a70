/*
 * Detail of one w3 document: catalog id and name, content, date, id, logo, name, a total count and
 * its attachments. Fields are filled through setters with no checks.
 */
package com.huawei.android.knowledge.module.w3file.entity;

import java.util.List;

/**
 * w3文档详情: the document (content is an HTML body) and its attachments.
 */
public class W3DetailModel {
	private String catalogId;
	private String catalogName;
	private String content;
	private String date;
	private String id;
	private String logo;
	private String name;
	/**
	 * The total is text, not a number, so it must be parsed before any arithmetic.
	 */
	private String totalNum;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show here; the
	 * field stays null if never set.
	 */
	private List<W3Attach> attachs;

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

	public void setAttachs(List<W3Attach> attachs) {
		this.attachs = attachs;
	}
}
