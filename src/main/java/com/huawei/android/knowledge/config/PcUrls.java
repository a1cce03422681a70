/*
 * Holds URL templates for PC-side detail pages, with placeholders in braces such as {gid} or
 * {topicId}; the token constants next to each template name the exact text to replace.
 * addModuleFlag is separate from the templates: it appends one query parameter, with key and value
 * taken from DetailUtil, that tells a locally opened link which module it came from. Everything
 * here is a static constant except that one method, and nothing is shared between them.
 */
package com.huawei.android.knowledge.config;

import com.huawei.android.knowledge.utility.tool.DetailUtil;

/**
 * 跳转PC端详情url<br>
 * 标签出现的地方，替换返回的json中数据，例如：
 *
 * @see PcUrls#MGID
 */
public class PcUrls
{
    /**
     * 微社区父url
     */
    public static final String WE_BOKE = "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1";
    
    /**
     * 微社区父url中替换字符串
     */
    public static final String MGID = "{mgid}";
    
    /**
     * 微社区父url中替换字符串
     */
    public static final String WID = "{wid}";
    
    /**
     * 微社区父url中替换字符串
     */
    public static final String REX_GID = "{gid}";
    
    /**
     * 微社区-话题详情 <br>
     */
    public static final String NOTE = "http://portal.example/hi/group/{gid}/thread_{topicId}.html";
    
    /**
     * 微社区-话题详情中字符串替换<br>
     */
    public static final String REX_TOPICID = "{topicId}";
    
    /**
     * 最热博客详情 <br>
     */
    public static final String HOT_BLOG = "http://portal.example/hi/blog/154981_{blogID}.html";
    
    /**
     * 最热博客详情中字符串替换<br>
     */
    public static final String REX_BLOGID = "{blogID}";
    
    /**
     * 最新论坛详情 <br>
     */
    public static final String HOT_NEWS = "http://portal.example/hi/bbs/{tid}.html";
    
    /**
     * 最新论坛详情中字符串替换<br>
     */
    public static final String REX_TID = "{tid}";
    
    /**
     * 团队博客详情<br>
     */
    public static final String TEAM_BLOG = "http://portal.example/hi/group/{gid}/blog_{blogID}.html";
    
    /**
     * 快知快问视频 详情<br>
     */
    public static final String NOTE_VIDEO = "http://portal.example/hi/group/{gid}/thread_{id}.html?mapId={mapID}&for_statistic_from=all_group_forum&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
    
    /**
     * 快知快问-视频详情中字符串替换<br>
     */
    public static final String REX_ID = "{id}";
    
    /**
     * 快知快问-视频详情中字符串替换<br>
     */
    public static final String REX_MAPID = "{mapID}";
    
    /**
     * 快知快问-视频详情中字符串替换<br>
     */
    public static final String REX_FID = "{f_id}";
    
    /**
     * 快知快问-视频详情中字符串替换<br>
     */
    public static final String REX_TYPE = "{type}";
    
    /**
     * 快知快问-视频详情中字符串替换<br>
     */
    public static final String REX_MODULE = "{module}";
    
    /**
     * 快知快问-视频详情中字符串替换<br>
     */
    public static final String REX_DIGCOUNT = "{digcount}";
    
    /**
     * 快知快问-视频详情中字符串替换<br>
     */
    public static final String REX_TITLE = "{title}";
    
    /**
     * 博客-视频详情 <br>
     */
    public static final String BLOG_VIDEO = "http://portal.example/hi/group/{gid}/blog_{id}.html"
        + "?mapId={mapID}&for_statistic_from=all_group_blog&f_id={f_id}&type={type}&module={module}&digcount={digcount}&title={title}";
    
    /**
     * 慕课视频详情 <br>
     */
    public static final String MOOC_VIDEO = "http://portal.example/mm/video/videoMaintain.do?method=showVideoDetail&f_id={f_id}";
    
    /**
     * 达尔文问题集<br>
     */
    public static final String PROBLEM_SET = "http://portal.example/hi/group/{gid}/thread_{topicId}.html";
    
    /**
     * W3文件详情 <br>
     */
    public static final String W3_FILE = "http://docs.example/info/cn/doc/viewDoc.do?did={id}";
    
    /**
     * 添加模块标识，模块间通过intent跳转，应知道本地模块名<br>
     * 目前超链链接要跳本地页面，都需要加这个标识
     */
    public static String addModuleFlag(String urlStr, ModelFlag mFlag)
    {
        // The input URL is copied unchanged as the prefix, and exactly one key=value pair is added
        // after it in each of the three branches.
        StringBuilder sb = new StringBuilder();
        
        // The separator depends on whether a query string is already open; a null urlStr throws
        // NullPointerException here. Nothing checks whether the flag key is already present, so
        // flagging the same URL twice appends the pair twice.
        if (urlStr.contains("?"))
        {
            // A trailing ? means the query is open but empty, so the pair follows directly: with
            // key k and value v, "a.html?" becomes "a.html?k=v".
            if (urlStr.endsWith("?"))
            {
                sb.append(urlStr).append(DetailUtil.patern_key).append("=").append(DetailUtil.getModucleFlagValue(mFlag));
            }
            else
            {
                // An existing query gets the pair joined by &: "a.html?x=1" becomes
                // "a.html?x=1&k=v".
                sb.append(urlStr)
                .append("&")
                .append(DetailUtil.patern_key)
                .append("=")
                .append(DetailUtil.getModucleFlagValue(mFlag));
            }
            
        }
        else
        {
            // With no ? yet, one is added to start the query: "a.html" becomes "a.html?k=v".
            sb.append(urlStr).append("?").append(DetailUtil.patern_key).append("=").append(DetailUtil.getModucleFlagValue(mFlag));
        }
        return sb.toString();
    }
}
