/*
 * Serializable holder for one work-experience entry, a time string and a description, both stored
 * and returned unchanged; UserInfoModel keeps a list of these.
 */
package com.huawei.android.knowledge.module.base.entity;

import java.io.Serializable;

public class UserInfoModelWorkExp implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String ctime;
	
	private String workDesc;

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getWorkDesc() {
		return workDesc;
	}

	public void setWorkDesc(String workDesc) {
		this.workDesc = workDesc;
	}
	
}
