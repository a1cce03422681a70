/*
 * Serializable value holder for one attachment record: seven string fields, each read and written
 * through a plain getter and setter with no validation, conversion or default value.
 */
package com.huawei.android.knowledge.module.problemsets.entity;

import java.io.Serializable;

public class ProblemSetsAttachEntity implements Serializable {

	/**
	 * Fixed stream version; Java serialization rejects previously written objects of this class if
	 * the value changes.
	 */
	private static final long serialVersionUID = 1L;
	private String fileName;
	private String atachId;
	private String baseUrl;
	private String imgId;
	/**
	 * Kept as a string like every other field here, so callers that need a number from this or a
	 * flag from isPicurl must parse it themselves.
	 */
	private String fileUrlCount;
	private String fileType;
	private String isPicurl;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getAtachId() {
		return atachId;
	}
	public void setAtachId(String atachId) {
		this.atachId = atachId;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
	}
	public String getFileUrlCount() {
		return fileUrlCount;
	}
	public void setFileUrlCount(String fileUrlCount) {
		this.fileUrlCount = fileUrlCount;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getIsPicurl() {
		return isPicurl;
	}
	public void setIsPicurl(String isPicurl) {
		this.isPicurl = isPicurl;
	}

	
}
