package com.huawei.android.knowledge.module.team.entity;

/**
 * One entry of the team forum menus: a ptype (all/ask/discuss) or an ftype sub-category.
 */
public class TeamCategoryModel {
    private String name;
    private int ptype;
    private String ftype;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }
}
