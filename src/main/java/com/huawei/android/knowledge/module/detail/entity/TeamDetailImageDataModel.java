/*
 * Carries one picture of a detail page as a Serializable value: three URL sizes, width and height
 * as floats, a picture type and a file format string. The seven-argument constructor runs the
 * six-argument one and then adds the file format. The four-argument constructor sets only the
 * original-size URL, the dimensions and the type. Nothing is derived; every getter returns exactly
 * what a constructor or setter stored.
 */
package com.huawei.android.knowledge.module.detail.entity;

import java.io.Serializable;

/**
 * 详情页，图片数据model
 * 
 */
public class TeamDetailImageDataModel implements Serializable {
	/**
	 * Kept at 1 and also returned by the static getSerialversionuid.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 图片链接，分为三种：pic_small：小图，pic_middle：中等图片，pic：原图
	 * pic_width代表宽，pic_height代表高
	 */
	private String pic_small;
	private String pic_middle;
	private String pic;
	/**
	 * Width and height are floats, and no constructor or setter checks them for zero or negative
	 * values.
	 */
	private float pic_width;
	private float pic_height;
	/**
	 * 图片的类型
	 */
	private String pic_type;
	/**
	 * 文件格式
	 */
	private String file_type;

	public TeamDetailImageDataModel() {
	}

	/**
	 * Leaves pic_small, pic_middle and file_type null.
	 */
	public TeamDetailImageDataModel(String pic, float pic_width,
			float pic_height, String pic_type) {
		super();
		this.pic = pic;
		this.pic_width = pic_width;
		this.pic_height = pic_height;
		this.pic_type = pic_type;
	}

	public TeamDetailImageDataModel(String pic_small, String pic_middle,
			String pic, float pic_width, float pic_height, String pic_type) {
		super();
		this.pic_small = pic_small;
		this.pic_middle = pic_middle;
		this.pic = pic;
		this.pic_width = pic_width;
		this.pic_height = pic_height;
		this.pic_type = pic_type;
	}

	/**
	 * @param pic_small
	 *            图片小图
	 * @param pic_middle
	 *            图片中图
	 * @param pic
	 *            图片原图
	 * @param pic_width
	 *            图片宽
	 * @param pic_height
	 *            图片高
	 * @param pic_type
	 *            图片类型
	 * @param filetype
	 *            文件格式
	 */
	public TeamDetailImageDataModel(String pic_small, String pic_middle,
			String pic, float pic_width, float pic_height, String pic_type,
			String filetype) {
		// Delegating keeps the six shared assignments in one place, so only file_type is set here.
		this(pic_small, pic_middle, pic, pic_width, pic_height, pic_type);
		this.file_type = filetype;
	}

	public String getPic_small() {
		return pic_small;
	}

	public void setPic_small(String pic_small) {
		this.pic_small = pic_small;
	}

	public String getPic_middle() {
		return pic_middle;
	}

	public void setPic_middle(String pic_middle) {
		this.pic_middle = pic_middle;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public float getPic_width() {
		return pic_width;
	}

	public void setPic_width(float pic_width) {
		this.pic_width = pic_width;
	}

	public float getPic_height() {
		return pic_height;
	}

	public void setPic_height(float pic_height) {
		this.pic_height = pic_height;
	}

	public String getPic_type() {
		return pic_type;
	}

	public void setPic_type(String pic_type) {
		this.pic_type = pic_type;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}

	/**
	 * Static, returning the constant 1L without reading any instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// file_type is left out, so two instances that differ only in file format print the same
		// text.
		return "TeamDetailImageDataModel [pic_small=" + pic_small
				+ ", pic_middle=" + pic_middle + ", pic=" + pic + ", pic_width="
				+ pic_width + ", pic_height=" + pic_height + ", pic_type="
				+ pic_type + "]";
	}
}
