/*
 * Holds one comment as a plain bean: an id, text, a Unix timestamp, a floor number, the poster's
 * UserInfoModel and an optional list of further comments of the same type, so comments can nest
 * into a tree.
 */
package com.huawei.android.knowledge.module.video.entity;

import com.huawei.android.knowledge.module.base.entity.UserInfoModel;

import java.util.List;

public class BlogCommentEntity {

    private String            comment_id;
    private String            content;
    private long              cTime_unix;
    private int               floor;
    /**
     * Starts as an empty UserInfoModel, so getUser stays non-null unless setUser is given null.
     */
    private UserInfoModel     user   = new UserInfoModel();
    private List<BlogCommentEntity> expend = null;

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public UserInfoModel getUser() {
        return user;
    }

    public void setUser(UserInfoModel user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getcTime_unix() {
        return cTime_unix;
    }

    public void setcTime_unix(long cTime_unix) {
        this.cTime_unix = cTime_unix;
    }

    public List<BlogCommentEntity> getExpend() {
        return expend;
    }

    public void setExpend(List<BlogCommentEntity> expend) {
        this.expend = expend;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Size of expend, or 0 while it is null, so callers need no null check before counting
     * replies.
     */
    public int getExpendCount() {
        return expend != null ? expend.size() : 0;
    }
}
