/*
 * One topic of a team forum list, with twelve string fields: summary, group id, reward, counts,
 * time, status, type, title, topic id and a deletion marker. Counts and flags are kept as text
 * too, so each value is stored exactly as received, with no checks.
 */
package com.huawei.android.knowledge.module.team.entity;

/**
 * One topic of a team forum list (rest/group/forum/categorylist items).
 */
public class TeamCategoryListModel {
    private String summary;
    private String gid;
    private String reward;
    /**
     * viewcount, replycount and dig_count are text; for example, "12" must be parsed before
     * arithmetic, and Integer.parseInt throws on non-digit text.
     */
    private String viewcount;
    private String replycount;
    private String cTime;
    /**
     * Status and type codes are kept as raw strings, and nothing here limits them to known values.
     */
    private String q_status;
    private String topic_type;
    private String title;
    private String dig_count;
    private String topicId;
    private String isdel;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getReplycount() {
        return replycount;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }

    public String getcTime() {
        return cTime;
    }

    public void setcTime(String cTime) {
        this.cTime = cTime;
    }

    public String getQ_status() {
        return q_status;
    }

    public void setQ_status(String q_status) {
        this.q_status = q_status;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDig_count() {
        return dig_count;
    }

    public void setDig_count(String dig_count) {
        this.dig_count = dig_count;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }
}
