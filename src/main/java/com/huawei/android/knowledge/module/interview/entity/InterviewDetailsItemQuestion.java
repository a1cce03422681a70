/*
 * One question row of an interview: weibo id, content, time, source, w3Id, name and user id.
 * Equality and hashing use weiboId only, as in the answer row.
 */
package com.huawei.android.knowledge.module.interview.entity;

/**
 * 
 * 面面录提问
 * 
 */
public class InterviewDetailsItemQuestion {
    private String weiboId;
    private String content;
    private String time;
    private String from;
    private String w3Id;
    private String name;
    private String userId;

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getW3Id() {
        return w3Id;
    }

    public void setW3Id(String w3Id) {
        this.w3Id = w3Id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Two rows are the same weibo when their weibo ids match; the lists use this to skip
     * rows they already hold.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InterviewDetailsItemQuestion)) {
            return false;
        }
        String other = ((InterviewDetailsItemQuestion) o).weiboId;
        // A null id equals only another null id; any two rows with the same non-null id are equal,
        // whatever their content or time.
        return weiboId == null ? other == null : weiboId.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, with a null id hashing to 0. Do not change weiboId while
        // the row is held in a hash-based set or map.
        return weiboId == null ? 0 : weiboId.hashCode();
    }
}
