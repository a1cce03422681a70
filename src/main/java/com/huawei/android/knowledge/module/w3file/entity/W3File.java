/*
 * One w3 document list entry: an id and a name, each filled by its setter.
 */
package com.huawei.android.knowledge.module.w3file.entity;

/**
 * w3文档列表项: id, name.
 */
public class W3File {
	private String id;
	private String name;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
