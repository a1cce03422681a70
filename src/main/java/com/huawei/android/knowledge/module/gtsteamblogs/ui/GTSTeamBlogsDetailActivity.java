/*
 * Shows one team blog post inside a WebView that loads a bundled HTML page, then fills that page
 * with the post and its comments by running script calls. When the page first finishes loading,
 * initData asks GTSTeamBlogsDetailParserJSON for the detail and the first comment page. Results
 * come back as handler messages keyed by the codes declared here, and the handler turns them into
 * script calls, view changes or new screens. The page calls back through the JavacallJs bridge,
 * which mostly stores a few fields and posts messages. Sending comments, collecting and sharing
 * are wired in initListener, and results from the file reader and the comment list return through
 * onActivityResult.
 */
package com.huawei.android.knowledge.module.gtsteamblogs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.PcUrls;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.entity.TeamDetailFileModel;
import com.huawei.android.knowledge.module.detail.ui.ImageReadActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailCommentsListActivity;
import com.huawei.android.knowledge.module.detail.ui.ShowImageActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.network.GTSTeamBlogsDetailParserJSON;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.FavouriteUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.BundleWebView;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The suppressions cover enabling JavaScript in initView and the touch listeners in initListener
 * that return false without performing clicks.
 */
@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
public class GTSTeamBlogsDetailActivity extends BaseActivity {

	// Message codes for the handler below; CODE_DETAIL carries the raw detail response text in
	// obj, which initPopedom parses.
	public static final int CODE_DETAIL = 100;

	public static final int CODE_DETAIL_DATA_FAIL = 101;

	public static final int CODE_NO_READPOPEDOM = 102;

	public static final int CODE_COMMENT_OK = 107;

	public static final int CODE_COMMENT_FAIL = 108;

	public static final int CODE_DIG_OK = 109;

	public static final int CODE_DIG_FAIL = 110;

	public static final int CODE_ARLEARLY_DIG = 111;

	public static final int CODE_GOTO_COMMENTLIST = 112;

	// CODE_JS_CALL_DIG and the other CODE_JS_ codes are posted by JavacallJs methods so that their
	// work moves off the bridge thread.
	public static final int CODE_JS_CALL_DIG = 113;

	public static final int CODE_JS_OPEN_VIDEO = 114;

	public static final int CODE_JS_OPEN_FILE = 115;

	public static final int CODE_JS_OPEN_IMG = 116;

	public static final int CODE_JS_CALL_MORE_DATA = 117;

	public static final int CODE_COMMENT_DATA = 118;

	public static final int CODE_COMMENT_DATA_MORE = 119;

	public static final int CODE_JS_OPEN_PPT_FILE = 120;

	public static final int CODE_COMMENT_DATA_FAIL = 121;

	public static final int CODE_COMMENT_DATA_MORE_FAIL = 122;

	public static final int CODE_DETAIL_DELETE = 123;

	public static final int CODE_DETAIL_VIDEO = 124;

	public static final int CODE_JS_OPEN_FID_VIDEO = 125;

	// Shows the general loading-failed view, while CODE_DETAIL_DATA_FAIL shows the data-fail view.
	public static final int CODE_DETAIL_FAIL = 99;

