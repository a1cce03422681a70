/*
 * Sends blog requests through the Logic singleton and reports each outcome as a Message on the
 * constructor's Handler, using what codes from BlogDetailActivity. It covers the blog detail,
 * video lookup, paged comments, likes and comment posting. Each call builds its own parameter map,
 * with the current user id from MyApp where needed, and passes an anonymous PublicHttpCallBack.
 * Results arrive only through the Handler, and a like produces no message. No call relies on
 * another having run first.
 */
package com.huawei.android.knowledge.module.detail.network;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BlogDetailParserJSON {

	private Context mContext;
	/**
	 * Must be non-null, because every callback except the like request posts to it directly.
	 */
	private Handler mHandler;

	public BlogDetailParserJSON(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Requests blog blogID with contentType fixed at "1", the user's id as w3_id, and lang "en" or
	 * "zh-cn" depending on MyApp.isEnglish.
	 */
	public void getDetail(String blogID) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("blogID", blogID);
		param.put("contentType", "1");
		param.put("w3_id", MyApp.getInstance().getUserW3id());
		param.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");

		Logic.getInstance().getBlogDetailContent(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String response) {
				if (StringUtil.checkStringIsValid(response)) {
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_DETAIL, response));
				} else{
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_DETAIL_DATA_FAIL));
				}
			}

			@Override
			public void onError(int error) {
				// Error 259 alone maps to CODE_DETAIL_FAIL; any other error and a blank body both
				// end as CODE_DETAIL_DATA_FAIL.
				if (error == StateCode.NET_DISCONNECT) {
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_DETAIL_FAIL));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_DETAIL_DATA_FAIL));
				}
			}

		}, param);

	}

	/**
	 * Sends the response with CODE_DETAIL_VIDEO exactly as received, without the validity check
	 * that getDetail applies.
	 */
	public void getVideoUrl(String fid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("f_id", fid);

		Logic.getInstance().getVideoDetail(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String response) {
				mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_DETAIL_VIDEO, response));
			}

			@Override
			public void onError(int error) {
				if (error == StateCode.NET_DISCONNECT) {
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_DETAIL_FAIL));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_DETAIL_DATA_FAIL));
				}
			}

		}, param);
	}

	/**
	 * Pages through blog comments ten at a time, forwarding currPage unchecked. Unlike the forum
	 * comment list, this request also sends the user id.
	 */
	public void getBlogCommentList(final What what, String blogID, String currPage) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("blogID", blogID);
		param.put("currPage", currPage);
		param.put("pageSize", "10");
		param.put("w3_id", MyApp.getInstance().getUserW3id());
		param.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
		Logic.getInstance().getBlogCommentList(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String response) {
				// ONE reports CODE_COMMENT_DATA or CODE_COMMENT_DATA_FAIL, TWO reports
				// CODE_COMMENT_DATA_MORE or CODE_COMMENT_DATA_MORE_FAIL; any other value sends
				// nothing.
				switch (what) {
				case ONE:
					if (StringUtil.checkStringIsValid(response)) {
						mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_DATA, response));
					} else{
						mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_DATA_FAIL));
					}
					break;
				case TWO:
					if (StringUtil.checkStringIsValid(response)) {
						mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_DATA_MORE, response));
					} else{
						mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_DATA_MORE_FAIL));
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(int error) {
				// Failure codes follow what only; the error value is ignored, so a disconnect is
				// not singled out the way it is in getDetail.
				switch (what) {
				case ONE:
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_DATA_FAIL));
					break;
				case TWO:
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_DATA_MORE_FAIL));
					break;
				default:
					break;
				}
			}
		}, param);
	}

	/**
	 * Floor "0" sends resourceId 100, and any other floor, null included, sends 50; this pair
	 * differs from the forum class's pair.
	 */
	public void postGroupForumLike(String entityId, String floor) {
		Map<String, String> param = new HashMap<String, String>();
		if ("0".equals(floor)) {
			param.put("resourceId", "100");
		} else {
			param.put("resourceId", "50");
		}
		param.put("entityId", entityId);
		param.put("w3Id", MyApp.getInstance().getUserW3id());
		// Both callbacks are empty, so the Handler learns nothing about whether a like succeeded
		// or failed.
		Logic.getInstance().postDig(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {

			}

			@Override
			public void onError(int error) {

			}
		}, param);

	}

	/**
	 * Posts content as a comment on blogID, forwarding commentId as comment_id, with mobile_type
	 * fixed at 1 and the user's id as w3_id.
	 */
	public void postGroupForumcomment(String blogID, String commentId, String content) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("blogID", blogID);
		param.put("comment_id", commentId);
		param.put("content", content);
		param.put("mobile_type", "1");
		param.put("w3_id", MyApp.getInstance().getUserW3id());
		Logic.getInstance().postBlogComment(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				String msg = "";
				// Success means a data.data object is present; its JSON text goes out with
				// CODE_COMMENT_OK. Without the outer data object the chained call throws, the catch
				// leaves msg empty, and CODE_COMMENT_FAIL is sent.
				if (StringUtil.checkStringIsValid(result)) {
					try {
						// Malformed text makes this constructor throw a JSONException, which also
						// ends in CODE_COMMENT_FAIL.
						JSONObject data1 = new JSONObject(result);
						if (data1 != null) {
							JSONObject data3 = data1.optJSONObject("data").optJSONObject(
									"data");
							if (data3 != null) {
								msg = data3.toString();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (msg != null && !"".equals(msg)) {
						mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_OK, msg));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_FAIL));
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_FAIL));
				}
			}

			@Override
			public void onError(int error) {
				// Every transport error ends as CODE_COMMENT_FAIL with no payload, matching the
				// blank-reply case.
				mHandler.sendMessage(mHandler.obtainMessage(BlogDetailActivity.CODE_COMMENT_FAIL));
			}
		}, param);
	}
}
