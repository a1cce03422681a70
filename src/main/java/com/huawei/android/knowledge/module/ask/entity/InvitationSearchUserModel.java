/*
 * Holds one user returned by an invitation search: Chinese and English names, ids, departments and
 * avatar URL, plus two flags read by the adapters. Because it is Serializable, instances can be
 * put into Intent extras or Bundles.
 */
package com.huawei.android.knowledge.module.ask.entity;

import java.io.Serializable;

/**
 * 邀请回答model
 *
 */

public class InvitationSearchUserModel implements Serializable {
    private String nameCn;

    private String nameEn;

    private String userId;

    /**
     * Shown as text and passed to IconImage.LoadIcon by both adapters to fetch the avatar.
     */
    private String w3Id;

    private String department;

    private String departmentEn;

    private String faceURL;

    /**
     * Checked flag; InvitationAdapter draws its check indicator from this value.
     */
    private boolean isTtue;

    /**
     * Defaults to false, so InvitationAdapter shows getDepartment(), even in English mode, unless
     * setIsDepartmentEn(true) is called.
     */
    private boolean isDepartmentEn = false;

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getW3Id() {
        return w3Id;
    }

    public void setW3Id(String w3Id) {
        this.w3Id = w3Id;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartmentEn(String departmentEn) {
        this.departmentEn = departmentEn;
    }

    public String getDepartmentEn() {
        return departmentEn;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public void setFaceURL(String faceURL) {
        this.faceURL = faceURL;
    }

    public boolean isTtue() {
        return isTtue;
    }

    public void setTtue(boolean ttue) {
        isTtue = ttue;
    }

    public boolean isDepartmentEn() {
        return isDepartmentEn;
    }

    public void setIsDepartmentEn(boolean isDepartmentEn) {
        this.isDepartmentEn = isDepartmentEn;
    }
}
