/*
 * Lets the user pick a reward amount for a question. It asks Logic for the user's score number,
 * keyed by w3_id, and turns the reply into a list of amounts from 0 up to a cap. The tapped amount
 * is returned to the calling activity. The request runs once from onCreate and again each time the
 * loading layout is tapped. The list field is filled only inside the success callback and is then
 * read by the click handler.
 */
package com.huawei.android.knowledge.module.ask.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.ask.adapter.AssortmentAdapter;
import com.huawei.android.knowledge.module.ask.entity.TagsModel;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AskScoreActitity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TopBar topBar;
	private ListView mListView;
	/**
	 * The SCORE extra the caller passed in, handed unchanged to the adapter.
	 */
	private String scoreOld;
	private AssortmentAdapter mAssortmentAdapter;
	/**
	 * Rows shown in the list. onItemClick indexes this list by position, so it must keep the same
	 * order as the adapter's data.
	 */
	private ArrayList<TagsModel> mArrayList = new ArrayList<TagsModel>();
	private PageLoadingLayout mPageLoadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitity_ask_score);
		initViews();
		// scoreOld has to be set before offerAReward runs, because the success callback passes it
		// to the adapter.
		scoreOld = getIntent().getStringExtra("SCORE");
		offerAReward();
	}

	public void initViews() {
		topBar = (TopBar) findViewById(R.id.aas_details);
		// 设置中间的标题
		topBar.setMiddleTitle(getResources().getString(R.string.ask_reward));
		topBar.setLeft(false);
		mListView = (ListView) findViewById(R.id.aas_lv);
		mListView.setDivider(getResources().getDrawable(
				R.drawable.transparent_background));
		mListView.setSelector(getResources().getDrawable(
				R.drawable.transparent_background));
		mListView.setOnItemClickListener(this);
		mPageLoadingLayout = (PageLoadingLayout)findViewById(R.id.aas_pageLoading);
		// Tapping the loading layout, for example after a failure, shows the spinner again and
		// repeats the request.
		mPageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPageLoadingLayout.showLoading();
				offerAReward();
			}
		});
	}
	private void offerAReward(){
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("w3_id", MyApp.getInstance().getUserW3id());
		Logic.getInstance().getScoreNum(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				mPageLoadingLayout.hide();
				try {
					// The number is the text after the last '|'. With no '|', lastIndexOf gives
					// -1, so the whole reply is parsed. A non-numeric part throws and lands in the
					// catch below.
					int score = Integer.valueOf(result.substring(result.lastIndexOf("|")+1,result.length()));
					// Rounds down to the highest tier the score strictly exceeds: 42 becomes 30, 7
					// becomes 5, and 5 or less becomes 0.
					if (score > 100) {
						score = 100;
					} else if (score > 50) {
						score = 50;
					} else if (score > 30) {
						score = 30;
					} else if (score > 10) {
						score = 10;
					} else if (score > 5) {
						score = 5;
					} else {
						score = 0;
					}
					// cases fall through so every amount up to the cap is offered
					switch (score) {
					// Each case inserts at index 0, so amounts added later, which are smaller, end
					// up in front. For 30 the list builds as [30], then [10,30], then [5,10,30].
					case 100: {
						TagsModel mTagsModel = new TagsModel();
						mTagsModel.setTtue(false);
						mTagsModel.setTag("100");
						mTagsModel.setId("100");
						mArrayList.add(0, mTagsModel);
					}
					case 50: {
						TagsModel mTagsModel = new TagsModel();
						mTagsModel.setTtue(false);
						mTagsModel.setTag("50");
						mTagsModel.setId("50");
						mArrayList.add(0, mTagsModel);
					}
					case 30: {
						TagsModel mTagsModel = new TagsModel();
						mTagsModel.setTtue(false);
						mTagsModel.setTag("30");
						mTagsModel.setId("30");
						mArrayList.add(0, mTagsModel);
					}
					case 10: {
						TagsModel mTagsModel = new TagsModel();
						mTagsModel.setTtue(false);
						mTagsModel.setTag("10");
						mTagsModel.setId("10");
						mArrayList.add(0, mTagsModel);
					}
					case 5: {
						TagsModel mTagsModel = new TagsModel();
						mTagsModel.setTtue(false);
						mTagsModel.setTag("5");
						mTagsModel.setId("5");
						mArrayList.add(0, mTagsModel);
					}
					}
					// The 0 row is added after the switch for every score, also at the front, so a
					// score of 30 ends as [0,5,10,30] in ascending order.
					TagsModel mTagsModel = new TagsModel();
					mTagsModel.setTtue(false);
					mTagsModel.setTag("0");
					mTagsModel.setId("0");
					mArrayList.add(0, mTagsModel);
					// The adapter is built only once the list is complete, and scoreOld goes along
					// with it.
					mAssortmentAdapter = new AssortmentAdapter(
							AskScoreActitity.this, mArrayList, scoreOld);
					mListView.setAdapter(mAssortmentAdapter);
				} catch (Exception e) {
					// Any failure while parsing the reply or building the list shows the
					// data-failure state instead of the list.
					mPageLoadingLayout.showLoadingDataFail();
				}
			}

			public void onError(int errorType) {
				// A lost connection gets its own failure view, and every other error type shows
				// the data-failure view.
				if (errorType == StateCode.NET_DISCONNECT) {
					mPageLoadingLayout.showLoadingFail();
				} else {
					mPageLoadingLayout.showLoadingDataFail();
				}
			};

		}, valueMap);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps directly into mArrayList because that same list is the adapter's data.
		TagsModel mTagsModel = mArrayList.get(position);
		Intent intent = new Intent();
		// The chosen amount goes back as its tag string under the same SCORE key the caller used
		// to send the old value, and RESULT_OK marks a selection.
		intent.putExtra("SCORE", mTagsModel.getTag());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.enter_lefttoright,
				R.anim.out_lefttoright);
	}
}
