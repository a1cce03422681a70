/*
 * Adapter for a problem-set detail list. The header row shows the topic's HTML in a WebView with
 * its title, author, team, read count and answer count; every other row is an answer rendered from
 * HTML in a TextView. Answers can be praised, and the topic's author can mark one as the best
 * answer. Both actions call Logic, which reports back through callbacks that post messages to the
 * shared handler. The handler updates the answer entity and redraws the list. Drawing the header
 * row stores topicAuthorId, which answer rows then read, so the header must be drawn before an
 * answer row can offer the best-answer option.
 */
package com.huawei.android.knowledge.module.problemsets.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.problemsets.entity.ProblemSetsDetailEntity;
import com.huawei.android.knowledge.module.problemsets.entity.ProblemSetsDetailPostEntity;
import com.huawei.android.knowledge.module.problemsets.ui.InternetActivity;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailImageReadActivity;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.URLImageParser;
import com.huawei.android.knowledge.widget.URLTagHandler;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

public class ProblemSetsDetailAdapter extends BaseAdapter {
	/**
	 * Message codes for the handler. The two success codes carry the affected answer entity in
	 * msg.obj; the two failure codes carry nothing.
	 */
	private final int PRAISE_SUCCESS = 110;
	private final int PRAISE_FAILED = 111;
	private final int SET_BESTANSWER_SUCCESS = 112;
	private final int SET_BESTANSWER_FAILED = 113;
	private String gid;
	/**
	 * Starts empty and is never null: both the constructors and notifyDataChanged ignore a null
	 * list.
	 */
	private ArrayList<ProblemSetsDetailEntity> objs = new ArrayList<ProblemSetsDetailEntity>();

	private Context context;

	/**
	 * Set only while the header row is drawn. Until then it is null, and equalsIgnoreCase(null) is
	 * false, so no answer row offers the best-answer option.
	 */
	private String topicAuthorId;

	/**
	 * One animation instance, loaded once and replayed on whichever praise icon is tapped.
	 */
	private Animation animation;

	public ProblemSetsDetailAdapter(Context context, String gid) {
		this.gid = gid;
		this.context = context;
		animation = AnimationUtils.loadAnimation(context, R.anim.praise_scale);
	}

