/*
 * Builds the endpoint URLs for the app's backend services. The private constant VERSION picks one
 * of four environments. Each getDomain-style method switches on VERSION to choose a host, either a
 * literal string or a Config constant, and the other methods append a fixed path or query to that
 * host. The nested classes group endpoints by feature, and each has its own getDomain, so features
 * can use different hosts. VERSION is the only state and nothing is cached, so the methods can be
 * called in any order.
 */
package com.huawei.android.knowledge.config;

import java.util.Map;

/**
 * 接口总入口<br>
 */
public class Urls
{
    /* 版本切换<br>
     * 1 - 内部开发环境<br>
     * 2 - 外网开发环境<br>
     * 3 - 内部正式环境<br>
     * 4 - 外部正式环境*/
    private static final int VERSION = 4;

    /**
     * VERSION is a compile-time constant, and with its value of 4 every switch in this class takes
     * its default branch. Here environments 1 and 2 share the beta host, while 3 and 4 both fall
     * to the production host, so this base URL makes no intranet/extranet distinction.
     */
    public static String getBaseURL()
    {
        switch (VERSION)
        {
            case 1:
            case 2:
                return "http://mobile-beta.example";
            default:
                return "http://mobile.example";
        }
    }

    /**
     * The returned URL still contains the literal {gid} token, which is the same text as
     * PcUrls.REX_GID, so the URL is not usable until that token is substituted.
     */
    public static String getExpertDetailUrl()
    {
        switch (VERSION)
        {
            case 1:
            case 2:
                return "http://portal-beta.example/km/m/expert/{gid}/expert/";
            default:
                return "http://portal.example/km/m/expert/{gid}/expert/";
        }
    }

    /**
     * Returns a complete image URL rather than a host, so nothing is appended to it. The beta and
     * production variants differ in both the picture name and the "cn/" path segment.
     */
    public static String getFav3MSIcon()
    {
        switch (VERSION)
        {
            case 1:
            case 2:
                return "http://mobile-beta.example/m/uniportal/service/HTTPFreeServlet?service=w3Internal&cn/w3admin/getImg_new?type=doc&picName=/20151228173210348.jpg";
            default:
                return "http://mobile.example/m/uniportal/service/HTTPFreeServlet?service=w3Internal&w3admin/getImg_new?type=doc&picName=/20151228172920936.jpg";
        }
    }

    /**
     * Same pattern as getFav3MSIcon: a full image URL per environment, with a different picture
     * name for beta and production.
     */
    public static String getFavW3Icon()
    {
        switch (VERSION)
        {
            case 1:
            case 2:
                return "http://mobile-beta.example/m/uniportal/service/HTTPFreeServlet?service=w3Internal&cn/w3admin/getImg_new?type=doc&picName=/20151228173156365.jpg";
            default:
                return "http://mobile.example/m/uniportal/service/HTTPFreeServlet?service=w3Internal&w3admin/getImg_new?type=doc&picName=/20150930172525125.jpg";
        }
    }

    /**
     * Unlike the other switches, this one assigns to a local variable and breaks instead of
     * returning directly. Both variants end with "tid=", so the caller appends the thread id; for
     * example, "123" gives "...&tid=123".
     */
    public static String getESpaceDetailUrl()
    {
        String result = "";

        switch (VERSION)
        {
            case 1:
            case 2:
                result = "http://web-test.example/cn/index.php?app=mobile&mod=ForumApp&act=index&type=forum&cate=1&device_type=espacephone&tid=";
                break;
            default:
                result = "http://lightapp.example/service/proxy/xinsheng/cn/index.php?app=mobile&mod=ForumApp&act=index&type=forum&cate=1&device_type=espacephone&tid=";
                break;
        }
        return result;
    }

    /**
     * 头像<br>
     * 
     * @return
     * @see
     */
    public static String getIcon()
    {
        return getBaseURL() + "/m/Service/PersonServlet?";
    }

