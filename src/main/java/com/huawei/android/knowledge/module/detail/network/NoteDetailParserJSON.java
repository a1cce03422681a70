/*
 * Issues note-detail, video-link, like, favourite and comment requests through the Logic singleton
 * and reports each asynchronous result to the Handler given to the constructor. Each method builds
 * a string map of request fields and hands it to Logic along with an anonymous PublicHttpCallBack.
 * The callback then turns the reply into a Handler message code. For detail requests, the final
 * What argument selects how the reply is parsed and which codes (100, 101, 98, 99, 120) are used.
 * Video links use 125, 99 and 120; adding a favourite uses 103 or 104, removing one uses 105 or
 * 106, and posting a comment uses 107 or 108.
 */
package com.huawei.android.knowledge.module.detail.network;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * 逻辑处理
 */
public class NoteDetailParserJSON {
    private Context mContext;
    String URL = "";
    private Handler mHandler;

    /**
     * The Handler must not be null, because every callback except the like request's calls it
     * without a check.
     */
    public NoteDetailParserJSON(Context c, Handler h) {
        this.mContext = c;
        this.mHandler = h;
    }


    /**
     * The what argument is final because both callbacks switch on it after the request is sent.
     * ONE treats the body as a post detail and TWO as a page of replies. The page number p is sent
     * as currPage.
     */
    public void getDetail(final What what, String gid, String topicId,
            String p) {
        Map<String, String> param = new HashMap<>();
        param.put("gid", gid);
        param.put("topicId", topicId);
        param.put("currPage", p);
        // These two fields do not depend on what; lang is en when MyApp reports English and zh-cn
        // otherwise.
        param.put("addparam", "getatme");
        param.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");

        Logic.getInstance().getNoteDetail(
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String response) {
                        switch (what) {
                        // For ONE, any valid body is forwarded raw as 100 without being parsed;
                        // only TWO inspects the JSON.
                        case ONE: // 帖子详情
                            if (StringUtil.checkStringIsValid(response)) {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        100,
                                        response));
                            } else {
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(120));
                            }
                            break;
                        case TWO: // 帖子回复
                            if (StringUtil.checkStringIsValid(response)) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // For TWO, data.code must equal Constant.APP.RESPONSE_CODE_OK.
                                    // A missing data object sends 98, and a missing code reads as
                                    // 0 through optInt before the comparison.
                                    if (obj == null
                                            || obj.optJSONObject("data") == null
                                            || Constant.APP.RESPONSE_CODE_OK != obj.optJSONObject("data")
                                                    .optInt("code")) {
                                        mHandler.sendMessage(mHandler
                                                .obtainMessage(98));
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendMessage(mHandler
                                            .obtainMessage(98));
                                    return;
                                }
                                // The whole raw response is sent as 101, not just its data part,
                                // so the receiver must parse it again.
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        101, response));
                            } else {
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(98));
                            }
                            break;
                        // Other What values send nothing on success, but onError still sends 120
                        // for them.
                        default:
                            break;
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        System.out.print(""+errorType);
                        // Only ONE tells a lost connection apart from other errors: it sends 99
                        // when errorType equals StateCode.NET_DISCONNECT, and 120 otherwise. TWO
                        // sends 98 whatever the error.
                        switch (what) {
                        case ONE: // 帖子详情
                            if (errorType == StateCode.NET_DISCONNECT) {
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(99));
                            } else {
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(120));
                            }
                            break;
                        case TWO: // 帖子回复
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(98));
                            break;
                        default:
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(120));
                            break;
                        }
                    }
                }, param);
    }
    /**
     * 获取视频链接
     * @param fid
     */
    public void getVideoUrl(String fid){
        // The fid argument is sent under the key f_id.
        Map<String, String> param = new HashMap<String, String>();
       param.put("f_id", fid);
        Logic.getInstance().getVideoDetail(
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The response is forwarded as 125 without any validity check or parsing,
                        // so an empty or non-JSON body reaches the receiver unchanged.
                        mHandler.sendMessage(mHandler
                                    .obtainMessage(125, response));
                    }

                    @Override
                    public void onError(int errorType) {
                        // Errors use the same split as detail ONE: 99 for StateCode.NET_DISCONNECT
                        // and 120 for every other errorType.
                        if (errorType == StateCode.NET_DISCONNECT) {
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(99));
                        } else {
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(120));
                        }

                    }
                }, param);

    }
    /**
     * 帖子/回复点赞
     *
     * @param gid
     * @param postId
     * @param floor
     */
    public void postGroupForumLike(String gid, String postId, String floor) {
        // Only gid and postId go into the request map.
        Map<String, String> param = new HashMap<String, String>();
        param.put("gid", gid);
        param.put("postId", postId);

        Logic.getInstance().postGroupForumLike(
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onError(int errorType) {

                    }
                }, param);
    }

    /**
     * 创建收藏
     *
     * @param gid
     * @param topicId
     */
    public void postGroupForumFavourite(String gid, String topicId) {

        // Only gid and topicId go into the request map; a favourite counts as created only when
        // the server's data.data string is ok.
        Map<String, String> param = new HashMap<String, String>();
        param.put("gid", gid);
        param.put("topicId", topicId);

        Logic.getInstance().postGroupForumFavourite(
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (StringUtil.checkStringIsValid(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj != null) {
                                    // This uses getJSONObject and getString rather than the opt
                                    // variants, so a missing data key or inner data string throws
                                    // a JSONException. The catch turns that into 104.
                                    JSONObject data = obj
                                            .getJSONObject("data");
                                    if (data != null) {
                                        // Surrounding whitespace is ignored by trim, so
                                        // {"data":{"data":" ok "}} sends 103. A value such as
                                        // "fail" skips the return and reaches the 104 below.
                                        if ("ok".equals(data
                                                .getString("data").trim())) {
                                            mHandler.sendMessage(mHandler
                                                    .obtainMessage(103));
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(104));
                                return;
                            }
                            // Reached only when parsing succeeded but the inner text was not ok.
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(104));
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        mHandler.sendMessage(mHandler.obtainMessage(
                                104));
                    }
                }, param);
    }

    /**
     * 删除收藏
     *
     * @param gid
     * @param topicId
     */
    public void deleteGroupForumFavourite(String gid, String topicId) {

        Map<String, String> param = new HashMap<String, String>();
        param.put("gid", gid);
        param.put("topicId", topicId);

        // Success means data.data equals ok after trimming, the same check as when adding a
        // favourite, but the messages are 105 for success and 106 otherwise.
        Logic.getInstance().deleteGroupForumFavourite(
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (StringUtil.checkStringIsValid(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj != null) {
                                    // A missing key throws a JSONException here, and the catch
                                    // sends 106 and returns.
                                    JSONObject data = obj
                                            .getJSONObject("data");
                                    if (data != null) {
                                        if ("ok".equals(data
                                                .getString("data").trim())) {
                                            mHandler.sendMessage(mHandler
                                                    .obtainMessage(105));
                                            return;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(106));
                                return;
                            }
                        }
                        // This 106 sits outside the validity check, so it covers an invalid
                        // response body as well as a parsed value other than ok.
                        mHandler.sendMessage(mHandler.obtainMessage(
                                106));
                    }

                    @Override
                    public void onError(int errorType) {
                        mHandler.sendMessage(mHandler.obtainMessage(
                                106));
                    }
                }, param);
    }

    /**
     * 回复帖子评论
     *
     * @param gid
     * @param postId
     * @param content
     */
    public void postGroupForumcomment(String gid, String postId,
            String content) {
        // Unlike the four-argument version in ChildCommentNewWorld, no id field is sent.
        Map<String, String> param = new HashMap<String, String>();
        param.put("gid", gid);
        param.put("postId", postId);
        param.put("content", content);

        Logic.getInstance().postGroupForumcomment(
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        String down = "";
                        if (StringUtil.checkStringIsValid(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj != null) {
                                    // If the outer data object is missing, the chained
                                    // optJSONArray call throws inside the try, down stays empty,
                                    // and 108 follows. For example, {"data":{"data":[]}} gives
                                    // "[]" and still sends 107.
                                    JSONArray jArray = obj.optJSONObject("data")
                                            .optJSONArray("data");
                                    if (jArray != null) {
                                        down = jArray.toString();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Message 107 carries the array's JSON text; every other path,
                            // including parse failures, ends as 108.
                            if (down != null && !"".equals(down)) {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        107, down));
                                return;
                            }
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(108));
                        } else {
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(108));
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        // Every error type, including a lost connection, sends the same 108.
                        mHandler.sendMessage(mHandler
                                .obtainMessage(108));
                    }
                }, param);
    }

}
