/*
 * Holds one user's profile and follow state as a plain Serializable bean: two name fields, ids,
 * phone numbers, department, domain, an avatar URL, two follow flags and a follow time. Every
 * field has a getter and setter with no checks, so any value, null included, is stored as given,
 * and toString prints them all.
 */
package com.huawei.android.knowledge.module.team.entity;

import java.io.Serializable;

public class TeamCategoryListUserModel implements Serializable {
    /**
     * The fixed id lets serialized copies be read back after compatible field changes; changing it
     * makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 7783753715384524283L;
    private String nameCn;
    private String nameEn;
    private String userId;
    private String w3Id;
    private String mobile;
    private String telphone;
    private String department;
    private String domain;
    private String faceURL;
    /**
     * The two flags are independent fields; nothing here keeps them consistent with each other or
     * with followTime.
     */
    private boolean isFollowByMe;
    private boolean isFollowMe;
    private String followTime;

    public boolean isFollowByMe() {
        return isFollowByMe;
    }

    public void setFollowByMe(boolean isFollowByMe) {
        this.isFollowByMe = isFollowByMe;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getW3Id() {
        return w3Id;
    }

    public void setW3Id(String w3Id) {
        this.w3Id = w3Id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public boolean isFollowMe() {
        return isFollowMe;
    }

    public void setFollowMe(boolean isFollowMe) {
        this.isFollowMe = isFollowMe;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getFollowTime() {
        return followTime;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public void setFaceURL(String faceURL) {
        this.faceURL = faceURL;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    @Override
    public String toString() {
        // Prints every field, phone numbers included, so logging this output writes them too.
        return "TeamCategoryListUserModel [nameCn=" + nameCn + ", nameEn=" + nameEn + ", userId=" + userId + ", w3Id="
                + w3Id + ", mobile=" + mobile + ", telphone=" + telphone + ", department=" + department + ", domain="
                + domain + ", faceURL=" + faceURL + ", isFollowByMe=" + isFollowByMe + ", isFollowMe=" + isFollowMe
                + ", followTime=" + followTime + "]";
    }

}