    /**
     * 表情基础地址
     */
    public static String getEmoticonsBaseUrl()
    {
        // The URL ends in "resource/images/", so a caller appends an emoticon file name to form
        // the full resource address.
        return getBaseURL() + "/m/Service/MEAPRESTServlet?service=knowledge&method=getStream&resource/images/";
    }

    /**
     * 话题标签-详情h5，使用url
     */
    public static String getTopicDetailHTML()
    {
        // Returns only a scheme and host; getTopicDetailHtmlUrl adds the path.
        switch (VERSION)
        {
            case 1:
            case 2:
                return "http://dev-host1.example";
            default:
                return "http://portal.example";
        }
    }

    public static String getTopicDetailHtmlUrl()
    {
        // The result ends with "/", so a topic identifier can be appended as the last path
        // segment.
        return getTopicDetailHTML() + "/km/m/cc/topic_detail/";
    }

    /**
     * 搜索专区 <br>
     */
    public static class Search
    {
        /**
         * Only VERSION 2 selects the beta servlet here; 1, 3 and 4 all go to the production
         * servlet, unlike getBaseURL, which also sends 1 to beta.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 2:
                    return "http://mobile-beta.example/m/Service/MEAPRESTServlet";
                default:
                    return "http://mobile.example/m/Service/MEAPRESTServlet";
            }
        }

        public static String getSearchUrl()
        {
            // The domain already ends in the servlet name, so the query string starts with "?"
            // here.
            return getDomain() + "?service=esemployee"
                + "&getEmployee/v020402?appNumber=APP_NUMBER_PLACEHOLDER&cached=true&serviceParams=%7";
        }
    }

    /**
     * 上传图片配置 <br>
     */
    public static class AskUploadPic
    {
        /**
         * Each of the four environments maps to its own Config.AskUploadPicConfig constant, so
         * intranet and extranet builds can differ here even though they share a host in
         * getBaseURL.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.AskUploadPicConfig.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.AskUploadPicConfig.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.AskUploadPicConfig.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.AskUploadPicConfig.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * Returns the domain unchanged; no upload path is appended.
         */
        public static String getUploadImageUrl()
        {
            return getDomain();
        }
    }

    /**
     * 上传图片配置 <br>
     */
    public static class Image
    {
        /**
         * Case 3 and the default return identical strings, so environments 3 and 4 upload to the
         * same address. Case 1 uses a separate development host on port 8088 with a REST-style
         * path instead of the servlet query.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return "http://dev-host2.example:8088/t/rest/v1/all/files/images";
                case 2:
                    return "http://mobile-beta.example/m/Service/MEAPRESTServlet?service=wbpicup&method=postMapStream&upLoad=true&images";
                case 3:
                    return "http://mobile.example/m/Service/MEAPRESTServlet?service=wbpicup&method=postMapStream&upLoad=true&images";
                    default:
                        return "http://mobile.example/m/Service/MEAPRESTServlet?service=wbpicup&method=postMapStream&upLoad=true&images";
            }
        }

        /**
         * Returns the domain unchanged, as AskUploadPic does.
         */
        public static String getUploadImageUrl()
        {
            return getDomain();
        }
    }

    /**
     * 知识卡片 <br>
     */
    public static class Card
    {
        /**
         * Paths are appended directly with no separator added, so the final URLs depend on how the
         * Config.CardConfig domain strings end.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.CardConfig.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.CardConfig.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.CardConfig.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.CardConfig.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * 获取知识卡片列表接口
         * 
         * @param w3id 用户w3账号
         * @param lang 语言
         * @param roleid 角色id
         * @return url
         */
        public static String getCardListUrl(String w3id, String lang, String roleid)
        {
            // The three arguments are joined with "/" without URL encoding, and a null argument
            // becomes the text "null". For example, w3id "abc", lang "zh" and roleid "1" give
            // domain + "services/appDataSupportService/findCardList/abc/zh/1".
            return getDomain() + "services/appDataSupportService/findCardList/" + w3id + "/" + lang + "/" + roleid;
        }

