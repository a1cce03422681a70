/*
 * Turns each screen's data need into an HTTP request through one shared, eagerly created instance.
 * Each request method takes an endpoint from Urls, or builds one by joining strings, and wraps it
 * with the caller's parameters in a PublicHttpRequestParam. The two-argument constructor names no
 * request type; other calls pass POST, DELETE or GET explicitly. The request then goes to
 * HttpManager.asyncRequestString with the caller's PublicHttpCallBack, and no method returns the
 * response itself. Several methods first write fixed fields into the caller's map. The
 * String-returning *Url methods rebuild the URL a matching request method would fetch, without
 * sending anything, so each pair must change together.
 */
package com.huawei.android.knowledge;

import android.util.Log;

import com.huawei.android.knowledge.common.HttpManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicHttpRequestParam;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Declares no instance fields. Every method works only on its arguments and on the MyApp,
 * AppUtils, Urls and HttpManager singletons, so calls from different threads share no state held
 * here.
 */
public class Logic {

    /**
     * Created when the class initialises, so getInstance never returns null and never needs a lazy
     * check.
     */
    private static Logic sLogic = new Logic();

    public static Logic getInstance() {
        return sLogic;
    }

    /**
     * 获取我的社区列表
     */
    public void getCommunityList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // The two-argument constructor carries no request type, so the method used is whatever
        // PublicHttpRequestParam chooses when none is given.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.MyCommunity.getMyCommunityList());
        // The result reaches the caller only through callBack; this method returns nothing and
        // reports no failure itself.
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获得社区中的title
     */
    public void getCategoryList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.MyCommunity.getCategoryList());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 从网络获取资源的url,只能拼接接口，不能有动态参数
     */
    public String getCommunityListUrl() {
        // Returns the same endpoint that getCommunityList requests, so changing the Urls entry
        // changes both.
        return Urls.MyCommunity.getMyCommunityList();
    }

    /**
     * 精选列表
     */
    public void getSelectCommunityList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.MyCommunity.getSelectCommunityList());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /*
     * 加精
     */
    public void PostCommunityGroom(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Sends param as a POST body to the endpoint from Urls.MyCommunity.getMyCommunityAttend.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param,
                Urls.MyCommunity.getMyCommunityAttend());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /*
     * 恢复主题
     */
    public void PostTopicRestore(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Uses the same POST pattern as PostCommunityGroom, with a different endpoint.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.MyCommunity.getTopicRestore());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getGTSTeamBlogsDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.GTSTeamBlogs.getDetailTeamBlog());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getGTSTeamBlogsDetailcommList(
            PublicHttpCallBack<String> callBack, Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.GTSTeamBlogs.getBlogCommentList());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getGroupForumLike(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Names GET explicitly, unlike the nearby methods that use the two-argument constructor.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(PublicHttpRequestParam.REQUEST_TYPE_GET, param,
                Urls.GTSTeamBlogs.getGroupForumLike());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getComment(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Sends a POST despite the get prefix in the method name.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.GTSTeamBlogs.getComment());

        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getInterviewCategory(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Interview.getCategory());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getInterviewDetailsPage(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Interview.getDetails());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getInterviewDetailsPageList(
            PublicHttpCallBack<String> callBack, Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Interview.getDetailsList());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getInterviewQuestion(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Sends a POST despite the get prefix; param goes out as the request body.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Interview.getDetailweibo());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getInterviewcontent(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Sends a POST to a different endpoint from getInterviewQuestion, with the same body
        // handling.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Interview.getDetailqueweibo());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 精选
     */
    @SuppressWarnings("unused")
    public void getProblemsetList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getProblemSetsList());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /*
     * 获取积分
     */
    public void getScoreNum(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getScoreNumUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 查找人
     */
    public void getSearchUser(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getSearchUserUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 提问专家
     */
    public void getSearchSpecialist(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getSearchSpecialist());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 邀请专家
     */
    public void possDoAdd(PublicHttpCallBack<String> callBack,
            Map<String, String> param, boolean isAsk) {
        // isAsk picks the endpoint inside Urls.Blog.getDoAddUrl; both choices send the same param
        // as a POST.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getDoAddUrl(isAsk));
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 邀请专家 修改
     */
    public void possDoAddFinal(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getDoAddFinalUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取笔记详情
     */
    public void getNoteDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getNoteDetailUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void postGroupForumLike(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getForumLikeUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void postGroupForumFavourite(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getForumFavouriteUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void deleteGroupForumFavourite(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Sends a DELETE that still carries param, so the favourite to remove is named in the map
        // rather than in the URL.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_DELETE, param,
                Urls.Blog.getDeleteForumFavouriteUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void postGroupForumcomment(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Writes into the caller's own map before the request is built. An existing source_type
        // value is overwritten, a null map throws NullPointerException, and a map that rejects put
        // throws.
        param.put("source_type", "1");
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param,
                Urls.Blog.getPostForumcommentUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * MOOC视频列表
     */
    public void getMOOCVideoList(PublicHttpCallBack<String> callBack, String url) {
        String connector = "&";
        // The suffix starts with "&", so url must already carry a query. For example, "base?x=1"
        // becomes "base?x=1&app_id=39&w3Id=" followed by the current user's w3 id.
        url = url + connector + "app_id=" + "39" + "&" + "w3Id="
                + MyApp.getInstance().getUserW3id();
        // Takes only the URL; everything the request needs is already in the query string built
        // above.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取W3文档详情
     */
    public void getW3Detail(PublicHttpCallBack<String> callBack, String url,
            Map<String, String> param) {
        // Takes the URL from the caller instead of from Urls, so the caller decides the endpoint.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getW3DetailComment(PublicHttpCallBack<String> callBack,
            String url, Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getW3DetailReplay(PublicHttpCallBack<String> callBack,
            String param, String url) {
        // This overload passes param as a ready-made String, not a map, so the caller formats it.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getAddW3DetailFavorite(PublicHttpCallBack<String> callBack,
            String param) {
        String url = Urls.W3File.getFavouriteUrl(); // 添加收藏的地址
        // Sends the String param together with the fixed favourite URL, using the constructor that
        // takes no request type.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getRemoW3DetailFavorite(PublicHttpCallBack<String> callBack,
            String param, Map<String, String> body) {
        // Puts the id in the path rather than the body. For example, param "123" gives the cancel
        // URL followed by "123?isClick=no", sent as a DELETE with body.
        String url = Urls.W3File.getCancelFavouriteUrl() + param
                + "?isClick=no";
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_DELETE, body, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /*
     * 获取知识堂详情
     */
    public void getBlogDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Adds contentType to the caller's map, replacing any value already there; a null map
        // throws NullPointerException.
        param.put("contentType", "2");
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getBlogDetail());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取图说华为
     */
    public void getPictureSay(PublicHttpCallBack<String> callBack, String url) {
        // Requests the caller's URL as given, with no parameters added.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取分类(发现)
     */
    public void getCategory(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getCategoryUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取分类(知识堂)
     */
    public void getCategory(PublicHttpCallBack<String> callBack, String gid,
            String type, String ftype, String url) {
        // Urls.Blog.getCategoryUrl(url) must return a string that "gid=" can follow directly,
        // since nothing is added between them.
        url = Urls.Blog.getCategoryUrl(url);
        // With gid "g", type "t" and ftype "f", the URL ends in "gid=g&type=t&ftype=f". The values
        // are appended as given.
        url += "gid=" + gid + "&" + "type=" + type + "&" + "ftype=" + ftype;
        System.out.println("------------------------" + url);
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);

        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取论坛
     */
    public void getTeam(PublicHttpCallBack<String> callBack, String url) {
        // Forwards the caller's URL unchanged.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);

    }

    /**
     * 获取华为神话
     */
    public void getTeamMythos(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getTeamMythosUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取团队邀请
     */
    public void getTeamInvitation(PublicHttpCallBack<String> callBack,
            String url) {
        // Forwards the caller's URL unchanged, in the same way as getTeam.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取团队的分类
     */
    public void getTeamCategory(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getTeamMyCategoryUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取我的团队
     */
    public void getMyTeamList(PublicHttpCallBack<String> callBack, Map<String, String> param, String url) {
        // A null url skips the check and is passed on as null.
        if (url != null) {
            if (url.lastIndexOf("/") < url.lastIndexOf("=")) {
                url += "&";
            }
        }
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 我的团队列表
     */
    public String getMyTeamListUrl(String url) {
        // Repeats the check in getMyTeamList exactly, so the URL returned here matches the one
        // that method requests; keep the two in step.
        if (url != null) {
            if (url.lastIndexOf("/") < url.lastIndexOf("=")) {
                url += "&";
            }
        }
        return url;
    }

    /**
     * 获取首页卡片
     */
    public void getFirstCard(String appid, String roleid,
            PublicHttpCallBack<String> callBack) {
        // The URL has the shape base + "/" + appid + "/" + roleid + "/cn". For example, appid "a"
        // and roleid "r" give base + "/a/r/cn".
        String url = Urls.Card.getFirstCardUrl() + "/" + appid + "/" + roleid
                + "/cn";
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 知道，侃侃
     */
    public String getFirstCardUrl(String appid, String roleid) {
        // Builds the same URL as the two-argument getFirstCard, so both must change together.
        return Urls.Card.getFirstCardUrl() + "/" + appid + "/" + roleid
                + "/cn";
    }

    public void getFirstCard(String appid, String roleid,
            Map<String, String> param, PublicHttpCallBack<String> callBack) {
        String url = Urls.Card.getFirstCardUrl() + "/" + appid + "/" + roleid
                + "/cn";
        PublicHttpRequestParam mParam;
        // A null map picks the URL-only constructor instead of passing null on; otherwise the
        // request matches getFirstCard4Vip.
        if (null == param) {
            mParam = new PublicHttpRequestParam(url);
        } else {
            mParam = new PublicHttpRequestParam(param, url);
        }
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getNewCard(String appid, String roleid, String param,
            String timeStamp, PublicHttpCallBack<String> callBack) {

        // Puts both values into the query as given. timeStamp "t" and param "p" give base +
        // "/a/r/cn?jsonp=t&jsonInfo=p" for appid "a" and roleid "r".
        String url = Urls.Card.getFirstCardUrl() + "/" + appid + "/" + roleid
                + "/cn?jsonp=" + timeStamp + "&jsonInfo=" + param;
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);

        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取首页卡片(知识堂)
     */
    public void getFirstCard(String appid, String roleid, String param,
            Map<String, String> body, PublicHttpCallBack<String> callBack) {
        // Sends everything in the query string: the fixed path, then param, then body turned into
        // parameters. body is never sent as a request body.
        String url = Urls.Card.getFirstCardUrl() + "/" + appid + "/" + roleid
                + "/cn?" + param;
        // A null or empty body adds nothing, and the URL ends right after param.
        if (null != body && !body.isEmpty()) {
            // When checkStringIsValid accepts param, "&" separates it from the body parameters.
            // Otherwise the result of mapToParam follows "?" directly, which keeps a stray "&" out
            // of the query.
            if (StringUtil.checkStringIsValid(param)) {
                url = url + "&" + StringUtil.mapToParam(body);
            } else {
                url = url + StringUtil.mapToParam(body);
            }
        }
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public String getFirstCardUrl(String appid, String roleid, String param,
            Map<String, String> body) {
        // Repeats the URL building of the five-argument getFirstCard step by step; the two must
        // stay identical.
        String url = Urls.Card.getFirstCardUrl() + "/" + appid + "/" + roleid
                + "/cn?" + param;
        if (null != body && !body.isEmpty()) {
            if (StringUtil.checkStringIsValid(param)) {
                url = url + "&" + StringUtil.mapToParam(body);
            } else {
                url = url + StringUtil.mapToParam(body);
            }
        }
        return url;
    }

    /**
     * 获取博文评论
     */
    public void getBlogComment(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Forces pagesize to Constant.APP.PAGE_SIZE_NORMAL in the caller's map, overriding any
        // page size the caller set.
        param.put("pagesize", String.valueOf(Constant.APP.PAGE_SIZE_NORMAL));
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getBlogComment());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 发布评论
     */
    public void sendBlogComment(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Sets mobile_type in the caller's map before the POST; the map stays changed after the
        // call.
        param.put("mobile_type", "1");
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.sendBlogComment());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 设置最佳答案
     */
    @SuppressWarnings("unused")
    public void setBestAnswer(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        // Sends a POST with param as the body.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getBestAnswerURL());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);

    }

    /**
     * 获取问题集的详情
     */
    @SuppressWarnings("unused")
    public void getProblemSetsDetail(What what,
            PublicHttpCallBack<String> callBack, Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getProblemSetsDetailURL());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取问题集的详情
     */
    @SuppressWarnings("unused")
    public void postProblemSetsDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Unlike getProblemSetsDetail, this one POSTs to a separate endpoint from
        // Urls.Blog.getProblemSetsDetailPostURL.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param,
                Urls.Blog.getProblemSetsDetailPostURL());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取论坛,团队列表
     */
    public void getTeamInfo(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getTeamInfo());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 视频详情
     */
    public void getVideoDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // getVideoDetail and addVideoViewCount hit the same endpoint; only the type value written
        // here ("4" against "6") tells them apart.
        param.put("type", "4");
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Video.getVideoDetail());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获得视频笔记
     */
    public void getVideoNoteDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Video.getVideoNoteDetailUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获得视频博文
     */
    public void getVideoBlogDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Video.getVideoBlogDetailUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 视频查看详情
     */
    public void addVideoViewCount(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Overwrites type in the caller's map. Reusing one map for getVideoDetail afterwards is
        // only correct because that method writes type again.
        param.put("type", "6");
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Video.getVideoDetail());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 获取W3文档
     */
    public void getW3File(PublicHttpCallBack<String> callBack, String url,
            int pageIndex) {
        PublicHttpRequestParam mParam;
        // When the URL already holds "page=1", that text is replaced in place. "x?page=1&y=2" with
        // pageIndex 3 becomes "x?page=3&y=2".
        if (url.contains("page=1")) {
            url = url.replace("page=1", "page=" + pageIndex);
            mParam = new PublicHttpRequestParam(url);
        } else {
            // Otherwise the page is appended with "&", so the URL must already carry a query.
            // "x?y=2" with pageIndex 3 becomes "x?y=2&page=3".
            url += "&page=" + pageIndex;
            mParam = new PublicHttpRequestParam(url);
        }
        HttpManager.getInstance().asyncRequestString(mParam, callBack);

    }

    public void getCardList(String w3id, String lang, String roleId,
            PublicHttpCallBack<String> publicHttpCallBack) {

        // A null card-list app id selects the "role" path and any other value selects "app".
        // getCardListUrl must make the same choice.
        String path = AppUtils.getInstance().getCardListAppId() == null ? "role"
                : "app";
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                Urls.Card.getAppCardListUrl(path, roleId, lang)
                        + "?w3Account=" + w3id);
        // The logged URL is built by a second call, so it shows what the request used only as long
        // as the Urls and AppUtils calls return the same value twice.
        Log.i("lw",
                "--------------------indexFragment"
                        + Urls.Card.getAppCardListUrl(path, roleId, lang)
                        + "?w3Account=" + w3id);
        HttpManager.getInstance().asyncRequestString(mParam, publicHttpCallBack);
    }

    public String getCardListUrl(String lang, String roleId) {
        // This must make the same path choice as getCardList. The URL returned here leaves out
        // the "?w3Account=" suffix that getCardList adds.
        String path = AppUtils.getInstance().getCardListAppId() == null ? "role"
                : "app";

        // Leaves out the w3Account query that getCardList adds, so the request and this URL differ
        // by that suffix.
        return Urls.Card.getAppCardListUrl(path, roleId, lang);
    }

    public void getTeamCardList(String teamId, String lang,
            PublicHttpCallBack<String> publicHttpCallBack) {
        // "card" takes the path position and teamId the roleId position in the card list URL.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                Urls.Card.getAppCardListUrl("card", teamId, lang));
        // Logs a URL built the same way as the request above, by a separate call.
        Log.i("lw", "-------------------------团队首页"
                + Urls.Card.getAppCardListUrl("card", teamId, lang));
        HttpManager.getInstance().asyncRequestString(mParam, publicHttpCallBack);
    }

    public String getTeamCardListUrl(String teamId, String lang) {
        // Returns the same URL getTeamCardList requests.
        return Urls.Card.getAppCardListUrl("card", teamId, lang);
    }

    public void getBlogDetailContent(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getBlogDetailContentUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getBlogCommentList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getBlogCommentListUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void postBlogComment(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        // Sets mobile_type like sendBlogComment, but POSTs to the endpoint from
        // getPostBlogCommentUrl, so the two are not interchangeable.
        param.put("mobile_type", "1");
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getPostBlogCommentUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void postBBSComment(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        // Unlike postBlogComment, this one adds no fields to the caller's map before the POST.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getPostBBSCommentUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getMe(PublicHttpCallBack<String> callBack, String w3id) {
        // w3id reaches the server only through the URL that getMeInfoUrl builds; no parameter map
        // is sent.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                Urls.Me.getMeInfoUrl(w3id));
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public String getMeUrl(String w3id) {

        // Builds the same URL getMe requests for the same w3id.
        return Urls.Me.getMeInfoUrl(w3id);
    }

    public void getMemedal(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getMemedalUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public String getMemedalUrl() {

        // Builds the same endpoint getMemedal requests.
        return Urls.Blog.getMemedalUrl();
    }

    public void getMeFansList(PublicHttpCallBack<String> callBack,
            Map<String, String> param, String label) {
        // label selects the endpoint inside Urls.Blog.getMeFansListUrl, and param is sent
        // alongside it.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getMeFansListUrl(label));
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getMeBlogList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getMeBlogListUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getCommunityMenberList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getCommunityMenberListUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void postDig(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        // Names GET explicitly despite the post prefix, so param goes out with a GET request.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(PublicHttpRequestParam.REQUEST_TYPE_GET,
                param, Urls.Blog.getDigBlogCommentUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getCommunityDetail(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getCommunityUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getBBSDetailContent(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getBBSDetailContentUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getBBSDetailComment(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getBBSCommentUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 我的消息
     * 
     * @param params
     * @param mStringHttpCallBack
     */
    public void postSendMessage(HashMap<String, String> params,
            PublicHttpCallBack<String> mStringHttpCallBack) {
        // Takes a HashMap rather than a Map, and sends it as the POST body.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, params, Urls.Blog.postSendMessage());
        HttpManager.getInstance().asyncRequestString(mParam,
                mStringHttpCallBack);
    }

    public void getHotTopic(HashMap<String, String> params,
            PublicHttpCallBack<String> callBack, boolean isSearch) {

        // isSearch switches the endpoint inside Urls.Blog.getHotTopicUrl; the same params go to
        // either.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(params,
                Urls.Blog.getHotTopicUrl(isSearch));
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 分享到微社区
     * 
     * @param params
     * @param callBack
     */
    public void shareToWeiSheQu(HashMap<String, String> params,
            PublicHttpCallBack<String> callBack) {
        // Sends params as a POST to the share endpoint.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, params, Urls.Blog.getShareToWeiShequUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getChooseGroupsList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getChooseGroupUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getFillInfoList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getFillInfoUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getPostCommunity(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        // Puts the user's w3 id and the app's gid in the query while param goes as the POST body.
        // The URL reads create-community URL + "?w3_id=" + w3id + "&gid=" + gid.
        String url = Urls.Blog.getCreateCommunityUrl() + "?w3_id="
                + MyApp.getInstance().getUserW3id() + "&gid="
                + AppUtils.getInstance().getGid();
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getColleague(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getColleagueUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getAddOne(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {

        // param is both the POST body and the input Urls.Blog.getaddOneUrl uses to build the URL,
        // so its contents affect both.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.getaddOneUrl(param));
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public void getNewsTopicList(PublicHttpCallBack<String> callBack,
            Map<String, String> param) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getNewsTopicUrl());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    public String getNewsTopicListUrl() {
        // Returns the same endpoint getNewsTopicList requests.
        return Urls.Blog.getNewsTopicUrl();
    }

    public void getSearchList(PublicHttpCallBack<String> callBack,
            Map<String, String> param, int pageIndex, String key) {
        // The page size is fixed at 20 here instead of taken from Constant or the caller.
        int size = 20;
        String w3id = MyApp.getInstance().getUserW3id();
        String url = Urls.Search.getSearchUrl();
        // Appends a query fragment directly after the search URL. With w3id "u1", pageIndex 2 and
        // key "abc" it adds "BuserName:'u1',from:'2',size:20,lan:'cn',text:'abc'" followed by
        // URLEncoder.encode("}"), which is "%7D".
        url = url + "BuserName:'" + w3id + "',from:'" + pageIndex
                + "',size:" + size + ",lan:'cn',text:'" + key + "'"
                + URLEncoder.encode("}");

        // The caller's param map is sent in addition to the query built into url.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);

    }

    // ---------------------------------微问答接口--------------------------------

    /**
     * 话题详情
     * 
     * @param param
     * @param callBack
     */
    public void getInfo(Map<String, String> param,
            PublicHttpCallBack<String> callBack) {
        // Joins the domain and a fixed path directly, so getDomain must end with "/" for the path
        // to be separated correctly.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                 param, Urls.Blog.getDomain() + "rest/Mgroup/mweibo/topic/info");
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    /**
     * 微问答列表
     * 
     * @param param
     * @param callBack
     */
    public void getweibolist(Map<String, String> param,
            PublicHttpCallBack<String> callBack) {
        // Uses the same domain-plus-path pattern as getInfo, with the list path.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                param, Urls.Blog.getDomain() + "rest/Mgroup/mweibo/topic/list");
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    // tab
    public void getVipList(String appid, String roleid, String lang,
            PublicHttpCallBack<String> publicHttpCallBack) {

        // Passes appid into the slot where getCardList passes "role" or "app" and getTeamCardList
        // passes "card".
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                Urls.Card.getAppCardListUrl(appid, roleid, lang));
        HttpManager.getInstance().asyncRequestString(mParam, publicHttpCallBack);
    }

    // cardlist
    public void getFirstCard4Vip(Map<String, String> param, String appid,
            String roleid, PublicHttpCallBack<String> callBack) {
        // Builds the same URL as getFirstCard(appid, roleid, ...), but always uses the map
        // constructor, even when param is null.
        String url = Urls.Card.getFirstCardUrl() + "/" + appid + "/" + roleid
                + "/cn";
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, url);
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    // 热门—话题详情
    public void getTopicDetail(Map<String, String> param,
            PublicHttpCallBack<String> callBack) {
        // Sends param with the endpoint from Urls.Blog.getTopicDetail, using the constructor that
        // takes no request type.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getTopicDetail());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }
 // 微问答评论
    public void getWeiBoComment(Map<String, String> param,
            PublicHttpCallBack<String> callBack) {
        // Reads comments with the two-argument constructor; sendWeiBoComment posts new ones with
        // an explicit POST.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param,
                Urls.Blog.getWeiBoComment());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }
    // 微问答发布评论
    public void sendWeiBoComment(Map<String, String> param,
            PublicHttpCallBack<String> callBack) {
        // Sends a POST with param as the body.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                PublicHttpRequestParam.REQUEST_TYPE_POST, param, Urls.Blog.sendWeiBoComment());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }

    // 我的评论@我
    public void getMyMessageAtmMe(Map<String, String> param, PublicHttpCallBack<String> callBack) {
        // Like the two methods below, this uses the two-argument constructor with a Urls.Blog
        // endpoint; they differ only in the endpoint.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, Urls.Blog.getMyMessageAtmMe());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }
    
    // 我的评论评论我
    public void getMyMessageCommMe(Map<String, String> param, PublicHttpCallBack<String> callBack) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(
                param, Urls.Blog.getMyMessageCommMe());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }
    
    // 我的评论赞我
    public void getMyMessageDigMe(Map<String, String> param, PublicHttpCallBack<String> callBack) {
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, Urls.Blog.getMyMessageDigMe());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }
    
    // 我的消息条数
    public void getMyMessageNumber(Map<String, String> param, PublicHttpCallBack<String> callBack) {
        // Fetches the message counts; param is passed through unchanged.
        PublicHttpRequestParam mParam = new PublicHttpRequestParam(param, Urls.Blog.getMyMessageNumber());
        HttpManager.getInstance().asyncRequestString(mParam, callBack);
    }
    
}
