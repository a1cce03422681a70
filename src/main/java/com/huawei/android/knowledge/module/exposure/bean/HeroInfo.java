/*
 * Models a three-level response: an outer wrapper holds one data entry, which carries a status
 * string, an integer code and a list of medal records. Each medal record keeps its names,
 * introductions, picture paths, ids and times as plain strings, with separate fields for the
 * English name and introduction. All three types are Serializable, so a list of medal records can
 * travel as an Intent extra, as HeroListActivity expects under the key "data".
 */
package com.huawei.android.knowledge.module.exposure.bean;

import java.io.Serializable;
import java.util.List;

public class HeroInfo implements Serializable {

	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Declared as an inner (non-static) class, so each instance holds a reference to its enclosing
	 * HeroInfo; serializing it writes that outer object too, which only works because HeroInfo is
	 * itself Serializable.
	 */
	public class DataEntity implements Serializable {
		private String status;

		private int code;

		/**
		 * Null until setData is called; the getter hands it back as is, with no empty-list
		 * default.
		 */
		private List<DataEntity.DataEntity1> data;

		public void setStatus(String status) {
			this.status = status;
		}

		public void setData(List<DataEntity.DataEntity1> data) {
			this.data = data;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getStatus() {
			return this.status;
		}

		public List<DataEntity.DataEntity1> getData() {
			return this.data;
		}

		public int getCode() {
			return this.code;
		}

		/**
		 * Also an inner class, so a serialized medal record drags its enclosing DataEntity and
		 * HeroInfo along; passing a list of these through an Intent serializes those outer objects
		 * as well.
		 */
		public class DataEntity1 implements Serializable {
			/** 获取奖章的时间 */
			private String acquireTime;
			/** 奖章创建时间 */
			private String createTime;
			private String uid;
			private String id;
			private String picture_path_big;
			private String medal_name_en;
			private String medal_introduction_en;
			private String medal_introduction;
			private String gid;
			private String medal_name;
			private String picture_path;

			public String getAcquireTime() {
				return acquireTime;
			}

			public void setAcquireTime(String acquireTime) {
				this.acquireTime = acquireTime;
			}

			public String getCreateTime() {
				return createTime;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setPicture_path_big(String picture_path_big) {
				this.picture_path_big = picture_path_big;
			}

			public void setMedal_name_en(String medal_name_en) {
				this.medal_name_en = medal_name_en;
			}

			public void setMedal_introduction_en(String medal_introduction_en) {
				this.medal_introduction_en = medal_introduction_en;
			}

			public void setMedal_introduction(String medal_introduction) {
				this.medal_introduction = medal_introduction;
			}

			public void setGid(String gid) {
				this.gid = gid;
			}

			public void setMedal_name(String medal_name) {
				this.medal_name = medal_name;
			}

			public void setPicture_path(String picture_path) {
				this.picture_path = picture_path;
			}

			public String getUid() {
				return this.uid;
			}

			public String getId() {
				return this.id;
			}

			public String getPicture_path_big() {
				return this.picture_path_big;
			}

			public String getMedal_name_en() {
				return this.medal_name_en;
			}

			public String getMedal_introduction_en() {
				return this.medal_introduction_en;
			}

			public String getMedal_introduction() {
				return this.medal_introduction;
			}

			public String getGid() {
				return this.gid;
			}

			public String getMedal_name() {
				return this.medal_name;
			}

			public String getPicture_path() {
				return this.picture_path;
			}

		}

	}

}
