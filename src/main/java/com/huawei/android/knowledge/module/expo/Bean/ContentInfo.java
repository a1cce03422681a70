/*
 * Holds a link's visible text and its address, both set only in the constructor.
 */
package com.huawei.android.knowledge.module.expo.Bean;

/**
 * 正文中的一个链接：显示文字和地址
 */
public class ContentInfo {

    private String text;
    private String href;

    public ContentInfo(String text, String href) {
        this.text = text;
        this.href = href;
    }

    public String getText() {
        return text;
    }
}
