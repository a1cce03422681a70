/*
 * Shows one interview record as a page: a header filled from a details request for the intent's
 * `id`, and two tabs (answers at index 0, questions at index 1) that share a `ViewPager` inside a
 * `PersonPageScrollView`. Network callbacks never touch the header directly; they post Messages to
 * `iHandler`, whose `arg1` picks the step (1 details parsed, 2 tab counts, 3 question sent, 4 send
 * failed). The collapsible header part gets its base height once after first layout, and scroll
 * offsets are then subtracted from that base. A bottom question bar, shown only on the questions
 * tab, opens a `ReplyDialog`, and `sendComment` posts the text prefixed with the record's topic.
 */
package com.huawei.android.knowledge.module.interview.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.adapter.BaseFragmentPagerAdapter;
import com.huawei.android.knowledge.module.base.ui.BaseFragmentActivity;
import com.huawei.android.knowledge.module.interview.entity.InterviewDetailsEntity;
import com.huawei.android.knowledge.module.interview.fragment.InterviewAnswerfragment;
import com.huawei.android.knowledge.module.interview.fragment.InterviewQuestionsfragment;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.DetailReplyView;
import com.huawei.android.knowledge.widget.MySelectTabView;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.PersonPageScrollView;
import com.huawei.android.knowledge.widget.ReplyDialog;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 面面录详情页单独界面<br>
 */
@SuppressLint("HandlerLeak")
public class InterviewDetailsPageActivity extends BaseFragmentActivity
{
	/**
	 * Holds the collapsible header and the pager. It is handed the list view of the visible tab,
	 * and it reports pull turns and scroll offsets back to `initEvent`'s listeners.
	 */
	private PersonPageScrollView ppscroll;
	/**
	 * Overlay for the loading, no-data and failure states. Tapping it retries every request.
	 */
	private PageLoadingLayout pageloading;
	private TopBar topBar;
	private BaseFragmentPagerAdapter bfa_adapter;
	private MySelectTabView slTab;
	private ViewPager vPager;
	/**
	 * Bottom question bar. Its edit text cannot take focus, so a tap opens `ReplyDialog` instead
	 * of the keyboard. The edit text still receives the dialog's text, and `sendComment` reads it
	 * from there.
	 */
	private DetailReplyView questiont;
	// 标题
	private TextView title;
	// 栏目
	private TextView fenlei;
	private IconImage userIcon;
	private TextView interviewersName;
	// 简介、内容
	private TextView briefIntroduction;
	private TextView time;
	// 提问数量
	private TextView tiwen;
	// 浏览数量
	private TextView liulang;
	/**
	 * Intent extra "id", sent as the "id" parameter of the details request.
	 */
	private String id;
	// 回答
	private int answerCount;
	// 提问
	private int askCount;
	// 话题，发送提问时加在内容前
	private String itopic;
	/**
	 * Intent extra "num", sent as "page" in the count request and given to both fragments. When
	 * the extra is absent, `String.valueOf` turns null into the text "null".
	 */
	private String num;
	private boolean viewHeight;
	private CheckedTextView ctvFavorite;
	private ReplyDialog mReplyDialog;
	/**
	 * Starts true so the first pull turn reloads. `onTurn` clears it, and only `setIsRefreshing`
	 * sets it back.
	 */
	private boolean isRefreshing = true;

	public void setIsRefreshing(boolean isRefreshing)
	{
		this.isRefreshing = isRefreshing;
	}

	public String getItopic()
	{
		return itopic;
	}

	public void setItopic(String itopic)
	{
		this.itopic = itopic;
	}

	public boolean isViewHeight()
	{
		return viewHeight;
	}

	public void setViewHeight(boolean viewHeight)
	{
		this.viewHeight = viewHeight;
	}

