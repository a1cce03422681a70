/*
 * Serializable record of one interview and its guest: category, content, id, title, w3Id,
 * username, read count, and start and end times. Every value is stored as given, with no checks.
 */
package com.huawei.android.knowledge.module.interview.entity;

import java.io.Serializable;

/**
 * 
 * 面面录详情（嘉宾信息）
 * 
 */
public class InterviewDetailsEntity implements Serializable {
    /**
     * The serial version is fixed, so Java does not change it when fields change; old serialized
     * copies still load, and any field they lack stays at its default.
     */
    private static final long serialVersionUID = 1L;

    private String category;
    private String content;
    private String id;
    private String title;
    private String w3Id;
    private String username;
    private int readCount;
    /**
     * Start and end are raw long values; nothing checks that end comes after start.
     */
    private long startTime;
    private long endTime;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getW3Id() {
        return w3Id;
    }

    public void setW3Id(String w3Id) {
        this.w3Id = w3Id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
