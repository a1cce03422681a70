/*
 * Holds one card's configuration as a Serializable bean: titles, service names, paging and display
 * flags, style strings, and optionally a cached response text. Almost every member is a plain
 * accessor. The exceptions are the three flag getters for exchange, more and refresh, which
 * replace a value that StringUtil.checkStringIsValid rejects with "0" and store it back. In the
 * shown code, AdvCardView reads cardId, roleId, advHeight and result to size and fill its banner.
 */
package com.huawei.android.knowledge.module.card.entity;

import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.io.Serializable;

/**
 * Every field is a String, int or boolean, so Java serialization needs no custom handling.
 */
public class CardDetail implements Serializable {

	private String address;
	/**
	 * Banner height in pixels. AdvCardView treats 0, the int default, as unset and falls back to
	 * its constant heights; 250 gives a 250 px pager.
	 */
	private int advHeight;
	/**
	 * Sent together with cardId to Logic.getFirstCard when the card has no cached result.
	 */
	private String roleId;
	private String cardId;
	private String cardImageUrl;
	private String cardTitleCn;
	private String cardTitleEn;
	private String dataService;
	private String desc;
	private String detailService;
	/**
	 * Flags are held as strings. exchangeFlag, moreFlag and refreshFlag default to "0" through
	 * their getters, while the others come back exactly as stored, null included.
	 */
	private String exchangeFlag;
	private String homePageNumber;
	private String index;
	private String isAdv;
	/**
	 * A primitive, so it is false until set. It is read through isTop() and written through
	 * setTop().
	 */
	private boolean isTop;
	private String listPageRows;
	private String moreFlag;
	private String refreshFlag;
	private String showNumber;
	private String sortRule;
	private String sortStyle;
	private String topFlag;
	private String viewStyle;
	/**
	 * Raw response text for the card. When it passes StringUtil.checkStringIsValid, AdvCardView
	 * parses it instead of requesting the data over the network.
	 */
	private String result;
	/**
	 * Plain int position, 0 until set; nothing in this class checks its range.
	 */
	private int position;
	private String gid;
	private String color;
	private String icon;
	private String title;
	private String subTitle;
	/**
	 * Ints that default to 0 when a source never sets them.
	 */
	private int forwardType;
	private int cardListId;
	private String paramMapper;
	private String tabId;
	private String detailType;
	private String synTime;
	private String synchMenuFlag;
	private String display;
	private String showFType;
	private String ftypeArray;
	private String recommendNewDataParam;

	public int getCardListId() {
		return cardListId;
	}

	public void setCardListId(int cardListId) {
		this.cardListId = cardListId;
	}

	public String getSynTime() {
		return synTime;
	}

	public void setSynTime(String synTime) {
		this.synTime = synTime;
	}

	public String getSynchMenuFlag() {
		return synchMenuFlag;
	}

	public void setSynchMenuFlag(String synchMenuFlag) {
		this.synchMenuFlag = synchMenuFlag;
	}

	public String getShowFType() {
		return showFType;
	}

