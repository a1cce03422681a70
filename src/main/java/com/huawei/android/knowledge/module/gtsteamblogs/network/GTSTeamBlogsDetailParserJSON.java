/*
 * Builds request parameters for one blog's detail, its video, a page of its comments, a like and a
 * new comment, and passes each to a Logic singleton method together with a callback. Results are
 * never returned. Each callback instead posts a Message to the Handler given at construction,
 * using a code from GTSTeamBlogsDetailActivity, so those codes are the contract with the screen.
 * The user id and the language flag are read from MyApp at the moment each request is built. The
 * like request is the exception: its callbacks are empty, so no message follows it.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class GTSTeamBlogsDetailParserJSON {
    private Context mContext;
    /**
     * The only output channel; every reply and error, except for the like request, arrives here as
     * a Message.
     */
    private Handler mHandler;

    String URL = "";

    public GTSTeamBlogsDetailParserJSON(Context context, Handler handler){
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * 获取详情信息
     * @param gid
     * @param blogid
     */
    public void getDetail(String gid,String blogid){
        // The user id and "en" or "zh-cn", taken from MyApp.isEnglish, go with the gid and blogID,
        // so the same blog can come back in either language.
        Map<String , String> param = new HashMap<String , String>();
        param.put("gid", gid);
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("blogID", blogid);
        param.put("lang", MyApp.getInstance().isEnglish()?"en":"zh-cn");
        Logic.getInstance().getGTSTeamBlogsDetail(new PublicHttpCallBack<String>(){
            @Override
            public void onResponse(String result) {
                // A reply that fails checkStringIsValid is sent as CODE_DETAIL_DATA_FAIL, the same
                // code as a network error, so the receiver cannot tell an empty reply from a failed
                // one.
                if (StringUtil.checkStringIsValid(result)) {
                    mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_DETAIL , result));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_DETAIL_DATA_FAIL));
                }
            }

            @Override
            public void onError(int errorType) {
                // Error type 259 is reported as its own code, CODE_DETAIL_FAIL. Every other error
                // becomes CODE_DETAIL_DATA_FAIL.
                if (errorType ==StateCode.NET_DISCONNECT) {
                    mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_DETAIL_FAIL));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_DETAIL_DATA_FAIL));
                }

            }
        } , param);
    }

    /**
     * 获取视频详情
     * @param fid
     */
    public void getVideoUrl(String fid) {
        // Only the file id is sent here, without the user id or language that the other requests
        // carry.
        Map<String , String> param = new HashMap<String , String>();
        param.put("f_id", fid);

        Logic.getInstance().getVideoDetail(new PublicHttpCallBack<String>(){
            @Override
            public void onResponse(String result) {

                // The reply is passed on without any check, so whatever handles CODE_DETAIL_VIDEO
                // must cope with an empty or invalid value.
                mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_DETAIL_VIDEO , result));
            }

            @Override
            public void onError(int errorType) {

                // Uses the same error split as getDetail, so a video failure and a detail failure
                // reach the handler under the same codes.
                if (errorType ==StateCode.NET_DISCONNECT) {
                    mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_DETAIL_FAIL));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_DETAIL_DATA_FAIL));
                }
            }
        } , param);
    }

    /**
     * 获取Blog详细评论列表
     * @param what
     * @param gid
     * @param blogid
     * @param currPage
     */
    public void getBlogCommentList(final What what , String gid, String blogid , String currPage) {
        // The what argument picks the reply codes. ONE maps to CODE_COMMENT_DATA and its FAIL
        // code, and TWO maps to the _MORE pair, so the screen can tell the first load from a later
        // page.
        Map<String, String> param = new HashMap<String, String>();
        param.put("gid", gid);
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("blogID", blogid);
        param.put("currPage", currPage);
        // The page size is fixed at 10, while currPage is sent exactly as the caller formats it.
        param.put("pageSize", "10");
        param.put("lang", MyApp.getInstance().isEnglish()?"en":"zh-cn");

        Logic.getInstance().getGTSTeamBlogsDetailcommList(new PublicHttpCallBack<String>(){
            @Override
            public void onResponse(String result) {
                switch (what) {
                    case ONE:
                        // For ONE, the only check is for the "blogID is error" text; any other
                        // reply, even an empty one, is forwarded as CODE_COMMENT_DATA.
                        if (!(result.contains("blogID is error"))) {
                            mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_DATA, result));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_DATA_FAIL));
                        }
                        break;
                    case TWO:
                        if ((result.contains("blogID is error"))) {
                            mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_DATA_MORE_FAIL));
                        } else {
                            // For TWO, a reply that fails checkStringIsValid sends no message at
                            // all, so the receiver gets neither data nor a failure code.
                            if (StringUtil.checkStringIsValid(result)) {
                                mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_DATA_MORE, result));
                            }
                        }

                        break;
                    // Any What value other than ONE or TWO sends nothing, both here and in
                    // onError.
                    default:
                }
            }

            @Override
            public void onError(int errorType) {
                // The error type is ignored here; only what decides which failure code is sent.
                switch (what) {
                    case ONE:
                        mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_DATA_FAIL));
                        break;
                    case TWO:
                        mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_DATA_MORE_FAIL));
                        break;
                    default:
                }
            }
        } , param);
    }

    /**
     * 顶
     * @param entityId
     * @param floor
     */
    public void getGroupForumLike(String entityId ,String floor) {
        Map<String, String> param = new HashMap<String, String>();
        // A floor of "0" selects resource "101". Any other value, including null (because
        // "0".equals(null) is false), selects "51". For example, floor "3" gives "51".
        if("0".equals(floor)) {
            param.put("resourceId", "101");
        } else {
            param.put("resourceId", "51");
        }

        param.put("entityId", entityId);
        param.put("w3Id", MyApp.getInstance().getUserW3id());

        // Both callbacks are empty, so the handler is never told whether the like succeeded.
        Logic.getInstance().getGroupForumLike(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError(int errorType) {
            }

        },param);
    }

    /**
     * 提交评论
     * @param gid
     * @param blogID
     * @param mapId
     * @param content
     */
    public void getComment(String gid , String blogID , String mapId , String content) {
        Map<String , String> param = new HashMap<String, String>();
        param.put("w3_id", MyApp.getInstance().getUserW3id());
        param.put("gid", gid);
        param.put("blogID", blogID);
        param.put("mapID", mapId);
        param.put("content", content);
        // mobile_type is always "1", whatever the other parameters are.
        param.put("mobile_type", "1");

        Logic.getInstance().getComment(new PublicHttpCallBack<String>(){
            @Override
            public void onResponse(String result) {
                // msg stays empty unless the inner object is found. Only a non-empty msg leads to
                // CODE_COMMENT_OK.
                String msg = "";
                if (StringUtil.checkStringIsValid(result)) {
                    try {
                        JSONObject data1 = new JSONObject(result);
                        if(data1 != null) {
                            // The reply must nest an object under data.data. If the inner level is
                            // missing, msg stays empty. If the outer level is missing, the chained
                            // call throws, the catch below handles it, and msg also stays empty.
                            // Either way CODE_COMMENT_FAIL is sent.
                            JSONObject data3 = data1.optJSONObject("data").optJSONObject("data");
                            if (data3 != null) {
                                msg = data3.toString();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For example, {"data":{"data":{"id":5}}} gives msg {"id":5} and
                    // CODE_COMMENT_OK carries that text, while {"data":{}} leaves msg empty and
                    // sends CODE_COMMENT_FAIL.
                    if (msg != null
                        && !"".equals(msg)) {
                        mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_OK , msg));
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_FAIL));
                    }
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_FAIL));
                }
            }

            @Override
            public void onError(int errorType) {
                // Every error type, disconnect included, maps to the same CODE_COMMENT_FAIL.
                mHandler.sendMessage(mHandler.obtainMessage(GTSTeamBlogsDetailActivity.CODE_COMMENT_FAIL));
            }
        } , param);
    }
}
