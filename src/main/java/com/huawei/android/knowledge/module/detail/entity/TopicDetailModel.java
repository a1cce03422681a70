/*
 * Holds one topic post for display: author identifiers, styled content and share title, counts,
 * share fields and a list of images. The only derived value is imageLines, which setImages
 * recomputes from the list size and nothing else can set. Unlike the file and image models, this
 * class is not Serializable.
 */
package com.huawei.android.knowledge.module.detail.entity;

import android.text.SpannableString;

import java.util.List;

public class TopicDetailModel {

	private String w3id;
	private String nameCn;
	/**
	 * SpannableString keeps styling spans together with the text.
	 */
	private SpannableString content;
	private String ctime;
	private int digCount;
	private boolean isPraise;
	private String shareUrl;
	private int shareType;
	private SpannableString sharetitle;
	private String shareFrom;
	private String shareGroupid;
	private String shareWid;
	private int commentCount;
	/**
	 * viewCount is kept as a String, while the other counts here are int.
	 */
	private String viewCount;
	/**
	 * Number of rows needed to show the images three per row; only setImages writes it.
	 */
	private int imageLines;
	private List<Image> images;

	public String getShareGroupid() {
		return shareGroupid;
	}

	public void setShareGroupid(String shareGroupid) {
		this.shareGroupid = shareGroupid;
	}

	public String getShareWid() {
		return shareWid;
	}

	public void setShareWid(String shareWid) {
		this.shareWid = shareWid;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public SpannableString getSharetitle() {
		return sharetitle;
	}

	public void setSharetitle(SpannableString sharetitle) {
		this.sharetitle = sharetitle;
	}

	public String getShareFrom() {
		return shareFrom;
	}

	public void setShareFrom(String shareFrom) {
		this.shareFrom = shareFrom;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getImageLines() {
		return imageLines;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * imageLines becomes the size divided by 3, rounded up. For 7 images, 7 / 3 = 2, plus 1 for
	 * the remainder, gives 3 rows; 6 images give 2 rows. A null or empty list leaves imageLines at
	 * its previous value (0 at first) rather than resetting it.
	 */
	public void setImages(List<Image> images) {
		this.images = images;
		if (images != null && !images.isEmpty()) {
			imageLines = images.size() / 3
					+ (images.size() % 3 > 0 ? 1 : 0);
		}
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getViewCount() {
		return viewCount;
	}

	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public int getDigCount() {
		return digCount;
	}

	public void setDigCount(int digCount) {
		this.digCount = digCount;
	}

	public SpannableString getContent() {
		return content;
	}

	public void setContent(SpannableString content) {
		this.content = content;
	}

	/**
	 * A non-static inner class, so creating an Image needs an enclosing TopicDetailModel instance;
	 * it holds only three URL strings.
	 */
	public class Image {
		private String pic_o;
		private String pic_s;
		private String pic_m;

		public String getPic_o() {
			return pic_o;
		}

		public void setPic_o(String pic_o) {
			this.pic_o = pic_o;
		}

		public String getPic_s() {
			return pic_s;
		}

		public void setPic_s(String pic_s) {
			this.pic_s = pic_s;
		}

		public String getPic_m() {
			return pic_m;
		}

		public void setPic_m(String pic_m) {
			this.pic_m = pic_m;
		}
	}

}
