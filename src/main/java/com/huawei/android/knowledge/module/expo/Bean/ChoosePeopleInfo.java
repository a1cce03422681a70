/*
 * Wraps a single DataEntity, which carries an int code and a DataEntity1 whose only content is a
 * BaseinfoEntity of counters, text fields and one UserEntity. A caller reaches the user through
 * getData().getData().getBaseinfo().getUser(), and any link in that chain may be null because each
 * reference stays null until its setter runs. All nested types are non-static inner classes, so
 * each must be built from an instance of the type that encloses it, and every accessor stores or
 * returns its value unchanged.
 */
package com.huawei.android.knowledge.module.expo.Bean;

public class ChoosePeopleInfo {

	/**
	 * Null until setData is called, so code walking the chain has to check this step before
	 * calling getData() on it.
	 */
	private DataEntity data;

	public void setData(DataEntity data) {
		this.data = data;
	}
	
	public DataEntity getData() {
		return data;
	}

	public class DataEntity {

		private DataEntity1 data;
		private int code;

		public void setData(DataEntity1 data) {
			this.data = data;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public DataEntity1 getData() {
			return data;
		}
		public int getCode() {
			return code;
		}

		/**
		 * Builds text by string concatenation, which writes an unset data as the word null. A set
		 * data is printed through Object.toString because DataEntity1 does not override it, so it
		 * shows a type name and hash code rather than its contents. For example data unset and
		 * code 0 give DataEntity{data=null, code=0}.
		 */
		@Override
		public String toString() {
			return "DataEntity{" +
					"data=" + data +
					", code=" + code +
					'}';
		}

		/**
		 * Seven String fields, each with a setter that stores the argument as given and a getter
		 * that returns it; any field left unset reads as null.
		 */
		public class SpaceInfoEntity {
			private String tagname;
			private String useremail;
			private String userfax;
			private String usermobile;
			private String userphone;
			private String userroom;
			private String usersex;

			public void setUserroom(String userroom) {
				this.userroom = userroom;
			}
			public void setUsermobile(String usermobile) {
				this.usermobile = usermobile;
			}
			public void setUserphone(String userphone) {
				this.userphone = userphone;
			}
			public void setUsersex(String usersex) {
				this.usersex = usersex;
			}
			public void setUseremail(String useremail) {
				this.useremail = useremail;
			}
			public void setTagname(String tagname) {
				this.tagname = tagname;
			}
			public void setUserfax(String userfax) {
				this.userfax = userfax;
			}

			public String getUserroom() {
				return userroom;
			}
			public String getUsermobile() {
				return usermobile;
			}
			public String getUserphone() {
				return userphone;
			}
			public String getUsersex() {
				return usersex;
			}
			public String getUseremail() {
				return useremail;
			}
			public String getTagname() {
				return tagname;
			}
			public String getUserfax() {
				return userfax;
			}
		}

		public class DataEntity1 {

			private BaseinfoEntity baseinfo;

			public void setBaseinfo(BaseinfoEntity baseinfo) {
				this.baseinfo = baseinfo;
			}
			public BaseinfoEntity getBaseinfo() {
				return baseinfo;
			}

			public class BaseinfoEntity {

				/**
				 * Counts are split between types: topic, share and workNum are ints that read 0
				 * when unset, while following, knowledge, blogTop, topicNum, followed and blogNum
				 * are Strings that read null.
				 */
				private int topic;
				private int share;
				private String following;
				private String knowledge;
				private String blogTop;
				private String topicNum;
				private int workNum;
				private String followed;
				private UserEntity user;
				private String blogNum;
				public void setTopic(int topic) {
					this.topic = topic;
				}

				public void setShare(int share) {
					this.share = share;
				}
				public void setFollowing(String following) {
					this.following = following;
				}
				public void setKnowledge(String knowledge) {
					this.knowledge = knowledge;
				}
				public void setBlogTop(String blogTop) {
					this.blogTop = blogTop;
				}
				public void setTopicNum(String topicNum) {
					this.topicNum = topicNum;
				}
				public void setWorkNum(int workNum) {
					this.workNum = workNum;
				}
				public void setFollowed(String followed) {
					this.followed = followed;
				}
				public void setUser(UserEntity user) {
					this.user = user;
				}
				public void setBlogNum(String blogNum) {
					this.blogNum = blogNum;
				}

				public int getTopic() {
					return topic;
				}
				public int getShare() {
					return share;
				}
				public String getFollowing() {
					return following;
				}
				public String getKnowledge() {
					return knowledge;
				}
				public String getBlogTop() {
					return blogTop;
				}
				public String getTopicNum() {
					return topicNum;
				}
				public int getWorkNum() {
					return workNum;
				}
				public String getFollowed() {
					return followed;
				}
				public UserEntity getUser() {
					return user;
				}
				public String getBlogNum() {
					return blogNum;
				}

				/**
				 * Both booleans, isFollowByMe and isFollowMe, start false; their getters carry a
				 * doubled prefix, isIsFollowByMe and isIsFollowMe, so a call to isFollowByMe()
				 * does not exist on this type.
				 */
				public class UserEntity {
					private boolean isFollowByMe;
					private String department;
					private String w3Id;
					private String nameEn;
					private boolean isFollowMe;
					private String userId;
					private String nameCn;
					private String faceURL;


					public void setIsFollowByMe(boolean isFollowByMe) {
						this.isFollowByMe = isFollowByMe;
					}
					public void setDepartment(String department) {
						this.department = department;
					}
					public void setW3Id(String w3Id) {
						this.w3Id = w3Id;
					}
					public void setNameEn(String nameEn) {
						this.nameEn = nameEn;
					}
					public void setIsFollowMe(boolean isFollowMe) {
						this.isFollowMe = isFollowMe;
					}
					public void setUserId(String userId) {
						this.userId = userId;
					}
					public void setNameCn(String nameCn) {
						this.nameCn = nameCn;
					}
					public void setFaceURL(String faceURL) {
						this.faceURL = faceURL;
					}

					public boolean isIsFollowByMe() {
						return isFollowByMe;
					}
					public String getDepartment() {
						return department;
					}
					public String getW3Id() {
						return w3Id;
					}
					public String getNameEn() {
						return nameEn;
					}
					public boolean isIsFollowMe() {
						return isFollowMe;
					}
					public String getUserId() {
						return userId;
					}
					public String getNameCn() {
						return nameCn;
					}
					public String getFaceURL() {
						return faceURL;
					}

				}

			}

		}

	}

}