	// Built with the no-argument constructor while the activity is being created, so messages run
	// on the main thread. Bridge calls arrive on a WebView background thread and post here, so all
	// view and script work happens on the main thread. Every message first dismisses the progress
	// dialog, including the collect messages COLLECT_SUCCESS and COLLECT_FAILED.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
				case CODE_DETAIL:
					String msgStr = msg.obj.toString();
					initPopedom(msgStr);
					break;
				case CODE_DETAIL_DATA_FAIL:
					replyView.setVisibility(View.GONE);
					loadingLayout.showLoadingDataFail();
					break;
				case CODE_DETAIL_FAIL:
					replyView.setVisibility(View.GONE);
					loadingLayout.showLoadingFail();
					break;
				case CODE_NO_READPOPEDOM:
					replyView.setVisibility(View.GONE);
					loadingLayout.showCenterTips(
							R.mipmap.limits_file_details_ask, R.string.limits_file_details_Ask, R.color.lightgray);
					break;
				case CODE_COMMENT_OK:
					HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_comment_success, 100).show();
					// The returned comment JSON goes through toJsLiteral so that quotes or line
					// breaks in it cannot end the script argument early; invalid JSON is sent as
					// null.
					String commenttr = "inputsubmitData(1," + toJsLiteral(msg.obj.toString()) + ")";
					runScript(commenttr);
					// The box is cleared only on success, so a failed send keeps the typed text
					// for another try.
					replyEditText.setText("");
					// Reports the comment to analytics with the post's page address built from gid
					// and blogId.
					String extendData = HWAUtils.getHWAString("\u56e2\u961f\u535a\u5ba2\u8be6\u60c5", "", "", ParserUtil.replaceGidAndBlogid(gid, blogId, "http://kb.example/hi/group/{gid}/blog_{blogID}.html"), "", HWAUtils.COMMENT);
					HWAUtils.SendHWA(context, HWAUtils.COMMENT, extendData, HWAUtils.COMMENTCN);
					break;
				case CODE_COMMENT_FAIL:
					HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_comment_fail, Toast.LENGTH_SHORT).show();
					break;
				case CODE_DIG_OK:
					// obj is the floor string given to dig and is inserted as is, so floor "0"
					// reaches the page as digReturn(1,0).
					String digStr = "digReturn(1," + msg.obj.toString() + ")";
					runScript(digStr);
					break;
				case CODE_DIG_FAIL:
					String digFailStr = "digReturn(0," + msg.obj.toString() + ")";
					runScript(digFailStr);
					HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_dig_failed, 100).show();
					break;
				case CODE_ARLEARLY_DIG:
					HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_dig_success_already, Toast.LENGTH_SHORT).show();
					break;
				// open the comment list page
				case CODE_GOTO_COMMENTLIST:
					try {
						// The JSON is parsed only to read commentId; the full text is forwarded
						// unchanged, and a parse failure skips opening the list.
						JSONObject js = new JSONObject(msg.obj.toString());
						String commId = js.optString("commentId");
						Intent intent = new Intent(GTSTeamBlogsDetailActivity.this, NoteDetailCommentsListActivity.class);
						intent.putExtra("commentsList", msg.obj.toString());
						intent.putExtra("commentId", commId);
						intent.putExtra("gid", gid);
						intent.putExtra("blogId", blogId);
						intent.putExtra("mapId", mapId);
						intent.putExtra("tag", "GTSTeamBlog");
						intent.putExtra("ispopedom_tag", ispopedom);
						// Request code 200 is matched in onActivityResult, which hands the
						// returned comment list back to the page.
						context.startActivityForResult(intent, 200);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case CODE_JS_CALL_DIG:
					// Built in dig as {entityId, floor}: index 0 is the liked id, index 1 the
					// floor.
					String[] digTarget = (String[]) msg.obj;
					action.getGroupForumLike(digTarget[0], digTarget[1]);
					break;
				case CODE_JS_OPEN_VIDEO:
					Intent intent = new Intent(GTSTeamBlogsDetailActivity.this, VideoDetailActivity.class);
					String playUrl = msg.obj.toString();
					if (null != playUrl) {
						// Strips one pair of surrounding double quotes, so a value sent as "a.mp4"
						// with quotes becomes a.mp4.
						if (playUrl.startsWith("\"") && playUrl.endsWith("\"")) {
							playUrl = playUrl.substring(1, playUrl.length() - 1);
						}
					}
					intent.putExtra("url", playUrl);
					intent.putExtra("isOnlyVideo", false);
					// videoImg was set by the bridge call just before it posted this message.
					intent.putExtra("background_url", videoImg);
					BundleUtils.openActivityWithConfigurationChange(GTSTeamBlogsDetailActivity.this, intent);
					break;
				case CODE_JS_OPEN_FILE:
					openFile(msg.obj.toString());
					break;
				case CODE_JS_OPEN_IMG:
					Intent intent1 = new Intent(context, ShowImageActivity.class);
					intent1.putExtra("imageInfo", msg.obj.toString());
					startActivity(intent1);
					break;
				case CODE_JS_CALL_MORE_DATA:
					// Follow-up pages pass What.TWO to the parser, while initData asks for the
					// first page with What.ONE.
					getCommentListData(What.TWO, msg.obj.toString());
					break;
				case CODE_COMMENT_DATA:
					String commentStr = msg.obj.toString();
					try {
						JSONObject comment = new JSONObject(commentStr);
						// getMoreDetail checks page requests against this value; if the path is
						// missing, getInt throws and totalPages keeps its old value, which starts
						// at 0, so every later page request is ignored.
						totalPages = comment.optJSONObject("data").optJSONObject("data").getInt("totalPages");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The CSS call is queued before the data call, in the same order initPopedom
					// uses.
					String cmds = "loadCssByWidth(" + DeviceInfo.width + ")";
					runScript(cmds);
					// Arguments are the comment JSON literal, the constant 3, the screen width,
					// and 2 for English or 1 otherwise.
					String cmd = "commentData(" + toJsLiteral(commentStr) + ", " + 3 + "," + DeviceInfo.width
							+ "," + (MyApp.getInstance().isEnglish() ? 2 : 1) + ")";
					runScript(cmd);
					break;
				case CODE_COMMENT_DATA_FAIL:
					String fail = "commentFailData()";
					runScript(fail);
					break;
				case CODE_COMMENT_DATA_MORE:
					String msgMoreStr = msg.obj.toString();
					String moreDetail = "setCommentListHtml(" + toJsLiteral(msgMoreStr) + ")";
					runScript(moreDetail);
					break;
				// The collect codes are delivered by the collect button in initListener, which
				// calls handleMessage directly.
				case FavouriteUtil.COLLECT_SUCCESS:
					HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_collect_success, 100).show();
					break;
				case FavouriteUtil.COLLECT_FAILED:
					HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_collect_failed, 100).show();
					break;
				case CODE_COMMENT_DATA_MORE_FAIL:
					String moreFail = "setCommentListFailHtml()";
					runScript(moreFail);
					break;
				case CODE_JS_OPEN_PPT_FILE:
					openPPTFile(msg.obj.toString());
					break;
				case CODE_DETAIL_DELETE:
					replyView.setVisibility(View.GONE);
					loadingLayout.showCenterTips(
							R.mipmap.pageloadinglayout_delete_bg, R.string.delete_file_details_blog, R.color.lightgray);
					// Tells the screen named by startFrom that this post is gone; deletedFlag
					// falls back to blogId when the intent has none.
					BroadcastUtils.sendBroadcast(GTSTeamBlogsDetailActivity.this, startFrom, deletedFlag);
					break;
				case CODE_DETAIL_VIDEO:
					// When initPopedom found video ids it left the loading layer up, and this
					// message, which carries the video JSON array, is what finally hides it.
					loadingLayout.hide();
					putVideoURl(msg.obj.toString());
					replyView.setVisibility(View.VISIBLE);
					break;
				case CODE_JS_OPEN_FID_VIDEO:
					openFidVideo(msg.obj.toString());
					break;
			}
		}
	};

	// evaluateJavascript exists from KitKat on; older versions go through a javascript: URL where
	// % starts an escape, so it is encoded first, e.g. "50%" becomes "50%25" and decodes back to
	// "50%".
	private void runScript(String script) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			detailWebView.evaluateJavascript(script, null);
		} else {
			detailWebView.loadUrl("javascript:" + script.replace("%", "%25"));
		}
	}

	// Reads the first JSON value and writes it back as a script literal: objects, arrays and
	// numbers are reserialized as JSON text, e.g. {"a":1} stays {"a":1}, a bare string is quoted
	// with escapes, and null input, JSON null or a parse error all give "null".
	private static String toJsLiteral(String json) {
		if (json == null) {
			return "null";
		}
		try {
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof String) {
				return JSONObject.quote((String) value);
			}
			return value == null ? "null" : value.toString();
		} catch (JSONException e) {
			return "null";
		}
	}

	// The reply box starts unfocusable in initView; the first touch makes it focusable and
	// requests focus so the keyboard can open.
	private void setEditTextEnable() {
		replyEditText.setFocusable(true);
		replyEditText.setFocusableInTouchMode(true);
		replyEditText.requestFocus();
		replyEditText.findFocus();
	}

	private PageLoadingLayout loadingLayout;

	private BundleWebView detailWebView;

	private DetailReplyView replyView;

	private TextView sendTv;

	private EditText replyEditText;

	private CheckedTextView collectTv;

	// Set in onCreate before initView uses it to hide the keyboard.
	public InputMethodManager inputMethodManager = null;

	// Created in onCreate with the handler, so its results come back as messages to that handler.
	private GTSTeamBlogsDetailParserJSON action;

	// blogId and gid come from the launching intent and go into every request and into the post's
	// page address.
	private String blogId = "";

	private String gid = "";

	private String title;

	// True from onCreate until the first onPageFinished, so initData runs once per activity even
	// if the WebView later loads other local pages.
	private boolean isFirstLoad;

	// Stays "1"; later page numbers come from the page through getMoreDetail.
	private String curpage = "1";

	private int totalPages;

	// Read from the detail response and used only when sharing.
	private String replyCount;

	private String teamName;

	// Taken from the detail items; dig uses it when the floor is "0", and comment sending passes
	// it to the parser.
	private String mapId;

	private String mFloor;

	private String entityId;

	private TopBar topBar;

	// 1: the user may comment
	private int ispopedom = 0;

	// false while video urls are still being fetched
	private boolean fidFlag = true;

	// Expects the layout root.data.{code,status,data.{ispopedom,items}}. A missing data object
	// throws, and the catch shows the data-fail view. Code 200 with a status other than 1 shows
	// the deleted view. Codes 401, 402 and 403 show the no-permission tips and stop. Any other
	// non-200 code shows the same tips and stops too.
	private void initPopedom(String msgStr) {
		try {
			JSONObject root = new JSONObject(msgStr);
			if (null != root) {
				JSONObject dataObj = root.optJSONObject("data");
				int code = dataObj.optInt("code");
				if (code == 200) {
					int status = dataObj.optInt("status");
					if (1 != status) {
						handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DELETE));
						return;
					}
					// sendTv allows commenting only when this value is exactly 1, and it stays 0
					// until the detail loads.
					ispopedom = dataObj.optJSONObject("data").optInt("ispopedom");
					JSONObject item = dataObj.optJSONObject("data").optJSONObject("items");
					title = item.optString("title");
					teamName = item.optString("groupName");
					replyCount = item.optString("rootCommentCount");
					mapId = item.optString("mapId");
					// A non-empty video id string triggers a second request; fidFlag becomes false
					// so the loading layer stays up until CODE_DETAIL_VIDEO arrives.
					String video_data_dis = item.optString("video_data_fids");
					if (StringUtil.checkStringIsValid(video_data_dis)) {
						action.getVideoUrl(video_data_dis);
						fidFlag = false;
					}
				} else {
					if ((401 == code) || (402 == code) || (403 == code)) {
						handler.sendMessage(handler.obtainMessage(CODE_NO_READPOPEDOM));
						return;
					}
					title = "";
					handler.sendMessage(handler.obtainMessage(CODE_NO_READPOPEDOM));
					return;
				}
				// Without videos, the content is ready now, so the loading layer is hidden and the
				// reply bar shown here.
				if (fidFlag) {
					loadingLayout.hide();
					replyView.setVisibility(View.VISIBLE);
				}
				String cmds = "loadCssByWidth(" + DeviceInfo.width + ")";
				runScript(cmds);
				// The whole response object is passed as an object literal, followed by the screen
				// width, the constant 3 and the language flag.
				String cmd = "itemContent(" + root.toString() + "," + DeviceInfo.width + "," + 3
						+ "," + (MyApp.getInstance().isEnglish() ? 2 : 1) + ")";
				runScript(cmd);
				// The WebView is revealed only after the content scripts are queued, so the bare
				// template never shows.
				detailWebView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			title = "";
			handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
		}
	}

	/**
	 * Plays the video at the given position of the loaded video list.
	 *
	 * @param index position in the video list
	 */
	private void openFidVideo(String index) {
		// The index from the page goes through Integer.valueOf; a non-number or out-of-range index
		// throws and is caught, so nothing opens and no toast is shown.
		if (list != null && StringUtil.checkStringIsValid(index) && list.size() > 0) {
			Intent intent = new Intent(this, VideoDetailActivity.class);
			try {
				JSONObject jsonURL = new JSONObject(list.get(Integer.valueOf(index)));
				String type = jsonURL.optString("videotype");
				String videoUrl = jsonURL.getString("videourl");
				// Type "1" is sent for MP3 and for M3U8 urls containing "Audio", and "2"
				// otherwise; e.g. M3U8 with .../Audio/x.m3u8 gives 1, and a missing videotype
				// reads as "" and gives 2.
				switch (type) {
					case ("MP4"):
						intent.putExtra("type", "2");
						break;
					case ("M3U8"):
						if (videoUrl.contains("Audio")) {
							intent.putExtra("type", "1");
						} else {
							intent.putExtra("type", "2");
						}
						break;
					case ("MP3"):
						intent.putExtra("type", "1");
						break;
					default:
						intent.putExtra("type", "2");
						break;
				}
				intent.putExtra("url", videoUrl);
				intent.putExtra("background_url", videoImg);
				BundleUtils.openActivityWithConfigurationChange(this, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Shown when the video list has not arrived, is empty, or the index is blank.
			HW3msToast.makeText(MyApp.getInstance(), MyApp.getInstance().getResources().getString(R.string.video_has_deleted), 3).show();
		}
	}

	private List<String> list;

	/**
	 * Stores each entry of the JSON video array as a string.
	 */
	private void putVideoURl(String jsonURL) {
		try {
			// The list is replaced before parsing, so a malformed array leaves it empty or partly
			// filled.
			list = new ArrayList<>();
			JSONArray videos = new JSONArray(jsonURL);
			for (int i = 0; i < videos.length(); i++) {
				// Each element is kept as its JSON text, e.g. {"videotype":"MP4","videourl":"u"},
				// and openFidVideo parses it again.
				list.add(videos.get(i).toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Keyed by attach_id; remembers the last read page of each attachment so reopening it resumes
	// there. Created lazily in openFile.
	private Map<String, TeamDetailFileModel> fileMapList;

	private String deletedFlag;

	// Written by bridge calls and read by the handler when it opens a video.
	private String videoImg;

	private String startFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notedetail);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keys for the intent extras come from Constant.APP; a missing deleted flag falls back to
		// blogId.
		blogId = this.getIntent().getStringExtra(Constant.APP.BLOGID);
		gid = this.getIntent().getStringExtra(Constant.APP.GID);
		startFrom = this.getIntent().getStringExtra(Constant.APP.KEY_START_FROM);
		deletedFlag = this.getIntent().getStringExtra(Constant.APP.KEY_DELETED_FLAG);
		if (deletedFlag == null) {
			deletedFlag = blogId;
		}
		isFirstLoad = true;
		// The handler already exists here because it is a field initializer, so the parser can
		// post to it.
		action = new GTSTeamBlogsDetailParserJSON(GTSTeamBlogsDetailActivity.this, handler);
		// initView must run first, because initListener attaches to views it looks up.
		initView();
		initListener();
	}

	// Runs after the first page load and again whenever the loading layer is tapped to retry.
	private void initData() {
		action.getDetail(gid, blogId);
		DetailUtil.initTeamConfigration(gid);
		// The first comment page uses What.ONE, and curpage is still "1" here.
		getCommentListData(What.ONE, curpage);

	}

	private void getCommentListData(What what, String curpage) {
		action.getBlogCommentList(what, gid, blogId, curpage);
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.an_topbar);
		replyView = (DetailReplyView) findViewById(R.id.an_view_replay);
		replyEditText = replyView.getEditText();
		// The reply bar stays hidden until a detail or video message shows it.
		replyView.setVisibility(View.GONE);
		replyEditText.setFocusable(false);
		inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
		sendTv = (TextView) replyView.findViewById(R.id.vdr_sendBtn);
		collectTv = (CheckedTextView) replyView.findViewById(R.id.vdr_fav);

		loadingLayout = (PageLoadingLayout) findViewById(R.id.an_pageloding_layout);
		loadingLayout.showLoading();

		detailWebView = (BundleWebView) findViewById(R.id.an_webview_detail);
		detailWebView.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			detailWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			detailWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		detailWebView.setVerticalScrollBarEnabled(true);
		detailWebView.setHorizontalScrollBarEnabled(false);
		detailWebView.loadUrl("file:///android_asset/detail/blogIndex.html");
		// The page reaches the bridge as window.jscalljava.
		detailWebView.addJavascriptInterface(new JavacallJs(this), "jscalljava");

		detailWebView.setWebChromeClient(new WebChromeClient() {
		});
		detailWebView.setWebViewClient(new MyWebViewClient());
		// Returning true consumes long presses, so the WebView shows no selection or context menu.
		detailWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// Tapping the loading layer after a failure shows the spinner and requests everything
		// again.
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				initData();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		detailWebView.onDestory();
	}

	private void openFile(String jsonObj) {
		if (jsonObj == null || "".equals(jsonObj)) {
			return;
		}
		if (fileMapList == null) {
			fileMapList = new HashMap<String, TeamDetailFileModel>();
		}
		JSONObject data = null;
		try {
			data = new JSONObject(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			TeamDetailFileModel fileModel = null;
			// The first open builds the model from the page's JSON with read position 1; later
			// opens reuse the cached model and its stored page.
			if (fileMapList.containsKey(data.optString("attach_id"))) {
				fileModel = fileMapList.get(data.optString("attach_id"));
			} else {
				fileModel = new TeamDetailFileModel();
				fileModel.setFileId(data.optString("attach_id"));
				fileModel.setCanRead(data.optInt("is_picurl"));
				fileModel.setFileName(data.optString("file_name"));
				fileModel.setFileType(data.optString("file_type"));
				fileModel.setFileUrl(data.optString("first_url"));
				fileModel.setFileUrlCount(data.optInt("file_url_count"));
				fileModel.setReadPosition(1);
				fileMapList.put(data.optString("attach_id"), fileModel);
			}
			Intent intent = new Intent(GTSTeamBlogsDetailActivity.this, ImageReadActivity.class);
			intent.putExtra("file_id", fileModel.getFileId());
			// Removes the fixed first-page part of the url, e.g. x?page=1&id=5 becomes x?id=5, and
			// the page to open is passed separately.
			intent.putExtra("file_url", fileModel.getFileUrl().replace("page=1&", ""));
			intent.putExtra("page_count", fileModel.getFileUrlCount());
			intent.putExtra("page", fileModel.getReadPosition());
			// Request code 100 is matched in onActivityResult, which saves the returned page for
			// this file id.
			BundleUtils.openActivityWithConfigurationChangeOnResult(this, intent, 100);
		}
	}

	private void openPPTFile(String jsonObj) {
		if (jsonObj == null || "".equals(jsonObj)) {
			return;
		}
		JSONObject data = null;
		try {
			data = new JSONObject(jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// PPT previews are not cached, so each open starts without a saved page.
		if (data != null) {
			Intent intent = new Intent(GTSTeamBlogsDetailActivity.this, ImageReadActivity.class);
			intent.putExtra("file_url", data.optString("base_url"));
			intent.putExtra("page_count", data.optInt("file_url_count"));
			intent.putExtra("ppt_data", true);
			intent.putExtra("img_id",data.optString("img_id"));
			BundleUtils.openActivityWithConfigurationChange(this, intent);
		}
	}

	// Methods run on a bridge thread and mostly store strings and post messages; dig also sends
	// analytics, and gotoTeamPageIndex calls DetailUtil directly.
	final class JavacallJs {
		private Context context;

		public JavacallJs(Context context) {
			this.context = context;
		}

		/**
		 * Called from the page to play a video of the loaded list.
		 *
		 * @param index position of the video in the list
		 */
		@JavascriptInterface
		public void indexVideo(String index, String imgUrl) {
			videoImg = imgUrl;
			handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FID_VIDEO, index.toString()));
		}

		@JavascriptInterface
		public void jumpCommentListActivity(String jsonStr) {
			handler.sendMessage(handler.obtainMessage(CODE_GOTO_COMMENTLIST, jsonStr.toString()));
		}

		@JavascriptInterface
		public void openVideoView(String fileUrl, String imgUrl) {
			videoImg = imgUrl;
			handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_VIDEO, fileUrl));
		}

		@JavascriptInterface
		public void filePreview(String jsonObj) {
			handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_FILE, jsonObj));
		}

		@JavascriptInterface
		public void openPPTFile(String jsonObj) {
			handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_PPT_FILE, jsonObj));
		}

		@JavascriptInterface
		public void openImage(String jsonObj) {
			handler.sendMessage(handler.obtainMessage(CODE_JS_OPEN_IMG, jsonObj));
		}

		// floor "0" likes the blog itself, any other floor likes the comment eid
		@JavascriptInterface
		public void dig(String eid, String floor) {
			// mFloor and entityId are also passed with CODE_JS_CALL_DIG, read on the main thread.
			mFloor = floor;
			if ("0".equals(floor)) {
				entityId = mapId;
			} else {
				entityId = eid;
			}
			if (NetworkUtil.isNetworkConnected()) {
				// CODE_DIG_OK is queued before CODE_JS_CALL_DIG, so the page's digReturn runs
				// before the like request starts.
				handler.obtainMessage(CODE_DIG_OK, floor).sendToTarget();
				handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_DIG, new String[] {entityId, floor}));
				String extendData = HWAUtils.getHWAString(HWAUtils.TEAMBLOGDETAIL, "", "", ParserUtil.replaceGidAndBlogid(gid, blogId, "http://kb.example/hi/group/{gid}/blog_{blogID}.html"), "", HWAUtils.DIG);
				HWAUtils.SendHWA(context, HWAUtils.DIG, extendData, HWAUtils.DIGCN);
			} else {
				// Offline, the page is told of failure and the handler also shows a toast.
				handler.obtainMessage(CODE_DIG_FAIL, floor).sendToTarget();
			}
		}

		@JavascriptInterface
		public void digShow() {
			handler.sendMessage(handler.obtainMessage(CODE_ARLEARLY_DIG));
		}

		@JavascriptInterface
		public void getMoreDetail(String pageindex) {
			// A page is requested only when it is not past totalPages; with totalPages 3, "3" is
			// fetched and "4" is ignored.
			if (Integer.valueOf(pageindex).intValue() <= totalPages) {
				handler.sendMessage(handler.obtainMessage(CODE_JS_CALL_MORE_DATA, pageindex));
			}
		}

		@JavascriptInterface
		public void LodingFailShow() {
			handler.sendMessage(handler.obtainMessage(CODE_DETAIL_DATA_FAIL));
		}

		@JavascriptInterface
		public void gotoTeamPageIndex(String gid, String gName) {
			// This gid is the page's argument and hides the field of the same name.
			if (gid != null) {
				DetailUtil.goToTeamPageIndex(GTSTeamBlogsDetailActivity.this, gid, gName);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 100) {
			// The reader returns currPage (default 1) with file_id; storing it makes the next open
			// of that file resume there.
			int page = intent.getIntExtra("currPage", 1);
			TeamDetailFileModel fileMode = fileMapList.get(intent.getStringExtra("file_id"));
			fileMode.setReadPosition(page);
			fileMapList.put(intent.getStringExtra("file_id"), fileMode);
			super.onActivityResult(requestCode, resultCode, intent);
		} else if (requestCode == 200) {
			// The comment list screen returns its updated list, which is sent back to the page
			// through itemComment.
			String itemComment = intent.getStringExtra("commentsList");
			String cmds = "itemComment(" + toJsLiteral(itemComment) + ")";
			runScript(cmds);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initListener() {
		detailWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the page hides the keyboard; returning false lets the WebView still
				// scroll and handle taps.
				inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);

				return false;
			}
		});
		collectTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkConnected()) {
					// handleMessage runs synchronously, so the success toast appears at the tap
					// before FavouriteUtil is called.
					handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_SUCCESS));

					String titleURI =ParserUtil.replaceGidAndBlogid(gid, blogId, "http://kb.example/hi/group/{gid}/blog_{blogID}.html");
					FavouriteUtil.getInstance(GTSTeamBlogsDetailActivity.this).getFavouriteResult(
							ModelFlag.MODUCLE_NOTEDETAIL, title, teamName, titleURI);
				} else {
					handler.handleMessage(handler.obtainMessage(FavouriteUtil.COLLECT_FAILED));
				}
			}
		});
		sendTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ispopedom is set from the detail response; until then it is 0 and sending is
				// refused.
				if (1 != ispopedom) {
					HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_reply_no_popedom, Toast.LENGTH_SHORT).show();
				} else {
					String replyContent = replyEditText.getText().toString();
					if (replyContent == null || "".equals(replyContent.trim())) {
						HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_comment_is_null, 100)	.show();
					} else {
						// The trimmed text needs at least 2 characters, e.g. " a " is refused and
						// "ab" accepted, but the untrimmed text is what gets sent.
						if (replyContent.trim().length() < 2) {
							HW3msToast.makeText(GTSTeamBlogsDetailActivity.this, R.string.detail_comment_is_tooshort,100).show();
						} else {
							// The dialog is dismissed by whatever handler message arrives next.
							showProgressDialog(getResources().getString(R.string.detail_requesting));
							action.getComment(gid, blogId, mapId, replyContent);
							inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
						}
					}
				}

			}
		});
		replyEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setEditTextEnable();
				return false;
			}
		});
		// The share button is added only when ShareUtils allows it for this team.
		if (ShareUtils.isShareIconShow(gid)) {
			topBar.setRightImage(ThemeUtils.getThemeResourceId(context, R.attr.titleBarRightShareIcon));
			topBar.setRightVisible();
			topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
				@Override
				public void onClickRight() {
					// title is null until the detail loads, so sharing does nothing before then.
					if (null != title) {
						Log.i("aaa", "share===" + title);
						ShareUtils.shareForAnyone(
								GTSTeamBlogsDetailActivity.this, title, blogId,gid,
								replyCount,PcUrls.addModuleFlag( ParserUtil.replaceGidAndBlogid(gid, blogId, "http://kb.example/hi/group/{gid}/blog_{blogID}.html"),ModelFlag.MODUCLE_NOTEDETAIL),Constant.APP.FROM_TEAM_BLOG_ORI,teamName);
					}
				}
			});
		}
	}

	/**
	 * Keeps local pages in the WebView and opens other links as details.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Local file pages load in place; any other link opens as a detail screen, and
			// returning true stops the WebView's own navigation.
			if (url.startsWith("file:///")) {
				detailWebView.loadUrl(url);
			} else {
				DetailUtil.gotoDetail(Constant.APP.FROM_TEAM_BLOG_H5, url, GTSTeamBlogsDetailActivity.this);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// onPageFinished fires again for later local loads, so the flag limits initData to
			// once; posting runs it after this callback returns.
			if (isFirstLoad) {
				isFirstLoad = false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						initData();
					}
				});
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

	}

}
