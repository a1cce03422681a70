/*
 * Holds one file entry of a detail page as a Serializable value. Callers fill it through one of
 * three constructors or the setters, and no method checks or derives anything.
 */
package com.huawei.android.knowledge.module.detail.entity;

import java.io.Serializable;

/**
 * 详情页，文件model
 * 
 */
public class TeamDetailFileModel implements Serializable {
    /**
     * Fixed at 1, so Java serialization matches stored forms against this value instead of a hash
     * computed from the class members.
     */
    private static final long serialVersionUID = 1L;

    private String fileType;

    private String fileName;

    private String fileUrl;

    private int fileUrlCount;

    /**
     * Starts at 1, while the other int fields start at 0, and no constructor sets it, so each new
     * instance reports 1 until setReadPosition is called.
     */
    private int readPosition = 1;

    private String fileId;

    // 能否在线预览的标识
    private int canRead;

    public TeamDetailFileModel() {

    }

    /**
     * Sets only type and name; fileUrl and fileId stay null, while fileUrlCount and canRead stay
     * 0.
     */
    public TeamDetailFileModel(String fileType, String fileName) {
        this.fileType = fileType;
        this.fileName = fileName;
    }

    /**
     * @param fileId    文件ID
     * @param filetype  文件类型
     * @param fileName  文件名
     * @param fileUrl   文件链接
     * @param fileUrlCount 文件链接数
     * @param canRead   能否在线预览的标识
     */
    public TeamDetailFileModel(String fileId, String filetype, String fileName, String fileUrl,
            int fileUrlCount, int canRead) {
        // Arguments arrive in the order fileId, filetype, fileName, fileUrl, fileUrlCount,
        // canRead; readPosition is not among them and keeps its default of 1.
        this.fileType = filetype;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.fileUrlCount = fileUrlCount;
        this.fileId = fileId;
        this.canRead = canRead;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileUrlCount() {
        return fileUrlCount;
    }

    public void setFileUrlCount(int fileUrlCount) {
        this.fileUrlCount = fileUrlCount;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getCanRead() {
        return canRead;
    }

    public void setCanRead(int canRead) {
        this.canRead = canRead;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

}
