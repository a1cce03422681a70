/*
 * Holds a smaller user record (two name fields, ids, department and avatar URL) as a Serializable
 * bean. TeamCategoryActiveUser writes it into its parcel with writeSerializable, so this class's
 * fields travel by Java serialization.
 */
package com.huawei.android.knowledge.module.team.entity;

import java.io.Serializable;

public class TeamCategoryUserDataModel implements Serializable {
    /**
     * TeamCategoryActiveUser's parcel carries this object serialized, so changing this id makes a
     * reader with a different id reject the data.
     */
    private static final long serialVersionUID = 1L;

    private String nameCn;
    private String nameEn;
    private String userId;
    private String w3Id;
    private String department;
    private String faceURL;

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

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public void setFaceURL(String faceURL) {
        this.faceURL = faceURL;
    }

    @Override
    public String toString() {
        return "TeamCategoryUserDataModel [nameCn=" + nameCn + ", nameEn=" + nameEn + ", userId=" + userId + ", w3Id="
                + w3Id + ", department=" + department + ", faceURL=" + faceURL + "]";
    }

}
