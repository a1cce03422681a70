/*
 * Lets the user choose people to invite. It starts from the list passed in under the "SPECIALIST"
 * extra and adds people from a paged server search. Each entry carries a tick flag (isTtue). Ticks
 * made in search results are merged into the pick list by W3Id. The right button returns only the
 * ticked entries with RESULT_OK, and the left button returns RESULT_CANCELED. The handlers share
 * several fields: oldInvitations (the picks), invitations (the current results), interim (a
 * snapshot taken when search opens), and key and page for paging. The text of startSearch (cancel,
 * search or sure) acts as the mode flag that onClick reads.
 */
package com.huawei.android.knowledge.module.ask.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.ask.adapter.InvitationAdapter;
import com.huawei.android.knowledge.module.ask.entity.InvitationSearchUserModel;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AskInvitationActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener, TopBar.TopBarClickListener, TopBar.TopBarLeftClickListener {
	/**
	 * Current search results, shown in the pull-to-refresh list. A first-page search replaces this
	 * list and load-more appends to it.
	 */
	private ArrayList<InvitationSearchUserModel> invitations = new ArrayList<InvitationSearchUserModel>();
	/**
	 * Pick list shown in mListView. initViews replaces it with the list from the "SPECIALIST"
	 * extra, and both item listeners edit it.
	 */
	private ArrayList<InvitationSearchUserModel> oldInvitations = new ArrayList<InvitationSearchUserModel>();
	private LinearLayout searchLinearLayout;
	private InvitationAdapter oldInvitationAdapter, invitationAdapter;
	private ListView mListView, invitation_member;
	private LinearLayout searchContent, linear;
	private RelativeLayout searchMember;
	private PageLoadingLayout invitationPageLoadingLayout, mPageLoadingLayout;
	private PullToRefreshInnerListView mPullToRefreshInnerListView;
	private EditText inputSearch;
	private Button startSearch;
	private ImageView inputSearchClear;
	private TopBar topBar;
	/**
	 * Trimmed query of the last search. Load-more reuses it, so later pages follow that query even
	 * if the box text changes afterwards.
	 */
	private String key;
	private InputMethodManager inputMethodManager;
	/**
	 * Page number sent as currPage, counted from 1. A new search resets it to 1, load-more
	 * increments it, and a failed load steps it back.
	 */
	private int page = 1;
	/**
	 * Copy of the pick list taken each time the search panel opens. onBackPressed restores it,
	 * discarding picks made during that search.
	 */
	private ArrayList<InvitationSearchUserModel> interim = new ArrayList<InvitationSearchUserModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置显示模式
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.actitity_ask_invitation);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initViews();
	}

	/**
	 * Binds views and listeners and loads the pick list. It must run after setContentView because
	 * every findViewById reads that layout.
	 */
	public void initViews() {
		topBar = (TopBar) findViewById(R.id.ai_details);
		topBar.setMiddleTitle(getResources().getString(R.string.ask_invtation));
		topBar.setRightText(getResources().getString(R.string.sure));
		topBar.setTopBarClickListener(this);
		topBar.setTopBarLeftClickListener(this);
		topBar.setLeft(false);
		
		searchLinearLayout = (LinearLayout) findViewById(R.id.ai_search_rl);
		searchLinearLayout.setOnClickListener(this);
		searchContent = (LinearLayout) findViewById(R.id.ai_search_content);
		searchMember = (RelativeLayout) findViewById(R.id.ad_search_member);
		mListView = (ListView) findViewById(R.id.ad_lv);
		mListView.setDivider(getResources().getDrawable(
				R.drawable.transparent_background));
		mListView.setSelector(getResources().getDrawable(
				R.drawable.transparent_background));
		mListView.setOnItemClickListener(new mOnItemClickListener());
		linear = (LinearLayout) findViewById(R.id.ai_linear);
		linear.setOnClickListener(this);
		startSearch = (Button) findViewById(R.id.ai_cancel_begin_btn);
		startSearch.setOnClickListener(this);
		mPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.ai_pageLoading);
		mPageLoadingLayout.setOnClickListener(this);
		mPageLoadingLayout.hide();
		inputSearch = (EditText) findViewById(R.id.ai_input_edittext);
		inputSearch.addTextChangedListener(mTextWatcher);
		mPullToRefreshInnerListView = (PullToRefreshInnerListView) findViewById(R.id.ai_search_member_lv);
		mPullToRefreshInnerListView.setPullLoadEnabled(false);// 上拉加载
		mPullToRefreshInnerListView.setScrollLoadEnabled(true);// 滑动加载
		mPullToRefreshInnerListView.setPullRefreshEnabled(false);// 下拉刷新
		mPullToRefreshInnerListView.setTimeKey("InvitationSearchActivity");
		invitation_member = mPullToRefreshInnerListView.getRefreshableView();
		invitation_member.setDivider(getResources().getDrawable(
				R.drawable.transparent_background));
		invitation_member.setSelector(getResources().getDrawable(
				R.drawable.transparent_background));
		// Only scroll-to-bottom loading is enabled, so later pages arrive through
		// onPullUpToRefresh and pull-down stays inert.
		mPullToRefreshInnerListView.setOnRefreshListener(this);
		invitation_member.setOnItemClickListener(new memberOnItemClickListener());
		inputSearchClear = (ImageView) findViewById(R.id.ai_input_clear_img);
		inputSearchClear.setOnClickListener(this);
		
		// The caller passes its current picks under "SPECIALIST", and onClickRight sends the
		// result back under the same key.
		oldInvitations = (ArrayList<InvitationSearchUserModel>) getIntent()
				.getSerializableExtra("SPECIALIST");
		oldInvitationAdapter = new InvitationAdapter(context,
				oldInvitations);
		mListView.setAdapter(oldInvitationAdapter);
		invitationPageLoadingLayout = (PageLoadingLayout) findViewById(R.id.ai_invitaion_pageLoading);
		invitationPageLoadingLayout.hide();
	}

	@Override
	public void onClickRight() {
		Intent intent = new Intent();
		intent.putExtra("SPECIALIST", removeFalse(oldInvitations));
		setResult(Activity.RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.enter_lefttoright,
				R.anim.out_lefttoright);
	}
	
	/**
	 * Keeps the input order and skips entries whose isTtue is false. An empty input gives an empty
	 * list.
	 */
	private ArrayList<InvitationSearchUserModel> removeFalse(ArrayList<InvitationSearchUserModel> data){
		ArrayList<InvitationSearchUserModel> datas = new ArrayList<InvitationSearchUserModel>();
		for (int i = 0; i < data.size(); i++){
			InvitationSearchUserModel item = data.get(i);
			if (item.isTtue()){
				datas.add(item);
			}
		}
		return datas;
	}

	@Override
	public void onClickLeft() {
		Intent intent = new Intent();
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
		overridePendingTransition(R.anim.enter_lefttoright,
				R.anim.out_lefttoright);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ai_search_rl:// 搜索框
			// Opening search hides the top bar and member area, dims the pick list, and shows the
			// overlay and the input box.
			topBar.setVisibility(View.GONE);
			searchMember.setVisibility(View.GONE);
			linear.setVisibility(View.VISIBLE);
			mListView.setAlpha(0.3f);
			searchContent.setVisibility(View.VISIBLE);
			inputSearch.setFocusable(true);
			inputSearch.setFocusableInTouchMode(true);
			inputSearch.requestFocus();
			inputSearch.findFocus();
			// toggleSoftInput flips the keyboard's current state instead of forcing it. Here it
			// shows the keyboard because the keyboard was hidden.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// The snapshot is retaken on each opening, so back restores the picks as they stood at
			// that moment.
			interim.clear();
			interim.addAll(oldInvitations);
			break;
		// Tapping the dimmed overlay closes search. Unlike back, it keeps any picks made during
		// the search.
		case R.id.ai_linear:
			topBar.setVisibility(View.VISIBLE);
			searchMember.setVisibility(View.VISIBLE);
			searchContent.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);
			mListView.setAlpha(1f);
			inputSearch.setText("");
			inputSearchClear.setVisibility(View.GONE);
			startSearch.setText(R.string.cancel);
			inputMethodManager.hideSoftInputFromWindow(
					inputSearch.getWindowToken(), 0);
			break;
		case R.id.ai_cancel_begin_btn:
			// In cancel or sure mode the button closes the panel and clears the results. Picks
			// stay because oldInvitations is not touched.
			if (startSearch.getText().equals(getResources().getString(R.string.sure)) || startSearch.getText().equals(getResources().getString(R.string.cancel))) {
				topBar.setVisibility(View.VISIBLE);
				searchContent.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
				mListView.setAlpha(1f);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				if (invitations != null) {
					invitations.clear();
				}
				if (invitationAdapter != null) {
					invitationAdapter.notifyDataSetChanged();
				}
				inputSearch.setText("");
				inputSearchClear.setVisibility(View.GONE);
				startSearch.setText(R.string.cancel);
				inputMethodManager.hideSoftInputFromWindow(
						inputSearch.getWindowToken(), 0);
			} else if (startSearch.getText().equals(
					getResources().getString(R.string.search))) {
				// In search mode the button starts a fresh search at page 1 with the trimmed text;
				// blank input does nothing. For example, "  ab " searches for "ab".
				if (!"".equals(inputSearch.getText().toString().trim())
						&& inputSearch.getText().toString() != null) {
					inputMethodManager.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
					key = inputSearch.getText().toString().trim();
					if (!(key.isEmpty()) || key != null){
						mPageLoadingLayout.showLoading();
						searchMember.setVisibility(View.VISIBLE);
						page = 1;
						searchUser(What.ZERO, key, page);
					}
				}
			}
			break;
		// The clear icon empties the results and the box. setText("") also fires afterTextChanged,
		// which calls hideBtn again and asks for the keyboard.
		case R.id.ai_input_clear_img:
			hideBtn();
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			invitations.clear();
			if (invitationAdapter != null) {
				invitationAdapter.notifyDataSetChanged();
			}
			inputSearch.setText("");
			mPageLoadingLayout.hide();
			break;
		// Tapping the loading layout, for example after a failure view, retries the search using
		// the same checks as the search button.
		case R.id.ai_pageLoading:
			if (startSearch.getText().equals(
					getResources().getString(R.string.search))) {
				if (!"".equals(inputSearch.getText().toString().trim())
						&& inputSearch.getText().toString() != null) {
					inputMethodManager.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
					key = inputSearch.getText().toString().trim();
					if(!(key.isEmpty()) || key != null){
						mPageLoadingLayout.showLoading();
						searchMember.setVisibility(View.VISIBLE);
						page = 1;
						searchUser(What.ZERO, key, page);
					}
				}
			}
			break;
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0) {
				hideBtn();
				inputMethodManager.showSoftInput(inputSearch, 2);
			} else {
				showBtn();
			}
		}
	};

	private void hideBtn() {
		inputSearchClear.setVisibility(View.GONE);
		startSearch.setText(R.string.cancel);
	}

	private void showBtn() {
		inputSearchClear.setVisibility(View.VISIBLE);
		startSearch.setText(R.string.search);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		page += 1;
		searchUser(What.LOADMORE, key, page);
	}

	/**
	 * Ticks search results that are already ticked in the pick list. For each ticked pick, the
	 * first result with an equal W3Id gets setTtue(true). The passed list is changed in place and
	 * returned. Example: picks A (ticked) and B (unticked) with results B, A, C leave only A
	 * ticked.
	 */
	private ArrayList<InvitationSearchUserModel> comparison(ArrayList<InvitationSearchUserModel> invitation){
		
		for (int i = 0; i < oldInvitations.size(); i++){
			InvitationSearchUserModel item = oldInvitations.get(i);
			if (item.isTtue()){
				String w3Id = item.getW3Id();
				for (int j = 0; j < invitation.size(); j++){
					if (w3Id.equals(invitation.get(j).getW3Id())){
						invitation.get(j).setTtue(true);
					  break;
					}
				}
			}
		}
		return invitation;
	}
	
	/**
	 * Tapping a pick-list row flips its tick but keeps it in the list. position indexes
	 * oldInvitations directly, the list this adapter was built over.
	 */
	private class mOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			InvitationSearchUserModel itme = oldInvitations.get(position);
			itme.setTtue(!itme.isTtue());
			oldInvitationAdapter.notifyDataSetChanged();
		}
	}

	private class memberOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Toggles this user's membership in the pick list by W3Id. A ticked match is removed,
			// an unticked one is replaced by this row; otherwise the same object is added, so the
			// flip below also changes the newly added pick.
			InvitationSearchUserModel itme = invitations.get(position);
			String w3Id = itme.getW3Id();
			boolean isTrue = itme.isTtue();
			boolean isHave = false;
			int i = 0;
			for (i = 0; i < oldInvitations.size(); i++){
				if (w3Id.equals(oldInvitations.get(i).getW3Id())){
					isHave = true;
					break;
				}
			}
			// Example: an unticked row X that is not in the picks is appended ticked. Tapping X
			// again finds it ticked, removes it from the picks and unticks the row.
			if (isHave && isTrue){
				oldInvitations.remove(i);
			} else if (isHave) {
				oldInvitations.set(i, itme);
			} else {
				itme.setTtue(true);
				oldInvitations.add(itme);
			}
			itme.setTtue(!isTrue);
			invitationAdapter.notifyDataSetChanged();
			oldInvitationAdapter.notifyDataSetChanged();
			invitationPageLoadingLayout.hide();
			// Any pick switches the button to sure, so the next tap closes the panel instead of
			// searching.
			startSearch.setText(getResources().getString(R.string.sure));
		}
	}
	
	@Override
	public void onBackPressed() {
		if (linear.isShown()){
			oldInvitations.clear();
			oldInvitations.addAll(interim);
			oldInvitationAdapter.notifyDataSetChanged();
			topBar.setVisibility(View.VISIBLE);
			searchMember.setVisibility(View.VISIBLE);
			searchContent.setVisibility(View.GONE);
			linear.setVisibility(View.GONE);
			mListView.setAlpha(1f);
			inputSearch.setText("");
			inputSearchClear.setVisibility(View.GONE);
			startSearch.setText(R.string.cancel);
			inputMethodManager.hideSoftInputFromWindow(
					inputSearch.getWindowToken(), 0);
		} else {
			finish();
		}
	}
	
	/**
	 * Sends one page request. mWhat decides whether the callback replaces the results (ZERO) or
	 * appends to them (LOADMORE). The language field follows the app's English setting.
	 */
	private void searchUser(final What mWhat, String key, int page) {
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("key", key);
		valueMap.put("currPage", String.valueOf(page));
		valueMap.put("source_app", "2");
		valueMap.put("w3Id", MyApp.getInstance().getUserW3id());
		valueMap.put("pagesize",
				String.valueOf(Constant.APP.PAGE_SIZE_NORMAL));
		valueMap.put("lang", MyApp.getInstance().isEnglish() ? "en" : "zh-cn");
		Logic.getInstance().getSearchUser(
				new PublicHttpCallBack<String>() {
					@Override
					public void onResponse(String result) {
						// A response rejected by this check changes no view, so a loading
						// indicator already shown stays as it is.
						if (StringUtil.checkStringIsValid(result)) {
							switch (mWhat) {
							case ZERO:
								try {
									invitations = parseJsonForSearchUser(result, false);
									// An empty first page shows the no-data view and points the
									// previous adapter at the empty list.
									if (invitations.isEmpty()){
										if (invitationAdapter != null) {
											invitationAdapter.updatelist(invitations);
										}
										mPageLoadingLayout.showNoData(
												R.mipmap.ask_no_pople,
												R.string.ask_no_pople);
									} else {
										// For a non-empty first page, ticks are copied from the
										// picks and a new adapter is built over the fresh list.
										invitations = comparison(invitations);
										invitationAdapter = new InvitationAdapter(
												AskInvitationActivity.this, invitations);
										invitation_member.setAdapter(invitationAdapter);
										mPullToRefreshInnerListView
										.onPullUpRefreshComplete();
										mPullToRefreshInnerListView
										.onPullDownRefreshComplete();
										startSearch.setText(R.string.sure);
										mPageLoadingLayout.hide();
									}
								} catch (Exception e) {
									e.printStackTrace();
									mPageLoadingLayout.showNoData(
											R.mipmap.ask_no_pople,
											R.string.ask_no_pople);
								}
								break;
							case LOADMORE:
								try {
									// Load-more: an empty page marks the list as having no more
									// data. Otherwise the page is tick-merged and appended to
									// invitations.
									ArrayList<InvitationSearchUserModel> invitation = parseJsonForSearchUser(result, false);
									if (invitation == null || invitation.isEmpty()) {
										mPullToRefreshInnerListView
												.onPullUpReFreshNoMoreData();
									} else {
										invitation = comparison(invitation);
										invitations.addAll(invitation);
										invitationAdapter.updatelist(invitations);
										mPullToRefreshInnerListView
												.onPullUpRefreshComplete();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// A parse failure rolls page back, so the next scroll requests
									// the same page again.
									AskInvitationActivity.this.page -= 1;
									mPullToRefreshInnerListView.onPullUpReFreshFail();
								}
								break;
							default:
								break;
							}
						}
					}

					@Override
					public void onError(int errorType) {
						switch (mWhat) {
						case ZERO:
							// 259: no network
							if (errorType == StateCode.NET_DISCONNECT) {
								mPageLoadingLayout
										.showLoadingFail(R.mipmap.network_not_found);
							} else {
								mPageLoadingLayout.showLoadingDataFail();
							}
							break;
						// This activity only passes ZERO or LOADMORE to searchUser, so the REFRESH
						// branch is not reached from here.
						case REFRESH:
							mPullToRefreshInnerListView.onPullDownRefreshComplete();
							break;
						case LOADMORE:
							AskInvitationActivity.this.page -= 1;
							mPullToRefreshInnerListView.onPullUpReFreshFail();
							break;
						default:
							break;
						}
					}
				}, valueMap);
	}

	/**
	 * Reads the object data.data from the response. A totalCount of 0 gives an empty list without
	 * reading items. Each item's user object becomes one model, and a missing field makes
	 * getString throw, which the callers catch. istrue sets the starting tick; both callers pass
	 * false.
	 */
	public ArrayList<InvitationSearchUserModel> parseJsonForSearchUser(
			String json, boolean istrue) throws Exception {
		JSONObject object = new JSONObject(json).getJSONObject("data").getJSONObject("data");
		ArrayList<InvitationSearchUserModel> list = null;
		if (object.getInt("totalCount") == 0) {
			list = new ArrayList<InvitationSearchUserModel>();
		} else {
			list = new ArrayList<InvitationSearchUserModel>();
			JSONArray arrayInfo = object.getJSONArray("items");
			for (int i = 0; i < arrayInfo.length(); i++) {
				JSONObject InfoObject = ((JSONObject) arrayInfo.get(i))
						.getJSONObject("user");
				InvitationSearchUserModel teamModel = new InvitationSearchUserModel();
				String department = InfoObject.getString("department");
				// Keeps only the text after the last ">". For example, "A>B>C" becomes "C". With
				// no ">", lastIndexOf returns -1, so the whole string is kept.
				teamModel.setDepartment(department.substring(department.lastIndexOf(">")+1,department.length()));
				teamModel.setFaceURL(InfoObject.getString("faceURL"));
				teamModel.setNameCn(InfoObject.getString("nameCn"));
				teamModel.setNameEn(InfoObject.getString("nameEn"));
				teamModel.setW3Id(InfoObject.getString("w3Id"));
				teamModel.setUserId(InfoObject.getString("userId"));
				if (istrue){
					teamModel.setTtue(true);
				} else {
					teamModel.setTtue(false);
				}
				list.add(teamModel);
			}
		}
		return list;
	}
}
