/*
 * Groups the items of one version under a version label; the fragment builds one of these per
 * version and hands a list of them to its list adapter.
 */
package com.huawei.android.knowledge.module.membersofhuawe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MembersOfHuaweiModel  implements Serializable{

	private static final long serialVersionUID = 1L;
	private String version;//第几版
	private ArrayList<MembersOfHuaweiItemModel> mohis;//item集合
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public ArrayList<MembersOfHuaweiItemModel> getMohis() {
		return mohis;
	}
	public void setMohis(ArrayList<MembersOfHuaweiItemModel> mohis) {
		this.mohis = mohis;
	}
	public MembersOfHuaweiModel(String version,
			ArrayList<MembersOfHuaweiItemModel> mohis) {
		super();
		this.version = version;
		this.mohis = mohis;
	}
	public MembersOfHuaweiModel() {
		super();
	}
	@Override
	public String toString() {
		// Requires mohis to be set: after the no-argument constructor with no setMohis call, mohis
		// is null and this call throws NullPointerException.
		return "MembersOfHuaweiModel [version=" + version + ", mohis="
				+ mohis.toString() + "]";
	}
}
