/*
 * Sends three kinds of comment requests through the Logic singleton and turns each asynchronous
 * reply into a message on the Handler given to the constructor. Each method packs its arguments
 * into a string map and passes it to Logic together with an anonymous PublicHttpCallBack. When the
 * reply arrives, the callback parses the body and pulls out the nested data.data value. It posts
 * message 102 with that value as JSON text when the value is found, and message 103 on every other
 * path. The Handler is the only shared state, so all results reach the thread that owns that
 * Handler's looper.
 */
package com.huawei.android.knowledge.module.detail.network;

import android.os.Handler;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * 逻辑处理
 */
public class ChildCommentNewWorld {
    /**
     * Every callback in this class posts to this Handler, and no setter replaces it, so each
     * instance reports to one receiver only.
     */
    private Handler mHandler;

    /**
     * The Handler must not be null, because each callback calls mHandler.obtainMessage without
     * checking it.
     */
    public ChildCommentNewWorld(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 回复帖子评论
     *
     * @param content
     * @param gid
     * @param postId
     * @param id
     */
    public void postGroupForumcomment(String content, String gid, String postId,
            String id) {
        // The four arguments go in unchanged under their own names. A null argument is stored as a
        // null value, because HashMap accepts nulls.
        Map<String, String> param = new HashMap<String, String>();
        param.put("id", id);
        param.put("gid", gid);
        param.put("postId", postId);
        param.put("content", content);
        Logic.getInstance().postGroupForumcomment(
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The value stays empty unless a data.data array is found, and that
                        // emptiness is what routes the reply to 103 below.
                        String down = "";
                        if (StringUtil.checkStringIsValid(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj != null) {
                                    // If the outer data object is missing, optJSONObject returns
                                    // null and the chained call throws a NullPointerException. The
                                    // catch swallows it, so the reply falls through to 103. For
                                    // example, {"data":{"data":[1,2]}} sets down to "[1,2]", while
                                    // {"data":{}} leaves down empty.
                                    JSONArray jArray = obj.optJSONObject("data")
                                            .optJSONArray("data");
                                    if (jArray != null) {
                                        down = jArray.toString();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // An empty array still counts as found: [] becomes "[]", which is
                            // non-empty, so message 102 is sent.
                            if (down != null && !"".equals(down)) {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        102, down));
                                return;
                            }
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(103));
                        } else {
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(103));
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        mHandler.sendMessage(mHandler
                                .obtainMessage(103));
                    }
                }, param);
    }

    /**
     * 发表博客评论
     *
     * @param blogID
     * @param commentId
     * @param content
     */

    public void getPostGroupForumcomment(String blogID,
            String commentId, String content) {
        // The commentId argument travels under the key postId. The map also carries a fixed
        // mobile_type of 1 and the user value from MyApp.getInstance().getUserW3id().
        Map<String, String> param = new HashMap<String, String>();
        param.put("blogID", blogID);
        param.put("postId", commentId);
        param.put("content", content);
        param.put("mobile_type", "1");
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        Logic.getInstance().postBlogComment(
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        String down = "";
                        if (StringUtil.checkStringIsValid(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj != null) {
                                    // Here the inner data must be an object rather than an array.
                                    // If data.data is an array, optJSONObject returns null, down
                                    // stays empty, and 103 is sent.
                                    JSONObject jObj = obj.optJSONObject("data")
                                            .optJSONObject("data");
                                    if (jObj != null) {
                                        down = jObj.toString();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (down != null && !"".equals(down)) {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        102, down));
                                return;
                            }
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(103));
                        } else {
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(103));
                        }

                    }

                    @Override
                    public void onError(int errorType) {

                        mHandler.sendMessage(mHandler
                                .obtainMessage(103));

                    }
                }, param);
    }

    /**
     * Sends seven fields, with the mapId argument under the key mapID. The reply is handled the
     * same way as in getPostGroupForumcomment: a data.data object is sent as JSON text in 102, and
     * anything else ends as 103.
     */
    public void getComment(String gid, String blogID,
                           String mapId, String content, String comment_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("gid", gid);
        param.put("blogID", blogID);
        param.put("mapID", mapId);
        param.put("content", content);
        param.put("comment_id", comment_id);
        param.put("mobile_type", "1");
        Logic.getInstance().getComment(
                new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        String down = "";
                        if (StringUtil.checkStringIsValid(response)) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                if (obj != null) {
                                    JSONObject jObj = obj.optJSONObject("data")
                                            .optJSONObject("data");
                                    if (jObj != null) {
                                        down = jObj.toString();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (down != null && !"".equals(down)) {
                                mHandler.sendMessage(mHandler.obtainMessage(
                                        102, down));
                                return;
                            }
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(103));
                        } else {
                            mHandler.sendMessage(mHandler
                                    .obtainMessage(103));
                        }
                    }

                    @Override
                    public void onError(int errorType) {
                        mHandler.sendMessage(mHandler
                                .obtainMessage(103));
                    }
                }, param);
    }
}
