/*
 * Holds one community member or join applicant record as plain string fields with getters and
 * setters, read by the member list adapter to fill each row.
 */
package com.huawei.android.knowledge.module.community.entity;

public class CommunityMenber {
	
	// 入群时间
	private String cTime;
	// 申请时间
	private String createTime;
	//是否是管理员
	private String is_manager;
	// 昵称
	private String nc;
	//头像
	private String userFace;
	//部门英文描述
	private String departEn;
	//申请人的工号
	private String w3_id;
	
	
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getIs_manager() {
		return is_manager;
	}
	public void setIs_manager(String is_manager) {
		this.is_manager = is_manager;
	}
	public String getNc() {
		return nc;
	}
	public void setNc(String nc) {
		this.nc = nc;
	}
	public String getUserFace() {
		return userFace;
	}
	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}
	public String getDepartEn() {
		return departEn;
	}
	public void setDepartEn(String departEn) {
		this.departEn = departEn;
	}
	public String getw3_id() {
		return w3_id;
	}
	public void setW3_id(String w3_id) {
		this.w3_id = w3_id;
	}
}