	public void setShowFType(String showFType) {
		this.showFType = showFType;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getFtypeArray() {
		return ftypeArray;
	}

	public void setFtypeArray(String ftypeArray) {
		this.ftypeArray = ftypeArray;
	}

	public int getAdvHeight() {
		return advHeight;
	}

	public void setAdvHeight(int advHeight) {
		this.advHeight = advHeight;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDetailType() {
		return detailType;
	}

	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}

	public String getTabId() {
		return tabId;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public String getParamMapper() {
		return paramMapper;
	}

	public void setParamMapper(String paramMapper) {
		this.paramMapper = paramMapper;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getPosition() {
		return position;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCardId() {
		return cardId;
	}

	@Override
	public String toString() {
		// Reads exchangeFlag, moreFlag and refreshFlag from the fields directly, so it can show
		// null where the getters would return "0". The result field is not printed.
		return "CardDetail [cardId=" + cardId + ", cardImageUrl="
				+ cardImageUrl + ", cardTitleCn=" + cardTitleCn
				+ ", cardTitleEn=" + cardTitleEn + ", dataService="
				+ dataService + ", desc=" + desc + ", detailService="
				+ detailService + ", exchangeFlag=" + exchangeFlag
				+ ", homePageNumber=" + homePageNumber + ", index=" + index
				+ ", isAdv=" + isAdv + ", listPageRows=" + listPageRows
				+ ", moreFlag=" + moreFlag + ", refreshFlag=" + refreshFlag
				+ ", results=" + ", showNumber=" + showNumber + ", sortRule="
				+ sortRule + ", sortStyle=" + sortStyle + ", topFlag="
				+ topFlag + ", viewStyle=" + viewStyle + ",ftypeArray"
				+ ftypeArray + "]";
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getCardImageUrl() {
		return cardImageUrl;
	}

	public void setCardImageUrl(String cardImageUrl) {
		this.cardImageUrl = cardImageUrl;
	}

	public String getCardTitleCn() {
		return cardTitleCn;
	}

	public void setCardTitleCn(String cardTitleCn) {
		this.cardTitleCn = cardTitleCn;
	}

	public String getCardTitleEn() {
		return cardTitleEn;
	}

	public void setCardTitleEn(String cardTitleEn) {
		this.cardTitleEn = cardTitleEn;
	}

	public String getDataService() {
		return dataService;
	}

	public void setDataService(String dataService) {
		this.dataService = dataService;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDetailService() {
		return detailService;
	}

	public void setDetailService(String detailService) {
		this.detailService = detailService;
	}

	public String getExchangeFlag() {
		// Writes the default back into the field, so after the first call the field itself holds
		// "0" until setExchangeFlag replaces it.
		if (!StringUtil.checkStringIsValid(exchangeFlag)) {
			exchangeFlag = "0";
		}
		return exchangeFlag;
	}

	public void setExchangeFlag(String exchangeFlag) {
		this.exchangeFlag = exchangeFlag;
	}

	public String getHomePageNumber() {
		return homePageNumber;
	}

	public void setHomePageNumber(String homePageNumber) {
		this.homePageNumber = homePageNumber;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getIsAdv() {
		return isAdv;
	}

	public void setIsAdv(String isAdv) {
		this.isAdv = isAdv;
	}

	public String getListPageRows() {
		return listPageRows;
	}

	public void setListPageRows(String listPageRows) {
		this.listPageRows = listPageRows;
	}

	public String getMoreFlag() {
		// Same write-back default as exchangeFlag: a rejected value, such as null, becomes "0" in
		// the field.
		if (!StringUtil.checkStringIsValid(moreFlag)) {
			moreFlag = "0";
		}
		return moreFlag;
	}

	public void setMoreFlag(String moreFlag) {
		this.moreFlag = moreFlag;
	}

	public String getRefreshFlag() {
		// Same write-back default: after this getter runs once on a rejected value, toString also
		// shows "0".
		if (!StringUtil.checkStringIsValid(refreshFlag)) {
			refreshFlag = "0";
		}
		return refreshFlag;
	}

	public void setRefreshFlag(String refreshFlag) {
		this.refreshFlag = refreshFlag;
	}

	public String getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(String showNumber) {
		this.showNumber = showNumber;
	}

	public String getSortRule() {
		return sortRule;
	}

	public void setSortRule(String sortRule) {
		this.sortRule = sortRule;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSortStyle() {
		return sortStyle;
	}

	public void setSortStyle(String sortStyle) {
		this.sortStyle = sortStyle;
	}

	public String getTopFlag() {
		return topFlag;
	}

	public void setTopFlag(String topFlag) {
		this.topFlag = topFlag;
	}

	public String getViewStyle() {
		return viewStyle;
	}

	public void setViewStyle(String viewStyle) {
		this.viewStyle = viewStyle;
	}

	public int getForwardType() {
		return forwardType;
	}

	public void setForwardType(int forwardType) {
		this.forwardType = forwardType;
	}

	public String getRecommendNewDataParam() {
		return recommendNewDataParam;
	}

	public void setRecommendNewDataParam(String recommendNewDataParam) {
		this.recommendNewDataParam = recommendNewDataParam;
	}

}
