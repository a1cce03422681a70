/*
 * Holds a page of comments: a count kept as a string, plus a list of W3Comment items. The list
 * starts as an empty ArrayList, so getCommentList returns a list until setCommentList replaces it.
 */
package com.huawei.android.knowledge.module.w3notice.entity;

import java.util.ArrayList;
import java.util.List;

public class W3Comments {

    private String countNum;
    
    private List<W3Comment> commentList = new ArrayList<W3Comment>();

    public List<W3Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<W3Comment> commentList) {
        this.commentList = commentList;
    }

    public String getCountNum() {
        return countNum;
    }

    public void setCountNum(String countNum) {
        this.countNum = countNum;
    }

}
