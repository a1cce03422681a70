/*
 * Holds a page-level card container: titles in two languages, help settings, manager and role, a
 * total count and the list of CardDetail entries it groups. It has plain accessors and a debug
 * string only. It is Serializable, which also covers the items list because CardDetail is
 * Serializable too.
 */
package com.huawei.android.knowledge.module.card.entity;

import java.io.Serializable;
import java.util.List;

public class CardBigData implements Serializable {

	private String enableHelp;
	private List<CardDetail> items;
	private String manager;
	private String roleId;
	private String targetReader;
	private String titleCn;
	private String titleEn;
	/**
	 * A primitive, so it is 0 until set. Nothing here ties it to the size of items.
	 */
	private int totalCount;
	private boolean menuShow;
	private String helpMode;
	private String helpTeamId;

	/**
	 * The field is a primitive but the accessors use Boolean. The getter autoboxes, and
	 * setMenuShow(null) throws NullPointerException while unboxing.
	 */
	public Boolean getMenuShow() {
		return menuShow;
	}

	public void setMenuShow(Boolean menuShow) {
		this.menuShow = menuShow;
	}

	public String getHelpMode() {
		return helpMode;
	}

	public void setHelpMode(String helpMode) {
		this.helpMode = helpMode;
	}

	public String getHelpTeamId() {
		return helpTeamId;
	}

	public void setHelpTeamId(String helpTeamId) {
		this.helpTeamId = helpTeamId;
	}

	@Override
	public String toString() {
		// Lists the first eight fields, with items rendered through each CardDetail's own
		// toString. The menu flag, help mode and help team id are not part of the text.
		return "CardBigData [enableHelp=" + enableHelp + ", items=" + items
				+ ", manager=" + manager + ", roleId=" + roleId
				+ ", targetReader=" + targetReader + ", titleCn=" + titleCn
				+ ", titleEn=" + titleEn + ", totalCount=" + totalCount + "]";
	}

	public String getEnableHelp() {
		return enableHelp;
	}

	public void setEnableHelp(String enableHelp) {
		this.enableHelp = enableHelp;
	}

	public List<CardDetail> getItems() {
		return items;
	}

	public void setItems(List<CardDetail> items) {
		this.items = items;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getTargetReader() {
		return targetReader;
	}

	public void setTargetReader(String targetReader) {
		this.targetReader = targetReader;
	}

	public String getTitleCn() {
		return titleCn;
	}

	public void setTitleCn(String titleCn) {
		this.titleCn = titleCn;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
