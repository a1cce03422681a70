/*
 * Plain holder for one filter category: four fields, each set and read through its own accessor
 * with no checks, so any value, null included, is kept as given.
 */
package com.huawei.android.knowledge.module.filter.entity;

/**
 * 分类筛选的一项
 */
public class FilterModels {
    /** 分类id */
    private String id;
    /** 分类名称 */
    private String tag;
    /** 该分类下的数量 */
    private String iconNum;
    /** 是否有子分类 */
    private boolean ttue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The count is held as text, so a caller doing arithmetic must parse it first; for example,
     * "12" must become 12.
     */
    public String getIconNum() {
        return iconNum;
    }

    public void setIconNum(String iconNum) {
        this.iconNum = iconNum;
    }

    public boolean isTtue() {
        return ttue;
    }

    public void setTtue(boolean ttue) {
        this.ttue = ttue;
    }
}
