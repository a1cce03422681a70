/*
 * Pairs an ad's image URL with the URL for its detail; AdvCardView.parseAdvModel fills one for
 * each entry of a response's items array.
 */
package com.huawei.android.knowledge.module.card.entity;

public class AdvModel {

	private String adsImageUrl;

	private String adsDetailUrl;

	public String getAdsImageUrl() {
		return adsImageUrl;
	}

	public void setAdsImageUrl(String adsImageUrl) {
		this.adsImageUrl = adsImageUrl;
	}

	public String getAdsDetailUrl() {
		return adsDetailUrl;
	}

	public void setAdsDetailUrl(String adsDetailUrl) {
		this.adsDetailUrl = adsDetailUrl;
	}

}