	public ProblemSetsDetailAdapter(Context context,
			ArrayList<ProblemSetsDetailEntity> objs, String gid) {
		this.context = context;
		this.gid = gid;
		animation = AnimationUtils.loadAnimation(context, R.anim.praise_scale);
		if (objs != null) {
			this.objs = objs;
		}
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
	 * to it show on the next redraw. A null list is ignored and triggers no redraw.
	 */
	public void notifyDataChanged(ArrayList<ProblemSetsDetailEntity> objs) {
		if (objs != null) {
			this.objs = objs;
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return objs.size();
	}

	public Object getItem(int position) {
		return objs.get(position);
	}

	/**
	 * The id is just the row position, so it is not stable when rows are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// ListView needs each type to lie between 0 and getViewTypeCount() minus 1. With a count
		// of 2, the entity types must therefore be 0 and 1, or recycled views could be handed to
		// the wrong layout.
		return objs.get(position).getEntityType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row recycles a view holder of its own type: a header holder or an answer holder,
		// picked by getItemViewType.
		ProblemSetsDetailEntity pEntity = (ProblemSetsDetailEntity) getItem(position);
		HeaderViewHolder headerHolder = null;
		PostViewHolder postHolder = null;
		// Written and read only here, so a field is not needed beyond this call.
		currentType = getItemViewType(position);
		switch (currentType) {
		case ProblemSetsDetailEntity.TYPE_TITEL:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_problemsets_detail_top_item, null);
				headerHolder = new HeaderViewHolder();
				headerHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.vpdti_tv_title);
				headerHolder.wvContent = (WebView) convertView
						.findViewById(R.id.vpdti_wv_content);
				headerHolder.tvTime = (TextView) convertView
						.findViewById(R.id.vpdti_tv_time);
				headerHolder.tvName = (TextView) convertView
						.findViewById(R.id.vpdti_tv_name);
				headerHolder.tvRead = (TextView) convertView
						.findViewById(R.id.vpdti_tv_read);
				headerHolder.tvTeamName = (TextView) convertView
						.findViewById(R.id.vdtt_tv_teamName);
				headerHolder.tvPostCount = (TextView) convertView
						.findViewById(R.id.vpdai_tv_answer);
				headerHolder.rlNoPostContent = (RelativeLayout) convertView
						.findViewById(R.id.vpdti_rl_no_post);
				convertView.setTag(headerHolder);
			} else {
				headerHolder = (HeaderViewHolder) convertView.getTag();
			}
			if (pEntity != null) {
				// Captured here for the answer rows drawn after the header, which compare it with
				// the logged-in user's id.
				this.topicAuthorId = pEntity.getHeaderTitle().getW3Id();
				headerHolder.tvTitle.setText(pEntity.getHeaderTitle()
						.getTitleSpa());
				headerHolder.wvContent.setHorizontalScrollBarEnabled(false);
				headerHolder.wvContent.getSettings().setJavaScriptEnabled(true);
				headerHolder.wvContent.getSettings().setDomStorageEnabled(true);
				headerHolder.wvContent.setOverScrollMode(View.OVER_SCROLL_NEVER);
				headerHolder.wvContent.getSettings().setBuiltInZoomControls(false);
				headerHolder.wvContent.getSettings().setSupportZoom(false);
				headerHolder.wvContent.getSettings().setUseWideViewPort(false);
				headerHolder.wvContent.getSettings().setLoadsImagesAutomatically(true);
				// Returning true consumes the long press, so the WebView's own long-press handling
				// does not run.
				headerHolder.wvContent.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						
						return true;
					}
				});
				// The topic's HTML is written by users: only markup passes, no script or event handler.
				headerHolder.wvContent.loadDataWithBaseURL(null, Jsoup.clean(pEntity.getHeaderTitle().getContent(),
						Safelist.relaxed().addAttributes(":all", "style")), "text/html", "utf-8", null);
				// The name "imagelistner" must match the window.imagelistner reference in the
				// script that addImageClickListner injects.
				headerHolder.wvContent.addJavascriptInterface(new JavascriptInterface(context), "imagelistner");
				// Once a page finishes loading, this client injects the image-click script and
				// sends link navigation to InternetActivity.
				headerHolder.wvContent.setWebViewClient(new MyWebViewClient());
				headerHolder.tvName.setText(pEntity.getHeaderTitle()
						.getAuthor());
				headerHolder.tvTime.setText(formatTime(pEntity
						.getHeaderTitle().getTime()));
				headerHolder.tvTeamName.setText(MyApp.getInstance()
						.getResources()
						.getString(R.string.interview_from)
						+ pEntity.getHeaderTitle().getTeamName()
						+ MyApp.getInstance().getResources()
								.getString(R.string.team));
				headerHolder.tvRead.setText(pEntity.getHeaderTitle()
						.getReadNum() + "");
				headerHolder.tvPostCount.setText(MyApp.getInstance()
						.getResources().getString(R.string.answer)
						+ "("
						+ pEntity.getHeaderTitle().getReplyCount() +")");

				// The empty-answers panel shows only when the list holds just the header and the
				// reply count is 0. With a reply count of 3 whose answers have not loaded yet,
				// getCount() is 1 but the panel stays hidden.
				if (getCount() == 1 && pEntity.getHeaderTitle().getReplyCount() == 0) {
					headerHolder.rlNoPostContent.setVisibility(View.VISIBLE);
				} else {
					headerHolder.rlNoPostContent.setVisibility(View.GONE);
				}
			}
			break;
		case ProblemSetsDetailEntity.TYPE_POST:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_problemsets_post_item, null);
				postHolder = new PostViewHolder();
				postHolder.ivHeader = (IconImage) convertView
						.findViewById(R.id.appi_iv_header);
				postHolder.ivGrade = (ImageView) convertView
						.findViewById(R.id.appi_iv_grade);
				postHolder.ivPraise = (ImageView) convertView
						.findViewById(R.id.appi_iv_praise);
				postHolder.tvName = (TextView) convertView
						.findViewById(R.id.appi_tv_name);
				postHolder.tvPostContent = (TextView) convertView
						.findViewById(R.id.appi_tv_content);
				postHolder.tvPraise = (TextView) convertView
						.findViewById(R.id.appi_tv_praise);
				postHolder.tvPost = (TextView) convertView
						.findViewById(R.id.appi_tv_post);
				postHolder.tvGrade = (TextView) convertView
						.findViewById(R.id.appi_tv_grade);
				postHolder.tvPostTime = (TextView) convertView
						.findViewById(R.id.appi_tv_time);
				postHolder.llGrade = (LinearLayout) convertView
						.findViewById(R.id.appi_ll_grade);
				postHolder.llPost = (LinearLayout) convertView
						.findViewById(R.id.appi_ll_post);

				convertView.setTag(postHolder);
			} else {
				postHolder = (PostViewHolder) convertView.getTag();
			}
			if (pEntity != null) {
				final ProblemSetsDetailPostEntity postEntity = pEntity
						.getPostEntity();

				Spanned richPostText = Html.fromHtml(
						postEntity.getAnswerContent(),
						new URLImageParser(postHolder.tvPostContent, context),
						new URLTagHandler(context));
				postHolder.tvPostContent.setText(richPostText);
				postHolder.tvPostContent.setClickable(true);
				postHolder.tvPostContent
						.setMovementMethod(LinkMovementMethod.getInstance());

				postHolder.tvName.setText(postEntity.getName());
				postHolder.tvPostTime.setText(formatTime(postEntity.getTime()));

				// A best answer shows the red label and has no click action. Clearing the listener
				// matters because a recycled row may still carry one from an answer that was not
				// best.
				if (postEntity.isBestAnswer()) {
					postHolder.llGrade.setVisibility(View.VISIBLE);
					postHolder.ivGrade.setVisibility(View.VISIBLE);
					postHolder.tvGrade.setVisibility(View.VISIBLE);
					postHolder.tvGrade.setTextColor(Color.argb(255, 224, 31, 22));
					postHolder.tvGrade
							.setText(context.getText(R.string.best_answer));
					postHolder.llGrade.setOnClickListener(null);
				} else {
					postHolder.llGrade.setVisibility(View.GONE);
					postHolder.ivGrade.setVisibility(View.GONE);
					postHolder.tvGrade.setVisibility(View.GONE);
					// Only the topic author gets the grey, clickable "set as best" label; for
					// everyone else the label stays hidden. The comparison ignores case.
					if (MyApp.getInstance().getUserW3id()
							.equalsIgnoreCase(topicAuthorId)) {
						postHolder.llGrade.setVisibility(View.VISIBLE);
						postHolder.tvGrade.setTextColor(Color.argb(255, 99, 99, 99));
						postHolder.tvGrade.setVisibility(View.VISIBLE);
						postHolder.ivGrade.setVisibility(View.GONE);
						postHolder.tvGrade.setText(context
								.getText(R.string.best_setting));
						postHolder.llGrade.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The label changes only after the server confirms, through the
								// SET_BESTANSWER_SUCCESS message.
								setBestAnswer(postEntity);
							}
						});
					}
				}

				if (!TextUtils.isEmpty(postEntity.getW3id())) {
					postHolder.ivHeader.LoadIcon(postEntity.getW3id());
				}

				postHolder.tvPost.setText(postEntity.getPostNum() + "");

				if (postEntity.getPostEntitys() != null
						&& postEntity.getPostEntitys().size() != 0) {
					postHolder.llPost.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});
				}

				postHolder.tvPraise.setText(postEntity.getPraiseNum() + "");

				// Must be set on every bind because the icon may come from a recycled row whose
				// answer had a different praise state.
				if (postEntity.isHavePraise()) {
					postHolder.ivPraise.setSelected(true);
				} else {
					postHolder.ivPraise.setSelected(false);
				}

				// A final local copy is needed so the anonymous listener can reach this row's
				// icon.
				final ImageView praise = postHolder.ivPraise;
				postHolder.ivPraise.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The local flag blocks a second request; the user gets a toast instead.
						if (postEntity.isHavePraise()){
							HW3msToast.makeText(context, R.string.detail_dig_success_already, Toast.LENGTH_LONG).show();
						} else {
							// The icon is selected and animated at once, before the server
							// replies. If the request fails, the handler's redraw rebinds the icon
							// from isHavePraise, which is still false, so the selection is undone.
							postGroupForumLike(postEntity);
							praise.setSelected(true);
							praise.startAnimation(animation);
						}
					}
				});
			}
			break;
		}
		return convertView;
	}
	
	/**
	 * Sends gid and the answer's postId to Logic.postGroupForumLike. The reply counts as success
	 * only when its "data" object has a "data" string that equals "ok" after trimming; for example
	 * {"data":{"data":"ok "}} succeeds. Anything else fails, including an invalid or empty result,
	 * unparsable JSON, a missing key or an onError callback, and each failure sends PRAISE_FAILED.
	 */
	public void postGroupForumLike(final ProblemSetsDetailPostEntity pEntity) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("gid", gid);
		param.put("postId", pEntity.getId());

		Logic.getInstance().postGroupForumLike(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				// StringUtil.checkStringIsValid guards the parse; an invalid result goes straight
				// to the failure branch.
				if (StringUtil.checkStringIsValid(result)) {
					Log.i("aaa", result);
					try {
						JSONObject obj = new JSONObject(result);
						if (obj != null) {
							JSONObject data = obj.getJSONObject("data");
							if (data != null) {
							    if ("ok".equals(data.getString("data").trim())){
							        handler.obtainMessage(PRAISE_SUCCESS, pEntity).sendToTarget();
							    } else {
							        handler.sendEmptyMessage(PRAISE_FAILED);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(PRAISE_FAILED);
					}
				} else {
					handler.sendEmptyMessage(PRAISE_FAILED);
				}
			}

			@Override
			public void onError(int errorType) {
				handler.sendEmptyMessage(PRAISE_FAILED);
			}

		}, param);

	}

	/**
	 * Sends the same gid and postId to Logic.setBestAnswer. Success requires an integer data.code
	 * equal to Constant.APP.RESPONSE_CODE_OK; any other code, any parse error or an onError
	 * callback sends SET_BESTANSWER_FAILED.
	 */
	public void setBestAnswer(final ProblemSetsDetailPostEntity pEntity) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("gid", gid);
		param.put("postId", pEntity.getId());

		Logic.getInstance().setBestAnswer(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				if (StringUtil.checkStringIsValid(result)) {
					Log.i("aaa", result);
					try {
						JSONObject obj = new JSONObject(result);
						if (obj != null) {
							JSONObject data = obj.getJSONObject("data");
							if (data != null) {
								int code = data.getInt("code");
								if (Constant.APP.RESPONSE_CODE_OK == code) {
									handler.obtainMessage(SET_BESTANSWER_SUCCESS, pEntity).sendToTarget();
								} else {
									handler.sendEmptyMessage(SET_BESTANSWER_FAILED);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SET_BESTANSWER_FAILED);
					}
				} else {
					handler.sendEmptyMessage(SET_BESTANSWER_FAILED);
				}
			}

			@Override
			public void onError(int errorType) {
				handler.sendEmptyMessage(SET_BESTANSWER_FAILED);
			}

		}, param);
	}

	private int currentType;

	/**
	 * Caches the header row's child views so a recycled header skips findViewById.
	 */
	private class HeaderViewHolder {
		private TextView tvTitle;
		private WebView wvContent;
		private TextView tvTime;
		private TextView tvName;
		private TextView tvRead;
		private TextView tvTeamName;
		private TextView tvPostCount;
		private RelativeLayout rlNoPostContent;
	}

	/**
	 * Caches an answer row's child views; it is stored in the row's tag and cast back on reuse.
	 */
	private class PostViewHolder {
		private IconImage ivHeader;
		private ImageView ivGrade;
		private ImageView ivPraise;
		private TextView tvName;
		private TextView tvPostContent;
		private TextView tvPost;
		private TextView tvPraise;
		private TextView tvGrade;
		private LinearLayout llGrade;
		private LinearLayout llPost;
		private TextView tvPostTime;
	}

	/**
	 * A string of digits only is read as seconds since the epoch, multiplied by 1000 to get
	 * milliseconds and shown as yyyy.MM.dd; "90", for example, becomes 90000 ms. Empty strings and
	 * any string with another character, such as "1.5", are returned unchanged.
	 */
	private String formatTime(String timeStr) {
		if (!TextUtils.isEmpty(timeStr) && TextUtils.isDigitsOnly(timeStr)) {
			Date date = new Date(Long.valueOf(timeStr) * 1000);
			timeStr = new SimpleDateFormat("yyyy.MM.dd").format(date);
		}
		return timeStr;
	}

	/**
	 * Created without a Looper argument, it runs on the thread that built the adapter. The network
	 * callbacks post here, so entity changes and redraws happen on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PRAISE_SUCCESS:
				ProblemSetsDetailPostEntity pEntity = (ProblemSetsDetailPostEntity) msg.obj;
				// The count goes up by exactly 1 locally and is not re-read from the server.
				int praiseNum = pEntity.getPraiseNum();
				pEntity.setPraiseNum(praiseNum + 1);
				pEntity.setHavePraise(true);
				notifyDataSetChanged();
				break;
			case PRAISE_FAILED:
				HW3msToast.makeText(context, R.string.detail_dig_failed, Toast.LENGTH_LONG).show();
				// Redrawing resets the optimistically selected icon, because the entity's praise
				// flag is still false.
				notifyDataSetChanged();
				break;
			case SET_BESTANSWER_SUCCESS:
				ProblemSetsDetailPostEntity pE = (ProblemSetsDetailPostEntity) msg.obj;
				pE.setBestAnswer(true);
				notifyDataSetChanged();
				break;
			case SET_BESTANSWER_FAILED:
				HW3msToast.makeText(context, R.string.best_setting_failed,
						Toast.LENGTH_LONG).show();
				// No redraw is needed here, since nothing changed on screen before the request.
				break;
			default:
				break;
			}
		}
	};

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation the page attempts opens InternetActivity with the URL in
			// "intent_url". Returning true stops the WebView from loading the URL itself.
			Intent intent = new Intent(context, InternetActivity.class);
			intent.putExtra("intent_url", url);
			context.startActivity(intent);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			addImageClickListner(view);
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Re-enables JavaScript at the start of every page load, so the script injected in
			// onPageFinished can run.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/**
	 * The script sets an onclick on every img element in the loaded page; each handler passes the
	 * image's src to openImage on the bridge object registered as imagelistner.
	 */
	private void addImageClickListner(WebView view) {
		view.loadUrl("javascript:(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++) "
						+ " { "
						+ "   objs[i].onclick=function()  " 
					    + "    {     " 
						+ "     window.imagelistner.openImage(this.src);   " 
					    + "   }  " 
					    + "}" 
					    + "})()");
	}

	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * The annotation exposes the method to page JavaScript; WebView does not call methods
		 * without it.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			Log.i("image", "======" + img);
			String type = "jpg";
			// URLs ending in "gif" open nothing. Every other image opens the image-reader activity
			// with the type always set to "jpg".
			if (!img.endsWith("gif")) {
				Intent intent = new Intent();
				intent.putExtra("image_url", img);
				intent.putExtra("image_type", type);
				intent.setClass(context, ProblemSetsDetailImageReadActivity.class);
				context.startActivity(intent);
			}
		}

		@android.webkit.JavascriptInterface
		public void openVideo(String playurl) {
			Log.i("image", "123======" + playurl);
		}
	}

}
