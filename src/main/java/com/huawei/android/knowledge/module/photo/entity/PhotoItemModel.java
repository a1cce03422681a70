/*
 * Serializable wrapper for one image file path, fixed at construction with no setter.
 */
package com.huawei.android.knowledge.module.photo.entity;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoItemModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 图片文件的路径 */
    private String path;

    public PhotoItemModel(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
