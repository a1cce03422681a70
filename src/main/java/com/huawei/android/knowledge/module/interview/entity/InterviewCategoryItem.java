/*
 * Category entry with an int id and a title. The no-argument constructor leaves id at 0 and title
 * null, and the two-argument one sets both at once.
 */
package com.huawei.android.knowledge.module.interview.entity;

/**
 * 
 * 问答分类
 * 
 */
public class InterviewCategoryItem {
    private int id;
    private String title;

    public InterviewCategoryItem() {
    }

    public InterviewCategoryItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