	/**
	 * Last parsed header, or null until details arrive or when parsing failed. The intro click
	 * handler passes it to `BriefIntroDuctionActivity` only when it is non-null.
	 */
	private InterviewDetailsEntity entity;
	/**
	 * Values carried in `Message.arg1` to select the branch in `iHandler`.
	 */
	private final int ONE = 1;
	private final int TWO = 2;
	private final int THREE = 3;
	private final int FOUR = 4;
	/**
	 * Fixed order: answers at 0, questions at 1. Several handlers cast by index, so changing the
	 * order breaks those casts.
	 */
	private List<Fragment> fragments;

	/**
	 * Created with no looper argument, so it is bound to the thread that builds the activity;
	 * every UI update from a network callback goes through here.
	 */
	private Handler iHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.arg1)
			{
				case ONE:
					// `perSing` leaves `obj` null on any parse failure, which lands in the no-data
					// branch.
					if (msg.obj instanceof InterviewDetailsEntity)
					{

						setUserInfo((InterviewDetailsEntity) msg.obj);
						pageloading.hide();
					}
					else
					{
						pageloading.showNoData();
					}
					break;
				case TWO:
					try
					{
						// `analyTical` catches its own parse errors and leaves the previous
						// counts, so a bad response shows stale numbers rather than the failure
						// state.
						analyTical(msg.obj);
						tiwen.setText(String.valueOf(askCount));
						slTab.setTableSum(String.valueOf(answerCount),
								String.valueOf(askCount));
					}
					catch (Exception e)
					{
						e.printStackTrace();
						pageloading.showLoadingDataFail();
					}

					break;
				case THREE:
					// After a successful send, the question list is reloaded in refresh mode and
					// the counts and topic are fetched again.
					reFreshing();
					getTabData();
					dismissProgressDialog();
					HW3msToast.makeText(InterviewDetailsPageActivity.this,
							getResources().getString(R.string.send_success),
							Toast.LENGTH_SHORT).show();
					break;
				case FOUR:
					dismissProgressDialog();
					HW3msToast.makeText(InterviewDetailsPageActivity.this,
							getResources().getString(R.string.send_fail),
							Toast.LENGTH_SHORT).show();
					break;

			}
		};

		// 提问回答数，和面面录的话题
		private void analyTical(Object obj)
		{

			try
			{
				// `obj` must be the raw JSON string. Without a "data" object, `obj1` is null and
				// the `optInt` throws, which the catch absorbs. Example:
				// {"data":{"answerCount":3,"askCount":5}} sets 3 and 5.
				JSONObject js = new JSONObject((String) obj);
				JSONObject obj1 = js.optJSONObject("data");
				answerCount = obj1.optInt("answerCount", 0);
				askCount = obj1.optInt("askCount", 0);
				// `optString` yields "" when "topic" is missing, so after a successful parse the
				// prefix is never null.
				setItopic(obj1.optString("topic"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

	};

	/**
	 * Builds the case-ONE message from the "data" → "items" object. Bad JSON, or a missing "data"
	 * or "items", ends in the catch with `obj` null. The caller sets `arg1`.
	 */
	private Message perSing(String result)
	{
		InterviewDetailsEntity entity;
		Message message = Message.obtain();
		try
		{
			JSONObject jsonObject = new JSONObject(result);
			JSONObject jsonObjfrist = jsonObject.optJSONObject("data");

			JSONObject jsonObj = jsonObjfrist.optJSONObject("items");

			entity = new InterviewDetailsEntity();
			entity.setCategory(jsonObj.optString("category"));
			entity.setContent(jsonObj.optString("content"));
			entity.setId(jsonObj.optString("id"));
			entity.setTitle(jsonObj.optString("title"));
			entity.setW3Id(jsonObj.optString("w3Id"));
			entity.setUsername(jsonObj.optString("username"));
			// Missing numeric fields default to 0 through `optInt` and `optLong`.
			entity.setReadCount(jsonObj.optInt("readCount"));
			entity.setStartTime(jsonObj.optLong("startTime"));
			entity.setEndTime(jsonObj.optLong("endTime"));
			message.obj = entity;
		}
		catch (Exception e)
		{
			message.obj = null;
			e.printStackTrace();
		}
		return message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the layout from resizing when the keyboard opens; typing happens in `ReplyDialog`.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		setContentView(R.layout.activity_interview_detailspage);
		// Extras must be read before `initView`, which hands `num` to the fragments, and
		// `initEvent` needs the views `initView` finds.
		getInputData();
		initView();
		initEvent();
		getData("1");
	}

	private void getInputData()
	{

		num = getIntent().getStringExtra("num");
		id = getIntent().getStringExtra("id");
	}

	/**
	 * `falg` is sent as "readflag": "1" on first load and on retry, "0" on pull refresh. Every
	 * call also refetches the tab counts.
	 */
	private void getData(String falg)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", String.valueOf(id));
		param.put("readflag", falg);
		Logic.getInstance().getInterviewDetailsPage(
				new PublicHttpCallBack<String>()
				{

					@Override
					public void onResponse(String result)
					{
						Message message = perSing(result);
						message.arg1 = ONE;
						iHandler.sendMessage(message);
					}

					@Override
					public void onError(int errorCode)
					{
						// A disconnect shows the load-failure state; any other error code shows
						// the data-failure state.
						if (errorCode == StateCode.NET_DISCONNECT)
						{
							pageloading.showLoadingFail();
						}
						else
						{
							pageloading.showLoadingDataFail();
						}
					}
				}, param);
		getTabData();
	}

	private void getTabData()
	{
		Map<String, String> param = new HashMap<String, String>();
		// Fixed paging parameters: page from `num`, 10 per page, empty "wId", and "question" set
		// to "answer".
		param.put("page", String.valueOf(num));
		param.put("pageNum", "10");
		param.put("wId", "");
		param.put("question", "answer");
		Logic.getInstance().getInterviewDetailsPageList(
				new PublicHttpCallBack<String>()
				{
					@Override
					public void onResponse(String paramObject)
					{
						Message msg = Message.obtain();
						msg.obj = paramObject;
						msg.arg1 = TWO;
						iHandler.sendMessage(msg);

					}

					// Errors are ignored here, so the counts keep their last values.
					@Override
					public void onError(int errorCode)
					{
					}
				}, param);
	}

	private void setUserInfo(InterviewDetailsEntity entity)
	{

		// Stored even when null, so the intro click handler sees the failed state.
		this.entity = entity;

		if (entity == null)
		{
			return;
		}

		// Wraps the title in grey "# … #" markers. For example, "Java" renders as a grey "#", then
		// "Java" in dark text, then a grey "#". `ToDBC` runs on the title first.
		String titles = "<font color=#999999># </font><font color=#333333>"
				+ StringUtil.ToDBC(entity.getTitle()) + "</font>"
				+ "<font color=#999999> #</font>";
		title.setText(Html.fromHtml(titles));

		// The literal text "null", which `optString` returns for a JSON null, is treated as no
		// category.
		if (entity.getCategory() != null
				&& !"null".equals(entity.getCategory()))
		{
			fenlei.setText(entity.getCategory());
		}
		else
		{
			fenlei.setText("");
		}
		interviewersName.setText(entity.getUsername());
		userIcon.LoadIcon(entity.getW3Id());
		briefIntroduction.setText(Html.fromHtml(entity.getContent()));
		// Shows "start-end", with both ends formatted by the same `DateUtil` method.
		time.setText(DateUtil.formatDateToStringYMDs(entity.getStartTime())
				+ "-" + DateUtil.formatDateToStringYMDs(entity.getEndTime()));
		liulang.setText(String.valueOf(entity.getReadCount()));
	}

	/**
	 * 头部view，可收缩部分的控件
	 */
	private View v_header_part;
	/** 头部View可收缩部分的高度 */
	private int v_header_part_height;
	/** 头部view */
	private View v_header;

	/**
	 * 初始化view<br>
	 */
	private void initView()
	{
		topBar = (TopBar) findViewById(R.id.tp_interviewDetails);
		topBar.setTvTitleColoc(getResources().getColor(R.color.grey_black));
		title = (TextView) findViewById(R.id.interview_title);
		fenlei = (TextView) findViewById(R.id.interview_fenlei);
		userIcon = (IconImage) findViewById(R.id.interview_icon);
		userIcon.setEnabled(true);
		interviewersName = (TextView) findViewById(R.id.interview_name);
		briefIntroduction = (TextView) findViewById(R.id.interview_content);
		time = (TextView) findViewById(R.id.duration);
		tiwen = (TextView) findViewById(R.id.interview_tiwen);
		liulang = (TextView) findViewById(R.id.interview_liulan);

		slTab = (MySelectTabView) findViewById(R.id.inter_select_tableview);
		slTab.setTableTitle(getResources().getStringArray(
				R.array.array_interview_detailspage));
		questiont = (DetailReplyView) findViewById(R.id.apd_interview_bottom);
		//隐藏提问框
		questiont.setVisibility(View.GONE);
		// With focus disabled, taps reach the click listener set in `initEvent`, which opens the
		// dialog.
		questiont.getEditText().setFocusableInTouchMode(false);
		questiont.getEditText().setFocusable(false);
		questiont.getEditText().setHint(
				getResources().getString(R.string.question));
		ctvFavorite = (CheckedTextView) questiont.findViewById(R.id.vdr_fav);
		// The favorite toggle inside the bar is hidden on this page.
		ctvFavorite.setVisibility(View.GONE);
		ppscroll = (PersonPageScrollView) findViewById(R.id.app_scrollView);
		vPager = (ViewPager) findViewById(R.id.inter_viewPager);
		pageloading = (PageLoadingLayout) findViewById(R.id.exception_layout);
		// The loading state stays until case ONE hides it or an error replaces it.
		pageloading.showLoading();

		v_header_part = findViewById(R.id.idp_scrollView_header_part);
		// One-shot listener: it removes itself, then adds the top bar's height to the header part.
		// For example, with a header of 400 and a top bar of 120, the header becomes 520. That
		// value becomes the base in `v_header_part_height`.
		v_header_part.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout()
					{
						v_header_part.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) v_header_part
								.getLayoutParams();
						llp.height += topBar.getHeight();
						v_header_part_height = llp.height;
						v_header_part.setLayoutParams(llp);
					}
				});
		v_header = findViewById(R.id.idp_scrollView_header);
		ppscroll.setHeader(v_header);

		// Order fixed as in `fragments` above; `initEvent` casts by these indexes.
		fragments = new ArrayList<Fragment>(2);

		InterviewAnswerfragment answerfragment = new InterviewAnswerfragment();
		answerfragment.setNum(String.valueOf(num));
		fragments.add(answerfragment);

		InterviewQuestionsfragment questionsfragment = new InterviewQuestionsfragment();
		questionsfragment.setNum(String.valueOf(num));

		fragments.add(questionsfragment);

		bfa_adapter = new BaseFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);
		vPager.setAdapter(bfa_adapter);
		slTab.setTableSelectedJustStyle(0);

		// Stays registered. On each change in the scroll view's height it sizes the pager to fill
		// below the tabs: a height of 1600 with tabs of 100 gives 1501. It also points the scroll
		// view at the answer list.
		ppscroll.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					int lastHeight = 0;

					@Override
					public void onGlobalLayout()
					{
						if (ppscroll.getHeight() != lastHeight)
						{
							RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) vPager
									.getLayoutParams();
							// Only on the first measured height, a one-shot listener selects page
							// 0 after the next layout.
							if (lastHeight == 0)
							{
								ppscroll.getViewTreeObserver()
										.addOnGlobalLayoutListener(
												new ViewTreeObserver.OnGlobalLayoutListener()
												{
													@SuppressWarnings("deprecation")
													@Override
													public void onGlobalLayout()
													{

														ppscroll.getViewTreeObserver()
																.removeGlobalOnLayoutListener(
																		this);
														vPager.setCurrentItem(0);
													}
												});
							}
							lastHeight = ppscroll.getHeight();
							rp.height = ppscroll.getHeight()
									- slTab.getHeight() + 1;

							vPager.setLayoutParams(rp);
							ppscroll.setChildListView(((InterviewAnswerfragment) fragments
									.get(0)).getListView().getmListView());
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 200 refreshes the question list; `requestCode` is not checked.
		if (resultCode == 200)
		{
			reFreshing();
		}
	}

	/**
	 * Resets the questions fragment, index 1, and reloads it in refresh mode.
	 */
	private void reFreshing()
	{
		// Clears `wId` and switches the questions fragment to refresh mode before asking it to
		// load.
		InterviewQuestionsfragment interviewQuestionsfragment = (InterviewQuestionsfragment) fragments
				.get(1);
		interviewQuestionsfragment.setwId("");
		interviewQuestionsfragment.setLoadMode(InterviewQuestionsfragment.MODE_REFRESH);
		interviewQuestionsfragment.getData();
	}

	private void initReplyDialog()
	{
		// Built once and reused. Its listeners keep the bar and the dialog in step.
		if (mReplyDialog == null)
		{
			mReplyDialog = new ReplyDialog(InterviewDetailsPageActivity.this);
			mReplyDialog.setHint(getResources().getString(R.string.question));
			mReplyDialog.setVdrVisibility(View.GONE);

			mReplyDialog.setOnSendListener(new ReplyDialog.OnSendListener()
			{

				@Override
				public void onSend()
				{
					sendComment();
				}
			});
			mReplyDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener()
					{

						@Override
						public void onDismiss(DialogInterface dialog)
						{
							// Dismissing the dialog shows the bar again; showing the dialog makes
							// the bar INVISIBLE, which keeps its space.
							questiont.setVisibility(View.VISIBLE);
						}
					});
			mReplyDialog
					.setOnShowListener(new DialogInterface.OnShowListener()
					{

						@Override
						public void onShow(DialogInterface dialog)
						{
							questiont.setVisibility(View.INVISIBLE);
						}
					});
			mReplyDialog.addTextChangedListener(new TextWatcher()
			{

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after)
				{
				}

				@Override
				public void afterTextChanged(Editable s)
				{
					// Mirrors the dialog text into the bar, because `sendComment` reads only the
					// bar's edit text.
					questiont.getEditText()
							.setText(mReplyDialog.getUserComment());
				}
			});

			mReplyDialog.setBackgroundColor(Color.WHITE);
		}
	}

	private void sendComment()
	{
		// Both text fields are cleared before the empty check, so a blank entry is discarded.
		// Whitespace-only input counts as empty after `trim` and only shows the hint toast.
		String comment = questiont.getEditText().getText().toString().trim();
		questiont.getEditText().getText().clear();
		if (mReplyDialog != null)
		{
			mReplyDialog.clearText();
		}
		if (!TextUtils.isEmpty(comment))
		{
			showProgressDialog(getResources().getString(R.string.now_send));
			Logic logic = null;
			Map<String, String> map = null;

			logic = Logic.getInstance();
			map = new HashMap<String, String>();
			// The topic goes in front of the text with no separator: topic T and comment C become
			// TC. A topic not yet loaded (null) adds nothing.
			map.put("content", (getItopic() == null ? "" : getItopic()) + comment);
			map.put("from", "2");
			map.put("weibo_type", "0");
			// Success and failure are sent to `iHandler` as cases THREE and FOUR, which close the
			// progress dialog.
			logic.getInterviewcontent(new PublicHttpCallBack<String>()
			{

				@Override
				public void onResponse(String paramObject)
				{
					Message message = Message.obtain();
					message.arg1 = THREE;
					iHandler.sendMessage(message);
				}

				@Override
				public void onError(int errorCode)
				{
					Message message = Message.obtain();
					message.arg1 = FOUR;
					iHandler.sendMessage(message);
				}
			}, map);
		}
		else
		{
			HW3msToast.makeText(context,
					getResources().getString(R.string.question),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initEvent()
	{

		// The bar's send button and the dialog's `onSend` both end in `sendComment`.
		questiont.setSendListener(new DetailReplyView.ISendListener()
		{

			@Override
			public void onSendClick(String replyText)
			{
				sendComment();
			}
		});
		questiont.getEditText().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				initReplyDialog();
				mReplyDialog.show();
			}
		});
		// Consumes long clicks on the bar so they do nothing.
		questiont.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{

				return true;
			}
		});

		// Retry: both fragments reset `wId` and reload, and the details load again with readflag
		// "1".
		pageloading.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pageloading.showLoading();

				InterviewAnswerfragment answerfragment = (InterviewAnswerfragment) fragments
						.get(0);
				answerfragment.setwId("");
				answerfragment.getLodingData();
				InterviewQuestionsfragment questionsfragment = (InterviewQuestionsfragment) fragments
						.get(1);
				questionsfragment.setwId("");
				questionsfragment.getLodingData();
				getData("1");

			}
		});
		slTab.setTableViewClickListener(new MySelectTabView.TableViewClickListener()
		{

			@Override
			public void onClick(int position)
			{

				// Only the two pages that exist are selectable.
				if (position < 2)
				{
					vPager.setCurrentItem(position);
				}

			}
		});

		briefIntroduction.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (entity != null)
				{
					Intent intent = new Intent(InterviewDetailsPageActivity.this,
							BriefIntroDuctionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("entity", entity);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		// On a page change, the scroll view tracks the new tab's list. The question bar shows only
		// on the questions tab.
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			public void onPageSelected(int arg0)
			{

				slTab.setTableSelectedJustStyle(arg0);

				Fragment fragment = fragments.get(arg0);
				if (fragment instanceof InterviewQuestionsfragment)
				{
					ppscroll.setChildListView(((InterviewQuestionsfragment) fragment)
							.getListView().getmListView());
					questiont.setVisibility(View.VISIBLE);
				}
				else if (fragment instanceof InterviewAnswerfragment)
				{
					ppscroll.setChildListView(((InterviewAnswerfragment) fragment)
							.getListView().getmListView());
					questiont.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

		});

		// A pull turn refreshes the visible tab, then reloads the details with readflag "0".
		// `isRefreshing` blocks repeats until it is set back.
		ppscroll.setOnTurnListener(new PersonPageScrollView.OnTurnListener()
		{

			public void onTurn()
			{
				if (isRefreshing)
				{
					setIsRefreshing(false);
					if (fragments != null)
					{
						if (vPager.getCurrentItem() == 0)
						{
							InterviewAnswerfragment interviewAnswerfragment = (InterviewAnswerfragment) fragments
									.get(0);
							interviewAnswerfragment.setwId("");
							interviewAnswerfragment.setLoadMode(InterviewAnswerfragment.MODE_REFRESH);
							interviewAnswerfragment.getData();
						}
						else
						{
							reFreshing();
						}
						getData("0");
					}
				}

			}
		});
		ppscroll.setOnScrollChangedListener(new PersonPageScrollView.PersonPageOnScrollChanged()
		{

			@Override
			public void onScrollChanged(int top, int d)
			{
				LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) v_header_part
						.getLayoutParams();
				// The header part shrinks by the scroll offset. With a base of 520 and `d` of 100
				// it becomes 420.
				llParams.height = v_header_part_height - d;
				v_header_part.setLayoutParams(llParams);
			}
		});
		// 返回上一页Listener
		topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener()
		{
			@Override
			public void onClickLeft()
			{
				finish();
			}
		});
	}

	/**
	 * Returns the question bar's height, or 0 before `initView` has assigned the bar.
	 */
	public int getHeight()
	{
		if (questiont != null)
		{
			return questiont.getHeight();
		}
		return 0;
	}
}
