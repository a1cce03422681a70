/*
 * Holds one picture's URLs at four sizes plus its width and height. The setters for normalUrl,
 * smallUrl and middleUrl replace one fixed image-path prefix with another host's prefix. Emoticon
 * GIFs are mapped in two ways: setFileType calls dealEmotionsUrl, which points normalUrl and
 * middleUrl at the emoticon server, while dealEmotionsUrlToNative maps the same editor paths to
 * bundled asset files. Both act only when fileType is "gif", and it defaults to "jpg", so the URLs
 * must be set before setFileType for the mapping to see them.
 */
package com.huawei.android.knowledge.module.problemsets.entity;

import com.huawei.android.knowledge.config.Urls;

import java.io.Serializable;

public class ProblemSetsDetailImageEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String normalUrl;//原图
	private String smallUrl;//小图
	private String middleUrl;//中图
	private String bigUrl;//大图
	private int picWidth;//图片宽度
	private int picHeight;//图片高度
	private final String smallEmoticonsUrl = "file:///android_asset/emoticons/emoticons_";
	private final String bigEmoticonsUrl = "file:///android_asset/";
	/**
	 * These are final instance fields, so each object computes them once from
	 * Urls.getEmoticonsBaseUrl() and serialization writes them out with it. A deserialized object
	 * keeps the base URL from when it was created.
	 */
	private final String emoticonsSmallUrl = Urls.getEmoticonsBaseUrl() + "small";
	private final String emoticonsBigUrl = Urls.getEmoticonsBaseUrl() + "big";
	private String fileType = "jpg";
	
	public ProblemSetsDetailImageEntity(){
		
	}
	/**
	 * normalUrl and middleUrl pass through their setters and get the prefix rewrite, while
	 * smallUrl and bigUrl are assigned directly and keep their prefix. No emoticon mapping runs
	 * here, since fileType is still "jpg".
	 */
	public ProblemSetsDetailImageEntity(String normalUrl,String smallUrl,String middleUrl,String bigUrl,int picWidth,int picHeight){
		setNormalUrl(normalUrl);
		this.smallUrl = smallUrl;
		setMiddleUrl(middleUrl);
		this.bigUrl = bigUrl;
		this.picWidth = picWidth;
		this.picHeight = picHeight;
	}
	public String getNormalUrl() {
		return normalUrl;
	}
	public void setNormalUrl(String normalUrl) {
		if(normalUrl != null && normalUrl.contains("http://intranet.example/mm/css/imss/images")){
			normalUrl = normalUrl.replace("http://intranet.example/mm/css/imss/images", "http://app.example/mm/css/imss/images");
		}
		this.normalUrl = normalUrl;
	}
	public String getSmallUrl() {
		return smallUrl;
	}
	public void setSmallUrl(String smallUrl) {
		if(smallUrl != null && smallUrl.contains("http://intranet.example/mm/css/imss/images")){
			smallUrl = smallUrl.replace("http://intranet.example/mm/css/imss/images", "http://app.example/mm/css/imss/images");
		}
		this.smallUrl = smallUrl;
	}
	public String getMiddleUrl() {
		return middleUrl;
	}
	public void setMiddleUrl(String middleUrl) {
		if(middleUrl != null && middleUrl.contains("http://intranet.example/mm/css/imss/images")){
			middleUrl = middleUrl.replace("http://intranet.example/mm/css/imss/images", "http://app.example/mm/css/imss/images");
		}
		this.middleUrl = middleUrl;
	}
	public String getBigUrl() {
		return bigUrl;
	}
	/**
	 * Stores the value as given, with no prefix rewrite, unlike the other three URL setters.
	 */
	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}
	public int getPicWidth() {
		return picWidth;
	}
	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}
	public int getPicHeight() {
		return picHeight;
	}
	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}
	@Override
	public String toString() {
		return "ProblemSetsDetailImageEntity [normalUrl=" + normalUrl
				+ ", smallUrl=" + smallUrl + ", middleUrl=" + middleUrl
				+ ", bigUrl=" + bigUrl + ", picWidth=" + picWidth
				+ ", picHeight=" + picHeight + "]";
	}
	public String getFileType() {
		return fileType;
	}
	/**
	 * fileType must not be null, because dealEmotionsUrl calls equalsIgnoreCase on it and would
	 * throw NullPointerException.
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
		dealEmotionsUrl();
	}
	/**
	 * 将表情地址转换为本地资源地址
	 */
	public void dealEmotionsUrlToNative() {
		if(fileType.equalsIgnoreCase("gif")) {
			/*
			 * 使图片地址与本地表情包地址形式一至，方便渲染
			 */
			if (normalUrl != null
					&& normalUrl
							.contains("public/js/ewebeditor/skin/hi/emoticons/small")) {
				normalUrl = normalUrl.substring(normalUrl.lastIndexOf("/") + 1);
				normalUrl = "file:///android_asset/" + "emoticons/emoticons_"
						+ normalUrl;
			} else if (normalUrl != null
					&& normalUrl
							.contains("public/js/ewebeditor/skin/hi/emoticons/big")) {
				normalUrl = normalUrl.substring(normalUrl.indexOf("emoticons"));
				normalUrl = "file:///android_asset/"  + normalUrl;
			}
			if (middleUrl != null
					&& middleUrl
							.contains("public/js/ewebeditor/skin/hi/emoticons/small")) {
				middleUrl = middleUrl.substring(middleUrl.lastIndexOf("/") + 1);
				middleUrl = "file:///android_asset/" + "emoticons/emoticons_"
						+ middleUrl;
			} else if (middleUrl != null
					&& middleUrl
							.contains("public/js/ewebeditor/skin/hi/emoticons/big")) {
				middleUrl = middleUrl.substring(middleUrl.indexOf("emoticons"));
				middleUrl = "file:///android_asset/" + middleUrl;
			}
		}
	}
	/**
	 * 将表情地址转换为表情服务器上的地址
	 */
	public void dealEmotionsUrl() {
		if(fileType.equalsIgnoreCase("gif")) {
			if (normalUrl != null
					&& (normalUrl
							.contains("ewebeditor/skin/hi/emoticons/small") || normalUrl.contains("kissy/plugins/emoticons")) ) {
				// lastIndexOf keeps the slash, so "emoticons/small/3.gif" yields "/3.gif", and the
				// result is the emoticon base URL followed by "small/3.gif". Paths from the kissy
				// emoticons plugin are treated as small ones too.
				normalUrl = normalUrl.substring(normalUrl.lastIndexOf("/"));
				normalUrl = emoticonsSmallUrl  + normalUrl;
			} else if (normalUrl != null
					&& normalUrl
							.contains("ewebeditor/skin/hi/emoticons/big")) {
				normalUrl = normalUrl.substring(normalUrl.lastIndexOf("/"));
				normalUrl = emoticonsBigUrl + normalUrl;
			}
			// Only normalUrl and middleUrl are mapped, here and in dealEmotionsUrlToNative, while
			// smallUrl and bigUrl are left untouched.
			if (middleUrl != null
					&& (middleUrl
							.contains("ewebeditor/skin/hi/emoticons/small") || middleUrl.contains("kissy/plugins/emoticons"))) {
				middleUrl = middleUrl.substring(middleUrl.lastIndexOf("/"));
				middleUrl = emoticonsSmallUrl + middleUrl;
			} else if (middleUrl != null
					&& middleUrl
							.contains("ewebeditor/skin/hi/emoticons/big")) {
				middleUrl = middleUrl.substring(middleUrl.lastIndexOf("/"));
				middleUrl = emoticonsBigUrl  + middleUrl;
			}
		}
	}
	

}
