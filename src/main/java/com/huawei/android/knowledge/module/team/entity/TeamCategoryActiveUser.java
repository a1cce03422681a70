/*
 * Carries one active-user entry (a count, a type, a time string and a user record) and can travel
 * between Android components as a Parcelable or through Java serialization. writeToParcel writes
 * the three strings and then the user, and CREATOR reads them back in the same order. The two must
 * change together, since a parcel holds no field names, only values in sequence.
 */
package com.huawei.android.knowledge.module.team.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TeamCategoryActiveUser implements Serializable, Parcelable {
    private String activeUserCount;// 保存当前type的用户数量
    private String type;// 本类型
    private String ctime;
    private TeamCategoryUserDataModel user;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public TeamCategoryUserDataModel getUser() {
        return user;
    }

    public void setUser(TeamCategoryUserDataModel user) {
        this.user = user;
    }

    public String getActiveUserCount() {
        return activeUserCount;
    }

    public void setActiveUserCount(String activeUserCount) {
        this.activeUserCount = activeUserCount;
    }

    @Override
    public String toString() {
        return "TeamCategoryActiveUser [activeUserCount=" + activeUserCount + ", type=" + type + ", ctime=" + ctime
                + ", user=" + user + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activeUserCount);
        dest.writeString(type);
        dest.writeString(ctime);
        // The user goes in as a Serializable, so TeamCategoryUserDataModel must stay Serializable
        // for this write and the matching read to work.
        dest.writeSerializable(user);
    }

    /**
     * Rebuilds an instance by reading fields in the order writeToParcel wrote them; swapping any
     * two reads would put values in the wrong fields.
     */
    public static final Creator<TeamCategoryActiveUser> CREATOR = new Creator<TeamCategoryActiveUser>() {

        @Override
        public TeamCategoryActiveUser createFromParcel(Parcel source) {
            TeamCategoryActiveUser activeUser = new TeamCategoryActiveUser();
            activeUser.activeUserCount = source.readString();
            activeUser.type = source.readString();
            activeUser.ctime = source.readString();
            activeUser.user = (TeamCategoryUserDataModel)source.readSerializable();
            return activeUser;
        }

        @Override
        public TeamCategoryActiveUser[] newArray(int size) {
            return new TeamCategoryActiveUser[size];
        }
    };

}
