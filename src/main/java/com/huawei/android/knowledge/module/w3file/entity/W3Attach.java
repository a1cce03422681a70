/*
 * One attachment of a w3 document: description, name, URL, numeric id and order id, each filled
 * through a setter and stored unchecked.
 */
package com.huawei.android.knowledge.module.w3file.entity;

/**
 * w3文档附件.
 */
public class W3Attach {
	private String desc;
	private String name;
	private String url;
	private int id;
	private int orderId;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
