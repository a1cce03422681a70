/*
 * Wraps one row of a problem detail list, holding either a header or a post and tagging which one
 * in entityType. The header constructor and setter set TYPE_TITEL, and the post ones set
 * TYPE_POST, so readers switch on getEntityType to pick the getter.
 */
package com.huawei.android.knowledge.module.problemsets.entity;

import java.io.Serializable;

public class ProblemSetsDetailEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final int TYPE_TITEL = 0;
	public static final int TYPE_POST = 1;
	private int entityType; //0-问题 1-回复
	private ProblemSetsDetailHeaderEntity headerTitle;
	private ProblemSetsDetailPostEntity post;
	private String postNum;
	/**
	 * Leaves entityType at 0, which equals TYPE_TITEL even though no header is set.
	 */
	public ProblemSetsDetailEntity(){}
	public ProblemSetsDetailEntity(ProblemSetsDetailHeaderEntity headerTitle){
		this.headerTitle = headerTitle;
		entityType = TYPE_TITEL;
	}
	public ProblemSetsDetailEntity(ProblemSetsDetailPostEntity post){
		this.post = post;
		entityType = TYPE_POST;
	}
	
	public int getEntityType() {
		return entityType;
	}
	/**
	 * Changes only the tag and clears neither payload, so the caller must keep it consistent with
	 * the stored header or post.
	 */
	public void setEntityType(int type) {
		this.entityType = type;
	}
	
	public ProblemSetsDetailHeaderEntity getHeaderTitle() {
		return headerTitle;
	}
	/**
	 * The previous post stays stored, and getPostEntity still returns it after the tag switches to
	 * TYPE_TITEL.
	 */
	public void setHeaderTitle(ProblemSetsDetailHeaderEntity headerTitle) {
		this.headerTitle = headerTitle;
		entityType = TYPE_TITEL;
	}
	public String getPostNum() {
		return postNum;
	}
	public ProblemSetsDetailPostEntity getPostEntity() {
		return post;
	}
	
	public void setPostEntity(ProblemSetsDetailPostEntity post) {
		this.post = post;
		entityType = TYPE_POST;
	}
	
	
}
