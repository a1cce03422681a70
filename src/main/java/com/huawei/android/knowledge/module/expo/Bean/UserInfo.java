/*
 * Holds a name, a w3id, content text and a click flag, and returns name and w3id either with a
 * leading @ or exactly as stored.
 */
package com.huawei.android.knowledge.module.expo.Bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String name;
    private String w3id;
    private String content;
    /**
     * Defaults to false; its getter is named isclicked, matching the field.
     */
    private boolean isclicked;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isclicked() {
        return isclicked;
    }

    public void setIsclicked(boolean isclicked) {
        this.isclicked = isclicked;
    }

    public UserInfo() {
    }

    public UserInfo(String name, String w3id) {
        this.name = name;
        this.w3id = w3id;
    }

    public UserInfo(String name, String w3id, String content) {
        this.name = name;
        this.w3id = w3id;
        this.content = content;
    }
    public String getW3id() {
        return "@" + w3id;
    }

    public String getW3idNoAt() {
        return w3id;
    }

    public void setW3id(String w3id) {
        this.w3id = w3id;
    }

    public String getName() {
        return "@" + name;
    }

    public String getNameNoAt() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
