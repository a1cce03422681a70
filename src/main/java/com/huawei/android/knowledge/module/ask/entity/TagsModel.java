/*
 * Plain option item with an id, a display text and one flag whose meaning depends on the page
 * using it; TagsAdapter shows a check mark when the flag is true.
 */
package com.huawei.android.knowledge.module.ask.entity;

/**
 * 标签/分类/积分 选项model
 */
public class TagsModel {

    private String id;

    private String tag;

    /**
     * 标签页：是否选中；分类页：是否有子分类
     */
    private boolean isTtue;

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

    public boolean isTtue() {
        return isTtue;
    }

    public void setTtue(boolean ttue) {
        isTtue = ttue;
    }
}
