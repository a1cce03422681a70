/*
 * Sends forum-post requests through the Logic singleton and turns each reply into a Message posted
 * on the Handler given to the constructor, with what codes from BBSDetailActivity or fixed
 * numbers. Each method builds a fresh parameter map, adding the user id from MyApp where it is
 * needed, and passes an anonymous PublicHttpCallBack. Results reach the caller only through the
 * Handler, never as return values, and the like request reports nothing at all. The calls need no
 * particular order; the only shared state is what the constructor stores.
 */
package com.huawei.android.knowledge.module.detail.network;

import android.content.Context;
import android.os.Handler;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.utility.tool.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BBSDetailParserJSON {

	private Context mContext;
	/**
	 * Must be non-null, because every callback except the like request calls obtainMessage on it
	 * directly.
	 */
	private Handler mHandler;

	public BBSDetailParserJSON(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Asks for the detail of thread tid for the current user, with lang "en" when MyApp reports
	 * English and "zh-cn" otherwise.
	 */
	public void getDetail(String tid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("tid", tid);
		param.put("w3id", MyApp.getInstance().getUserW3id());
		param.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");

		Logic.getInstance().getBBSDetailContent(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String response) {
				// A blank or invalid body is reported with CODE_DETAIL_DATA_FAIL, the same code as
				// most errors, so the handler cannot tell them apart.
				if (StringUtil.checkStringIsValid(response)) {
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_DETAIL, response));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_DETAIL_DATA_FAIL));
				}
			}

			@Override
			public void onError(int error) {
				// Only error 259 gets its own code, CODE_DETAIL_FAIL; every other error falls to
				// CODE_DETAIL_DATA_FAIL.
				if (error == StateCode.NET_DISCONNECT) {
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_DETAIL_FAIL));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_DETAIL_DATA_FAIL));
				}
			}

		}, param);

	}

	/**
	 * Fetches the video for file id fid. The body is posted with CODE_DETAIL_VIDEO without the
	 * validity check that getDetail applies, so a blank body also goes out under that code.
	 */
	public void getVideoUrl(String fid) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("f_id", fid);

		Logic.getInstance().getVideoDetail(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String response) {
				mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_DETAIL_VIDEO, response));
			}

			@Override
			public void onError(int error) {
				// Same split as getDetail: NET_DISCONNECT gives CODE_DETAIL_FAIL, and any other
				// error gives CODE_DETAIL_DATA_FAIL.
				if (error == StateCode.NET_DISCONNECT) {
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_DETAIL_FAIL));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_DETAIL_DATA_FAIL));
				}
			}

		}, param);
	}

	/**
	 * Loads one page of ten comments for thread tid, passing currPage through unchanged. The what
	 * argument lets the handler tell a first load from a further page by the codes it receives.
	 */
	public void getBBSCommentList(final What what, String tid, String currPage) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("tid", tid);
		param.put("currPage", currPage);
		param.put("pageSize", "10");
		param.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
		Logic.getInstance().getBBSDetailComment(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String response) {
				// ONE and TWO each use their own success and failure pair, CODE_COMMENT_DATA /
				// CODE_COMMENT_DATA_FAIL and CODE_COMMENT_DATA_MORE / CODE_COMMENT_DATA_MORE_FAIL;
				// any other value sends no message at all.
				switch (what) {
				case ONE:
					if (StringUtil.checkStringIsValid(response)) {
						mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_COMMENT_DATA, response));
					} else{
						mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_COMMENT_DATA_FAIL));
					}
					break;
				case TWO:
					if (StringUtil.checkStringIsValid(response)) {
						mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_COMMENT_DATA_MORE, response));
					} else{
						mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_COMMENT_DATA_MORE_FAIL));
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onError(int error) {
				// Failure codes depend on what alone; the error value is never inspected, so a
				// disconnect gets the same message as any other error.
				switch (what) {
				case ONE:
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_COMMENT_DATA_FAIL));
					break;
				case TWO:
					mHandler.sendMessage(mHandler.obtainMessage(BBSDetailActivity.CODE_COMMENT_DATA_MORE_FAIL));
					break;
				default:
					break;
				}
			}
		}, param);
	}

	/**
	 * Sends a like for entityId. Because "0".equals(floor) is used, floor "0" picks resourceId
	 * 120, and any other floor, null included, picks 121.
	 */
	public void postGroupForumLike(String entityId, String floor) {
		Map<String, String> param = new HashMap<String, String>();
		if ("0".equals(floor)) {
			param.put("resourceId", "120");
		} else {
			param.put("resourceId", "121");
		}
		param.put("entityId", entityId);
		param.put("w3Id", MyApp.getInstance().getUserW3id());
		// Both callbacks are empty, so neither the result nor an error reaches the Handler.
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
	 * Posts comment text for postId as the current user, with mobile_type fixed at 1.
	 */
	public void postGroupForumcomment(String postId, String content) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("postId", postId);
		param.put("content", content);
		param.put("mobile_type", "1");
		param.put("w3_id", MyApp.getInstance().getUserW3id());
		Logic.getInstance().postBBSComment(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				String msg = "";
				if (StringUtil.checkStringIsValid(result)) {
					try {
						// Success needs the nested data.data object, whose JSON text is sent with
						// what 107. If the outer data key is missing, optJSONObject returns null
						// and the second call throws a NullPointerException. Malformed text throws
						// a JSONException here. The catch absorbs both, msg stays empty, and 108
						// is sent.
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
						mHandler.sendMessage(mHandler.obtainMessage(107, msg));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(108));
					}
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(108));
				}
			}

			@Override
			public void onError(int error) {
				// Any transport error sends 108 with no payload, the same as an unusable reply.
				mHandler.sendMessage(mHandler.obtainMessage(108));
			}
		}, param);
	}
}
