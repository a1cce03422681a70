/*
 * Carries the detail of one video as a Serializable bean: play URLs at two qualities plus an audio
 * one, file size, title, release date, author names and face image, counts, abstract and
 * background image, along with several ids and two separate flag fields. Each field has a plain
 * getter and setter with no checks or conversion, so any value, null included, is stored exactly
 * as given.
 */
package com.huawei.android.knowledge.module.video.entity;

import java.io.Serializable;

public class VideoDetailEntity implements Serializable
{
    /**
     * Fixed at 1, so Java serialization treats the class as compatible across field changes; a
     * field missing from a stream is left at its default and extra fields in a stream are ignored.
     */
    private static final long serialVersionUID = 1L;

    /** 视频来源URL */
    private String videourl;

    /** 高清 **/
    private String videoUrlHigh;

    /** 普清 **/
    private String videoUrlLow;
    
    /** 音频**/
    private String videoUrlMp3;

    /** 视频类型 */
    private String videoType;

    /** 视频文件大小 */
    private long filesize;

    /** 视频标题 */
    private String doctitle;

    /** 视频发布日期 */
    private String docreleasedate;

    /** 视频作者姓名 */
    private String authorname;
    
    /** 视频作者英文姓名 */
    private String authornameEn;

    /** 视频作者头像URL */
    private String authorFaceURL;

    /** 视频观看数 */
    private long viewcount;

    /** 视频评论数 */
    private int commentcount;

    /** 视频描述 */
    private String docabstract;

    /** 视频背景图片URL */
    private String backgroundurl;

    /**
     * blogId, docid, mapId and gid are separate opaque id strings; nothing in this class links or
     * validates them.
     */
    private String blogId;

    private String docid;

    private String mapId;

    /**
     * Kept as text as given; no parsing happens here.
     */
    private String blogctime;

    private String gid;

    /**
     * Held as a String, while viewcount is a long and commentcount an int, so it must be parsed
     * before any arithmetic.
     */
    private String digCount;

    /** 当前用户是否对视频点赞 */
    private int hasDig;

    /**
     * A boolean separate from the int hasDig; setDig and setHasDig each change only their own
     * field, so the two can disagree unless a caller sets both.
     */
    private boolean isDig;

    /**
     * Named isDig and setDig, so JavaBeans tools see a boolean property called dig.
     */
    public boolean isDig()
    {
        return isDig;
    }

    public void setDig(boolean isDig)
    {
        this.isDig = isDig;
    }

    public String getDigCount()
    {
        return digCount;
    }

    public void setDigCount(String digCount)
    {
        this.digCount = digCount;
    }

    public String getMapId()
    {
        return mapId;
    }

    public void setMapId(String mapId)
    {
        this.mapId = mapId;
    }

    public String getBlogId()
    {
        return blogId;
    }

    public void setBlogId(String blogId)
    {
        this.blogId = blogId;
    }

    public String getGid()
    {
        return gid;
    }

    public void setGid(String gid)
    {
        this.gid = gid;
    }

    public String getVideoType()
    {
        return videoType;
    }

    public void setVideoType(String videoType)
    {
        this.videoType = videoType;
    }

    public String getDocid()
    {
        return docid;
    }

    public void setDocid(String docid)
    {
        this.docid = docid;
    }

    public String getVideourl()
    {
        return videourl;
    }

    public void setVideourl(String videourl)
    {
        this.videourl = videourl;
    }

    /**
     * The high and low quality URLs are independent of videourl; no fallback between them happens
     * here, so each getter returns null until its own setter is called.
     */
    public String getVideoUrlHigh()
    {
        return videoUrlHigh;
    }

    public void setVideoUrlHigh(String videoUrlHigh)
    {
        this.videoUrlHigh = videoUrlHigh;
    }

    public String getVideoUrlLow()
    {
        return videoUrlLow;
    }

    public void setVideoUrlLow(String videoUrlLow)
    {
        this.videoUrlLow = videoUrlLow;
    }

    public void setVideoUrlMp3(String videoUrlMp3)
    {
        this.videoUrlMp3 = videoUrlMp3;
    }
    
    public String getVideoUrlMp3()
    {
        return videoUrlMp3;
    }
    
    /**
     * A long, so values above 2147483647 still fit.
     */
    public long getFilesize()
    {
        return filesize;
    }

    public void setFilesize(long filesize)
    {
        this.filesize = filesize;
    }

    public String getBackgroundurl()
    {
        return backgroundurl;
    }

    public void setBackgroundurl(String backgroundurl)
    {
        this.backgroundurl = backgroundurl;
    }

    public int getCommentcount()
    {
        return commentcount;
    }

    public void setCommentcount(int commentcount)
    {
        this.commentcount = commentcount;
    }

    public String getDoctitle()
    {
        return doctitle;
    }

    public void setDoctitle(String doctitle)
    {
        this.doctitle = doctitle;
    }

    public String getDocreleasedate()
    {
        return docreleasedate;
    }

    public void setDocreleasedate(String docreleasedate)
    {
        this.docreleasedate = docreleasedate;
    }

    public String getAuthorname()
    {
        return authorname;
    }

    public void setAuthorname(String authorname)
    {
        this.authorname = authorname;
    }

    public String getAuthornameEn()
    {
        return authornameEn;
    }

    public void setAuthornameEn(String authornameEn)
    {
        this.authornameEn = authornameEn;
    }

    public void setAuthorFaceURL(String string)
    {
        this.authorFaceURL = string;
    }

    public String getAuthorFaceURL()
    {
        return authorFaceURL;
    }

    public long getViewcount()
    {
        return viewcount;
    }

    public void setViewcount(long viewcount)
    {
        this.viewcount = viewcount;
    }

    public String getDocabstract()
    {
        return docabstract;
    }

    public void setDocabstract(String docabstract)
    {
        this.docabstract = docabstract;
    }

    public String getBlogctime()
    {
        return blogctime;
    }

    public void setBlogctime(String blogctime)
    {
        this.blogctime = blogctime;
    }

    public int getHasDig()
    {
        return hasDig;
    }

    public void setHasDig(int hasDig)
    {
        this.hasDig = hasDig;
    }
}
