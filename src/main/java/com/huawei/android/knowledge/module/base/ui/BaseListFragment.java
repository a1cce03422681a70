/*
 * Extends BaseFragment with list settings held in protected fields. The creating screen fills
 * these through setters, and subclasses read them when they load and filter data. Nothing here
 * reads the fields itself, and view creation is left to the superclass.
 */
package com.huawei.android.knowledge.module.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.knowledge.utility.tool.ACache;

import java.util.Map;

/**
 * Fragment基类
 * 
 */
public class BaseListFragment extends BaseFragment
{
    // 动态获取的数据
    protected String results;

	/**
	 * Map for page settings; nothing here assigns it, so it is null until a subclass sets it.
	 */
	protected Map<String, Object> page_mapper;

	protected boolean showTitle = true;

	/**
	 * These start as empty strings rather than null, so subclasses can use them before any setter
	 * is called.
	 */
	protected String cardId = "";
	protected String title = "";
	protected String roleId = "";
	/**
	 * Int page value, 0 until set.
	 */
	protected int page;
	protected String gid = "";
	/**
	 * No default value, so this stays null until setDataService is called.
	 */
	protected String dataService;
	protected String pageMapperStr;
	protected String num;
	// 从上个列表传过来  计算出来当前列表 要显示的 ftype
	protected String showftype;

	protected String pathParam;
	//计算过的 ftype ,当前列表筛选 调用。
	protected String ftypeArray; // ftype=8|9|10
	
	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
	
	public void setShowftype(String showftype) {
		this.showftype = showftype;
	}

	public void setFtypeArray(String ftypeArray) {
		this.ftypeArray = ftypeArray;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * Adds nothing to the superclass; subclasses override it to supply their own layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setDataService(String dataService) {
		this.dataService = dataService;
	}

	public void setPageMapperStr(String pageMapperStr) {
		this.pageMapperStr = pageMapperStr;
	}

	/**
	 * Stores the per-page count in num; no method here converts it to a number.
	 */
	public void setPerPageNum(String perPageNum) {
		this.num = perPageNum;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	protected ACache mCache;

}
