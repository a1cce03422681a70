/*
 * One team in the user's team list: a second id (whiteGid), gid, icon, member count and name, each
 * set through a plain setter with no checks.
 */
package com.huawei.android.knowledge.module.team.entity;

/**
 * One team of the user's team list.
 */
public class TeamlistModel {
    private String whiteGid;
    private String gid;
    private String icon;
    /**
     * The member count is text and must be parsed before any arithmetic.
     */
    private String membercount;
    private String name;

    public void setWhiteGid(String whiteGid) {
        this.whiteGid = whiteGid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMembercount() {
        return membercount;
    }

    public void setMembercount(String membercount) {
        this.membercount = membercount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
