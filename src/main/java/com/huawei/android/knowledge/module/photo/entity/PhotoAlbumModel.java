/*
 * Serializable album: a folder name and a growable list of PhotoItemModel entries. getCount is the
 * list's size, and getBitList returns the list itself, so adding to it grows the album directly.
 */
package com.huawei.android.knowledge.module.photo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册(图片所在的文件夹)：名称和其中的图片
 */
public class PhotoAlbumModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /** 调用方把它转成ArrayList使用 */
    private ArrayList<PhotoItemModel> bitList = new ArrayList<PhotoItemModel>();

    public PhotoAlbumModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return bitList.size();
    }

    public List<PhotoItemModel> getBitList() {
        return bitList;
    }
}
