/*
 * Holds one community row for a list: image URL, title, description, id, topic and member counts
 * kept as strings, a flag for the row's kind, and whether joining was already requested. It has
 * only getters and setters, with no checks.
 */
package com.huawei.android.knowledge.module.community.entity;

/**
 * 社区列表项。flag: 0 我关注的, 1 推荐的, 2 分隔行
 */
public class CommunityEntity {
	// 社区头像
	private String imgUrl;
	// 社区名称
	private String communityTitle;
	// 社区描述
	private String communityContent;
	// 社区id
	private String gid;
	// 话题数
	private String topicNum;
	// 成员数
	private String memberNum;
	/**
	 * A new object starts at 0, the first kind in the class comment, until setFlag is called.
	 */
	private int flag;
	// 是否已申请加入
	private boolean askfor;

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getCommunityTitle() {
		return communityTitle;
	}
	public void setCommunityTitle(String communityTitle) {
		this.communityTitle = communityTitle;
	}
	public String getCommunityContent() {
		return communityContent;
	}
	public void setCommunityContent(String communityContent) {
		this.communityContent = communityContent;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getTopicNum() {
		return topicNum;
	}
	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}
	public String getMemberNum() {
		return memberNum;
	}
	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public boolean isAskfor() {
		return askfor;
	}
	public void setAskfor(boolean askfor) {
		this.askfor = askfor;
	}
}