        /**
         * 获取知识卡片栏目接口
         * 
         * @param path 栏目顺序id
         * @param appid 应用id
         * @param lang 语言
         * @return url
         */
        public static String getAppCardListUrl(String path, String appid, String lang)
        {
            // Uses the same findCardList path as getCardListUrl, but fills the three segments with
            // path, appid and lang, in that order.
            return getDomain() + "services/appDataSupportService/findCardList/" + path + "/" + appid + "/" + lang;
        }

        /**
         * 获取首页知识卡片
         * 
         * @return url
         */
        public static String getFirstCardUrl()
        {
            // Takes no arguments; the path ends without a query string.
            return getDomain() + "services/appDataSupportService/findCardsByCid";
        }

    }

    /**
     * 个人中心 <br>
     */
    public static class Me
    {
        /**
         * Selects one of four Config.MeConfig domains, following the same pattern as the other
         * feature classes.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.MeConfig.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.MeConfig.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.MeConfig.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.MeConfig.DOMAIN_RELEASE_EXTRANET;
            }
        }

        public static String getMeInfoUrl(String w3id)
        {
            // w3id is appended raw as the last query value, without encoding.
            return getDomain() + "MEAPRESTServlet?service=himobile&rest/person/baseinfo?w3Id=" + w3id;
        }
    }

    /**
     * 视频详情<br>
     */
    public static class Video
    {
        /**
         * Cases 1 and 3 return a direct portal path ending in "/", while 2 and 4 return a servlet
         * proxy URL ending in "&". Anything appended therefore becomes a path segment in the first
         * pair and part of the query in the second.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return "http://portal-beta.example/mm/msl/www/";
                case 2:
                    return "http://mobile-beta.example/m/Service/MEAPRESTServlet?service=3ms-www-service&method=postMap&";
                case 3:
                    return "http://portal.example/mm/msl/www/";
                default:
                    return "http://mobile.example/m/Service/MEAPRESTServlet?service=3ms-www-service&method=postMap&";
            }
        }

        public static String getVideoDetail()
        {
            return Video.getDomain() + "service4Video";
        }

        /**
         * 视频专区
         */
        public static String getVideoDomain()
        {
            // Uses Config.VideoUnifyConfig and is independent of getDomain above, so video detail
            // data and the unified video pages can live on different hosts.
            switch (VERSION)
            {
                case 1:
                    return Config.VideoUnifyConfig.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.VideoUnifyConfig.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.VideoUnifyConfig.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.VideoUnifyConfig.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * 获取单一视频资讯详情展示接口<br>
         * 
         * @return 视频展示
         */
        public static String getVideoNoteDetailUrl()
        {
            // Ends with "?" so that callers append their query parameters directly.
            return getVideoDomain() + "mix_discuss_video?";
        }
        
        /**
         * 获取博客详情url前缀<br>
         * 
         * @return 视频展示
         */
        public static String getVideoBlogDetailUrl()
        {
            // Shares the getVideoDomain host with getVideoNoteDetailUrl and differs only in the
            // page name.
            return getVideoDomain() + "mix_audio_video?";
        }

        /**
         * 获取图片流，blog需要的缩略图
         * 
         * @param fid
         * @return 图片流
         */
        public static String getVideoImage(String fid)
        {
            switch (VERSION)
            {
                case 1:
                    return "http://portal-beta.example/mm/msl/service4Video?f_id=" + fid + "&type=0";

                case 2:
                    return Video.getDomain() + "service4Video?f_id=" + fid + "&type=0";

                case 3:
                    return "http://portal.example/mm/msl/www/service4Video?f_id=" + fid + "&type=0";

                default:
                    return "http://app.example/mm/msl/www/service4Video?f_id=" + fid + "&type=0";
            }
        }
    }

    public static final class Blog
    {
        /**
         * Uses Config.Config3MS. GTSTeamBlogs and MyCommunity switch to the same constants, so all
         * three classes resolve to one host for a given VERSION.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.Config3MS.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.Config3MS.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.Config3MS.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.Config3MS.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * 转发到微社区接口<br>
         * 
         * @return url
         */
        public static String getShareToWeiShequUrl()
        {
            // The trailing ? lets callers append their share parameters directly.
            return getDomain() + "rest/mgroup/mweibo/share?";
        }

        /**
         * 发送微博<br>
         * 
         * @return
         */
        public static String postSendMessage()
        {
            return getDomain() + "/rest/Mgroup/add/weibo";
        }

        /**
         * 获取我的微博列表<br>
         * 
         * @return
         * @see
         */
        public static String getMeBlogListUrl()
        {
            return getDomain() + "rest/group/topic";
        }

        /**
         * 获取我的勋章<br>
         * 
         * @return
         * @see
         */
        public static String getMemedalUrl()
        {
            return getDomain() + "/rest/card/group/mymedal/list";
        }

        /**
         * 社区成员列表<br>
         * 
         * @return
         * @see
         */
        public static String getCommunityMenberListUrl()
        {
            return getDomain() + "/rest/mgroup/group/lookMemberList";
        }

        /**
         * 粉丝列表<br>
         * 
         * @param lable "fans"粉丝 “focus”关注
         * @return
         * @see
         */
        public static String getMeFansListUrl(String lable)
        {
            // The comparison is exact and case-sensitive. Only "fans" selects the followed list;
            // "Fans", null or any other value falls through to the following list, and a null
            // value does not throw because equals is called on the literal.
            if ("fans".equals(lable))
            {
                return getDomain() + "/rest/person/followed";
            }
            else
            {
                return getDomain() + "rest/person/following";
            }
        }

        /**
         * 社区讨论详情<br>
         * 
         * @return
         * @see
         */
        public static String getCommunityUrl()
        {
            return getDomain() + "rest/mgroup/single/detail";
        }

        /**
         * MOOC视频列表<br>
         * 
         * @return
         * @see
         */
        public static String getMOOCVideoList()
        {
            return getDomain() + "rest/card/blog/list";
        }

        /**
         * 博客详情内容<br>
         * 
         * @return
         * @see
         */
        public static String getBlogDetail()
        {
            return getDomain() + "rest/card/blog/content";
        }

        /**
         * 获取博客评论列表<br>
         * 
         * @return
         * @see
         */
        public static String getBlogComment()
        {
            return getDomain() + "rest/group/blog/comment";
        }

        /**
         * 发表评论<br>
         * 
         * @return
         * @see
         */
        public static String sendBlogComment()
        {
            return getDomain() + "rest/card/blog/comment";
        }

        /**
         * 查询分值接口<br>
         * 
         * @return
         * @see
         */
        public static String getScoreNumUrl()
        {
            return getDomain() + "rest/group/ask/usergold";
        }

        /**
         * 搜索要艾特的人<br>
         *
         * @return
         * @see
         */
        public static String getSearchUserUrl()
        {
            return getDomain() + "rest/search/user";
        }

        /**
         * 搜索专家<br>
         * 
         * @return
         * @see
         */
        public static String getSearchSpecialist()
        {
            return getDomain() + "rest/group/ask/export";
        }

        /**
         * 问答圈，提问接口
         *
         * @return
         * @see
         */
        public static String getDoAddUrl()
        {
            return getDomain() + "rest/group/ask/doadd";
        }

        /**
         * 话题和问答圈，提问接口
         *
         * @return
         * @see
         */
        public static String getDoAddUrl(boolean isAsk)
        {
            // true gives the same path as the no-argument getDoAddUrl; false switches to the forum
            // card path, "rest/card/forum".
            return isAsk ? getDomain() + "rest/group/ask/doadd" : getDomain() + "rest/card/forum";
        }

        /**
         * 给分专用<br>
         * 
         * @return
         * @see
         */
        public static String getDoAddFinalUrl()
        {
            return getDomain() + "rest/group/ask/doadd/final";
        }

        /**
         * 图说<br>
         * 
         * @return
         * @see
         */
        public static String getPictureSayUrl()
        {
            return getDomain() + "rest/card/forum/list";
        }

        /**
         * 获取图说类别接口<br>
         * 
         * @return
         * @see
         */
        public static String getCategoryUrl()
        {
            return getDomain() + "rest/card/forum/category";
        }
        
        /**
         * 社区图说接口
         *
         * @return
         * @see
         */
        public static String getCategoryUrl(String type)
        {
            // type is inserted as a path segment as-is. With "forum", the result is domain +
            // "rest/card/forum/category?", which is the path of getCategoryUrl() plus a trailing
            // ?.
            return getDomain() + "rest/card/" + type + "/category?";
        }

        /**
         * 加入团队列表<br>
         * 
         * @return
         * @see
         */
        public static String getTeamUrl()
        {
            return getDomain() + "rest/group/join";
        }

        /**
         * 我的团队列表<br>
         * 
         * @return
         * @see
         */
        public static String getTeamMythosUrl()
        {
            return getDomain() + "rest/group/forum/categorylist";
        }

        /**
         * 我的团队图说接口<br>
         * 
         * @return
         * @see
         */
        public static String getTeamMyCategoryUrl()
        {
            return getDomain() + "rest/group/forum/category";
        }

        public static String getTeamInfo()
        {
            return getDomain() + "rest/group/info";
        }

        public static String getProblemSetsList()
        {
            return getDomain() + "rest/card/ask/list";
        }

        /**
         * 问题集详情URL<br>
         * 
         * @return
         * @see
         */
        public static String getProblemSetsDetailURL()
        {
            // Ends with "?" for the caller's detail query parameters.
            return getDomain() + "rest/group/ask/detail?";
        }

        /**
         * 问题集详情提交评论URL<br>
         * 
         * @return
         * @see
         */
        public static String getProblemSetsDetailPostURL()
        {
            return getDomain() + "rest/group/ask/doreply";
        }

        /**
         * 最佳回答集URL<br>
         * 
         * @return
         * @see
         */
        public static String getBestAnswerURL()
        {
            // Ends with "?" so that query parameters follow directly.
            return getDomain() + "rest/group/forum/bestanswer?";
        }

        /**
         * 快知快问详情<br>
         * 
         * @return
         * @see
         */
        public static String getNoteDetailUrl()
        {
            return getDomain() + "rest/group/forum/content";
        }

        /**
         * 社区论坛点赞<br>
         */
        public static String getForumLikeUrl()
        {
            return getDomain() + "rest/group/forum/like";
        }

        /**
         * 社区论坛收藏帖子<br>
         */
        public static String getForumFavouriteUrl()
        {
            return getDomain() + "rest/group/forum/favorite";
        }

        /**
         * 删除社区论坛收藏帖子<br>
         */
        public static String getDeleteForumFavouriteUrl()
        {
            return getDomain() + "rest/group/forum/favorite";
        }

        /**
         * 社区论坛发帖子评论<br>
         */
        public static String getPostForumcommentUrl()
        {
            return getDomain() + "rest/group/forum/comment";
        }

        /**
         * 获取最热博客详情内容
         */
        public static String getBlogDetailContentUrl()
        {
            return getDomain() + "rest/card/hottest/blog/content";
        }

        /**
         * 获取评论列表<br>
         */
        public static String getBlogCommentListUrl()
        {
            // Returns exactly the same URL as getPostBlogCommentUrl below; the two differ only in
            // how they are used.
            return getDomain() + "rest/card/hottest/blog/comment";
        }

        /**
         * 发表评论<br>
         */
        public static String getPostBlogCommentUrl()
        {
            return getDomain() + "rest/card/hottest/blog/comment";
        }

        /**
         * 点赞<br>
         */
        public static String getDigBlogCommentUrl()
        {
            // Returns the same path as GTSTeamBlogs.getGroupForumLike on the same host.
            return getDomain() + "rest/hi/mobile/dig";
        }

        /**
         * 获取最热论坛详情内容
         */
        public static String getBBSDetailContentUrl()
        {
            return getDomain() + "rest/card/hottest/bbs/content";
        }

        /**
         * 获取评论列表<br>
         */
        public static String getBBSCommentUrl()
        {
            return getDomain() + "rest/card/hottest/bbs/comment";
        }

        /**
         * 发表评论<br>
         */
        public static String getPostBBSCommentUrl()
        {
            return getDomain() + "rest/card/hottest/bbs/comment";
        }

        public static String getHotTopicUrl(boolean isSearch)
        {
            // true selects the search endpoint and false selects the plain topic list; both share
            // the "rest/mgroup/mweibo/topics" prefix.
            return isSearch ? getDomain() + "rest/mgroup/mweibo/topics/search" : getDomain()
                + "rest/mgroup/mweibo/topics";
        }
        
        public static String getChooseGroupUrl()
        {
            return getDomain() + "rest/Mgroup/group/management";
        }

        public static String getFillInfoUrl()
        {
            return getDomain() + "rest/Mgroup/category/list";
        }

        /**
         * 创建社区<br>
         */
        public static String getCreateCommunityUrl()
        {
            return getDomain() + "rest/mgroup/group/create";
        }

        /**
         * 同事<br>
         * 
         * @return
         * @see
         */
        public static String getColleagueUrl()
        {
            return getDomain() + "rest/Mgroup/member/list";
        }

        /**
         * 获取社区动态<br>
         * 
         * @return
         * @see
         */
        public static String getNewsTopicUrl()
        {
            // Returns the same path as MyCommunity.getMyCommunityList, and both resolve to the
            // same Config3MS host.
            return getDomain() + "rest/mgroup/mweibo/community/list";
        }

        public static String getaddOneUrl(Map<String, String> hashMap)
        {
            return getDomain() + "rest/mgroup/mweibo/topic/operate";
        }

        public static String getTopicDetail()
        {
            return getDomain() + "rest/mgroup/mweibo/topic/detail?app_id=APP_ID_PLACEHOLDER&";
        }

        /**
         * 网络请求微博评论
         * 
         * @return
         * @see
         */
        public static String getWeiBoComment()
        {
            return getDomain() + "rest/mgroup/mweibo/topic/comment?app_id=APP_ID_PLACEHOLDER&";
        }
        
        /**
         *  发表评论<br>
         * 
         * @return
         * @see
         */
        public static String sendWeiBoComment()
        {
            // Delegates to getWeiBoComment, so fetching and sending a comment use the identical
            // URL.
            return getWeiBoComment();
        }

        /**
         * 我的消息-@Me
         * 
         * @return
         * @see
         */
        public static String getMyMessageAtmMe()
        {
            return getDomain() + "rest/mgroup/messages/myList";
        }

        /**
         * 我的消息-评论Me
         * 
         * @return
         * @see
         */
        public static String getMyMessageCommMe()
        {
            return getDomain() + "rest/mgroup/mweibo/myCommentList";
        }

        /**
         * 我的消息-赞Me
         * 
         * @return
         * @see
         */
        public static String getMyMessageDigMe()
        {
            return getDomain() + "rest/mgroup/mweibo/digList";
        }
        
        public static String getMyMessageNumber()
        {
            return getDomain() + "rest/mgroup/mweibo/number";
        }
    }

    /**
     * W3文件详情<br>
     *
     */
    public static final class W3File
    {
        /**
         * Selects one of four Config.ConfigW3File domains. The paths below start directly with a
         * servlet name.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.ConfigW3File.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.ConfigW3File.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.ConfigW3File.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.ConfigW3File.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * W3文件详情<br>
         */
        public static String getW3FileDetailUrl()
        {
            return getDomain() + "InfoServlet";
        }

        /**
         * W3文件-评论<br>
         */
        public static String getW3CommentsUrl()
        {
            // getPostReplayMessage extends this same query with "/add".
            return getDomain() + "MEAPRESTServlet?service=mservice&commentinformation/sycnhroniz/management";
        }

        /**
         * W3文件-收藏<br>
         */
        public static String getFavouriteUrl()
        {
            return getDomain() + "MEAPRESTServlet?service=mservice&mbookmark/add";
        }

        /**
         * W3文件-取消收藏<br>
         */
        public static String getCancelFavouriteUrl()
        {
            // Ends with "mbookmark/", so a trailing segment is expected to complete the request.
            return getDomain() + "MEAPRESTServlet?service=mservice&mbookmark/";
        }

        /**
         * W3文件-评论回复<br>
         */
        public static String getPostReplayMessage()
        {
            return getDomain() + "MEAPRESTServlet?service=mservice&commentinformation/sycnhroniz/management/add";
        }
    }

    public static final class GTSTeamBlogs
    {
        /**
         * Switches to the same Config3MS constants as Blog.getDomain, so these team-blog URLs
         * share Blog's host.
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.Config3MS.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.Config3MS.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.Config3MS.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.Config3MS.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * 团队博客详情<br>
         */
        public static String getDetailTeamBlog()
        {
            return getDomain() + "rest/card/group/blog/content";
        }

        /**
         * 评论列表<br>
         */
        public static String getBlogCommentList()
        {
            // Returns the same path as getComment below.
            return getDomain() + "rest/card/group/blog/comment";
        }

        /**
         * 点赞<br>
         */
        public static String getGroupForumLike()
        {
            return getDomain() + "rest/hi/mobile/dig";
        }

        /**
         * 发表评论<br>
         */
        public static String getComment()
        {
            return getDomain() + "rest/card/group/blog/comment";
        }

    }

    public static final class MyCommunity
    {
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.Config3MS.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.Config3MS.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.Config3MS.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.Config3MS.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * 我的社区列表<br>
         */
        public static String getMyCommunityList()
        {
            // Takes no arguments and appends only a fixed path.
            return getDomain() + "rest/mgroup/mweibo/community/list";
        }

        /**
         * 选择社区列表<br>
         */
        public static String getCategoryList()
        {
            return getDomain() + "rest/mgroup/category/management";
        }

        /**
         * 社区列表<br>
         */
        public static String getSelectCommunityList()
        {
            return getDomain() + "rest/mgroup/group/list";
        }

        /**
         * 申请加入社区<br>
         */
        public static String getMyCommunityAttend()
        {
            return getDomain() + "rest/mgroup/group/apply";
        }

        /**
         * 话题评论<br>
         */
        public static String getTopicRestore()
        {
            // Shares the topic comment path with Blog.getWeiBoComment, but without the app_id
            // query string that Blog appends.
            return getDomain() + "rest/mgroup/mweibo/topic/comment";
        }

    }

    public static final class Interview
    {
        /**
         * Selects one of four Config.ConfigInterview domains; every path in this class starts with
         * "weibo/".
         */
        public static String getDomain()
        {
            switch (VERSION)
            {
                case 1:
                    return Config.ConfigInterview.DOMAIN_DEVELOP_INTRANET;

                case 2:
                    return Config.ConfigInterview.DOMAIN_DEVELOP_EXTRANET;

                case 3:
                    return Config.ConfigInterview.DOMAIN_RELEASE_INTRANET;

                default:
                    return Config.ConfigInterview.DOMAIN_RELEASE_EXTRANET;
            }
        }

        /**
         * 选择分类<br>
         */
        public static String getCategory()
        {
            return getDomain() + "weibo/interview/new/category";
        }

        /**
         * 获取访谈详情列表的头部信息<br>
         */
        public static String getDetails()
        {
            return getDomain() + "weibo/interview/new/content";
        }

        /**
         * 获取访谈详情列表信息<br>
         */
        public static String getDetailsList()
        {
            return getDomain() + "weibo/interview/new/question";
        }

        /**
         * 微博评论列表<br>
         */
        public static String getDetailweibo()
        {
            // Unlike getDetails and getDetailsList, this path has no "interview/new" segment.
            return getDomain() + "weibo/comment";
        }

        /**
         * 微博获取列表<br>
         */
        public static String getDetailqueweibo()
        {
            return getDomain() + "weibo/content";
        }

    }
}
