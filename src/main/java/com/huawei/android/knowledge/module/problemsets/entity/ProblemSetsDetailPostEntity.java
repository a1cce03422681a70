/*
 * Holds one reply on a problem detail page: author, content, floor number, praise count,
 * best-answer and praised flags, media lists, and nested replies of the same type in postEntitys.
 * headerUrl is not taken as given but built from the w3 id, both by the seven-argument constructor
 * and by setHeaderUrl. The answer span is transient and supplied from outside.
 */
package com.huawei.android.knowledge.module.problemsets.entity;

import android.text.Spannable;

import com.huawei.android.knowledge.config.Urls;

import java.io.Serializable;
import java.util.ArrayList;

public class ProblemSetsDetailPostEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String headerUrl;
	private String answerContent;
	private transient Spannable answerContentSpa;
	private int postNum; //第几楼
	private int praiseNum;//点赞数
	private boolean isBestAnswer;
	/**
	 * Holds replies of the same type, so serializing a post writes out its whole reply tree.
	 */
	private ArrayList<ProblemSetsDetailPostEntity> postEntitys;
	private boolean havePraise;
	private int contentHeight;
	private String w3id;
	private String time;
	private boolean haveImage;
	private ArrayList<ProblemSetsDetailImageEntity> images;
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
	/**
	 * Only stored and returned, since nothing here computes the height.
	 */
	public void setContentHeight(int contentHeight) {
		this.contentHeight = contentHeight;
	}
	public int getContentHeight(){
		return contentHeight;
	}
	/**
	 * Leaves headerUrl null until setHeaderUrl is called.
	 */
	public ProblemSetsDetailPostEntity(){}
	public ProblemSetsDetailPostEntity(String id,String name,String w3Id,String answerContent,int postNum,int praiseNum,boolean isBestAnswer){
		this.id = id;
		this.name = name;
		// Drops the first character of w3Id to form the empNo value, so "a123" gives empNo=123
		// with photoSize=120. A null w3Id throws NullPointerException, and an empty one throws
		// StringIndexOutOfBoundsException.
		this.headerUrl = Urls.getBaseURL() + "/m/Service/PersonServlet?method=GETPHOTO&empNo=" + w3Id.substring(1)+"&photoSize=120";
		this.w3id = w3Id;
		this.answerContent = answerContent;
		this.postNum = postNum;
		this.praiseNum = praiseNum;
		this.isBestAnswer = isBestAnswer;
	}
	public boolean isHavePraise() {
		return havePraise;
	}
	public void setHavePraise(boolean havePraise) {
		this.havePraise = havePraise;
	}
	
	public String getW3id() {
		return w3id;
	}
	/**
	 * Updates only the id, so headerUrl keeps the photo address built from the previous id unless
	 * setHeaderUrl is called.
	 */
	public void setW3id(String w3id) {
		this.w3id = w3id;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeaderUrl() {
		return headerUrl;
	}
	public ArrayList<ProblemSetsDetailPostEntity> getPostEntitys() {
		return postEntitys;
	}
	public void setPostEntitys(ArrayList<ProblemSetsDetailPostEntity> postEntitys) {
		this.postEntitys = postEntitys;
	}
	/**
	 * Takes a w3 id rather than a URL, stores it in w3id, and rebuilds headerUrl the same way as
	 * the constructor.
	 */
	public void setHeaderUrl(String w3Id) {
		this.w3id = w3Id;
		this.headerUrl = Urls.getBaseURL() +  "/m/Service/PersonServlet?method=GETPHOTO&empNo=" + w3Id.substring(1)+"&photoSize=120";
	}
	public String getAnswerContent() {
		return answerContent;
	}
	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}
	public Spannable getAnswerContentSpa() {
		return answerContentSpa;
	}
	public void setAnswerContentSpa(Spannable answerContentSpa) {
		this.answerContentSpa = answerContentSpa;
	}
	public int getPostNum() {
		return postNum;
	}
	public void setPostNum(int postNum) {
		this.postNum = postNum;
	}
	public int getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	public boolean isBestAnswer() {
		return isBestAnswer;
	}
	public void setBestAnswer(boolean isBestAnswer) {
		this.isBestAnswer = isBestAnswer;
	}
	@Override
	public String toString() {
		// Leaves out time, the flags for praise and images, the span and all the lists.
		return "ProblemSetsDetailPostEntity [id=" + id + ", name=" + name
				+ ", headerUrl=" + headerUrl + ", answerContent="
				+ answerContent + ", postNum=" + postNum + ", praiseNum="
				+ praiseNum + ", isBestAnswer=" + isBestAnswer + "]";
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public boolean isHaveImage() {
		return haveImage;
	}
	public void setHaveImage(boolean haveImage) {
		this.haveImage = haveImage;
	}
	public ArrayList<ProblemSetsDetailImageEntity> getImages() {
		return images;
	}
	public void setImages(ArrayList<ProblemSetsDetailImageEntity> images) {
		this.images = images;
	}
	

}
