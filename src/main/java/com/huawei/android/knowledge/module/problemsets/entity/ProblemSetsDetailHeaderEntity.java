/*
 * Holds the question header of a problem detail page and keeps a rendered title, titleSpa, in step
 * with title and gold. setTitle and setGold each rebuild it through setTitleSpan, which puts a
 * gold icon and an orange gold count before the title. The content span is supplied from outside
 * through setContentSpa. Both spans are transient, so after Java deserialization they are null
 * until setTitle, setGold or setContentSpa runs again.
 */
package com.huawei.android.knowledge.module.problemsets.entity;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ProblemSetsDetailHeaderEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id;
	private int gold;
	private String title;
	private String content;
	private String time;
	private String author;
	private boolean hasImage;
	private ArrayList<ProblemSetsDetailImageEntity> images;
	private int readNum;
	private transient Spannable titleSpa;
	private transient Spannable contentSpa;
	private int replyCount;
	private String teamName;
	private String w3Id ;
	private ArrayList<ProblemSetsVideoEntity> videos;
	private ArrayList<ProblemSetsAttachEntity> attachs;
	
	
	
	public ArrayList<ProblemSetsVideoEntity> getVideos() {
		return videos;
	}
	public void setVideos(ArrayList<ProblemSetsVideoEntity> videos) {
		this.videos = videos;
	}
	public ArrayList<ProblemSetsAttachEntity> getAttachs() {
		return attachs;
	}
	public void setAttachs(ArrayList<ProblemSetsAttachEntity> attachs) {
		this.attachs = attachs;
	}
	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCoun) {
		this.replyCount = replyCoun;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getGold() {
		return gold;
	}
	/**
	 * Calling this before setTitle builds a span whose title text is the string "null". The later
	 * setTitle call rebuilds it, so both must have run for a correct span.
	 */
	public void setGold(int gold) {
		this.gold = gold;
		setTitleSpa(title,gold);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
		setTitleSpa(title,gold);
	}
	public Spannable getTitleSpa() {
		return titleSpa;
	}
	/**
	 * Builds from the arguments rather than the fields, so values that differ from title and gold
	 * leave titleSpa out of step with them.
	 */
	public void setTitleSpa(String title,int gold ) {
		this.titleSpa = setTitleSpan(title,gold);
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Spannable getContentSpa() {
		return contentSpa;
	}
	public void setContentSpa(Spannable contentSpa) {
		this.contentSpa = contentSpa;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getReadNum() {
		return readNum;
	}
	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}
	public ProblemSetsDetailHeaderEntity(){}
	/**
	 * Assigns title and gold directly without building titleSpa, so getTitleSpa returns null for
	 * objects made here until setTitle or setGold is called.
	 */
	public ProblemSetsDetailHeaderEntity(String id,int gold,String title,String content,String time,String author,int readNum){
		this.id = id;
		this.gold = gold;
		this.title = title;
		this.content = content;
		this.time = time;
		this.author = author;
		this.readNum = readNum;
	}
	@Override
	public String toString() {
		return "ProblemSetsDetailHeaderEntity [id=" + id + ", gold=" + gold
				+ ", title=" + title + ", content=" + content
				+ " time=" + time + ", author=" + author + ", readNum="
				+ readNum + "]";
	}

	/**
	 * 生成带金币图标、橙色金币数的标题
	 * 
	 * @param title
	 * @param gold
	 */
	private Spannable setTitleSpan(String title, int gold) {
		// Example: gold 20 and title "Foo" parse to the text "a 20 Foo", with "20 " large and
		// orange and "Foo" grey. Html.fromHtml drops the leading space before "a", which leaves
		// the placeholder at index 0.
		StringBuffer contentHtml = new StringBuffer();
		contentHtml.append("<big> <font color=\"#ff6600\">"
				+ gold + " </big>");
		contentHtml.append("<font color=\"#333333\">"
				+ title );
		SpannableStringBuilder htmlSpan = (SpannableStringBuilder) Html
				.fromHtml(" a" + contentHtml.toString());
		// Loads the icon with the application context returned by MyApp.getInstance().
		ImageSpan span = new ImageSpan(MyApp.getInstance(),
				R.mipmap.icon_gold, ImageSpan.ALIGN_BASELINE);
		// The icon covers only the placeholder "a", so the gold number and title stay as text.
		htmlSpan.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return htmlSpan;
	}
	public String getTeamName() {
		return teamName;
	}
	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}
	public String getW3Id() {
		return w3Id;
	}
	public void setW3Id(String w3Id) {
		this.w3Id = w3Id;
	}
	public boolean isHasImage() {
		return hasImage;
	}
	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}
	public ArrayList<ProblemSetsDetailImageEntity> getImages() {
		return images;
	}
	public void setImages(ArrayList<ProblemSetsDetailImageEntity> images) {
		this.images = images;
	}
		
}
