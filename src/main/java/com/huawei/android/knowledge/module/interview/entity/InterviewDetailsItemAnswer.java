/*
 * One answer row of an interview: the weibo id, content, source, update time, names and user ids,
 * and a boolean flag. Identity rests on weiboId alone: equals and hashCode ignore every other
 * field, so two answers with the same id but different text count as one.
 */
package com.huawei.android.knowledge.module.interview.entity;

/**
 * 
 * 面面录回答
 * 
 */
public class InterviewDetailsItemAnswer {
    private String weiboId;
    private String content;
    private String from;
    private String update_time;
    private String nameCn;
    private String usernameId;
    private String w3Id;
    private String source_content_all;
    private String name;
    private String userId;
    private boolean flag;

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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getUsernameId() {
        return usernameId;
    }

    public void setUsernameId(String usernameId) {
        this.usernameId = usernameId;
    }

    public String getW3Id() {
        return w3Id;
    }

    public void setW3Id(String w3Id) {
        this.w3Id = w3Id;
    }

    public String getSource_content_all() {
        return source_content_all;
    }

    public void setSource_content_all(String source_content_all) {
        this.source_content_all = source_content_all;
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

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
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
        // instanceof makes a null argument return false. It also lets a subclass instance compare
        // equal when its weiboId matches.
        if (!(o instanceof InterviewDetailsItemAnswer)) {
            return false;
        }
        String other = ((InterviewDetailsItemAnswer) o).weiboId;
        // Two rows with null ids are equal to each other. A row with id "a1" equals another row
        // with id "a1" whatever their content.
        return weiboId == null ? other == null : weiboId.equals(other);
    }

    @Override
    public int hashCode() {
        // The hash matches equals: a null id hashes to 0, and equal ids give equal hashes.
        // Changing weiboId through its setter while the row sits in a hash-based collection leaves
        // it under the wrong hash.
        return weiboId == null ? 0 : weiboId.hashCode();
    }
}
