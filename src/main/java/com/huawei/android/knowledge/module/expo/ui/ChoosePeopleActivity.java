/*
 * Lets the user choose how to pick people: three rows lead to a fill-in form with type "2", to a
 * group chooser, or to a call screen that needs the user's department group. The group is cached
 * in shared preferences under "w3p"/"w3Group". When it is missing, onCreate fetches the profile
 * through loadData, which stores the group, and the third row rereads the cache on each tap.
 */
package com.huawei.android.knowledge.module.expo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.expo.Bean.ChoosePeopleInfo;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

public class ChoosePeopleActivity extends BaseActivity implements View.OnClickListener {
	private Activity mContext;
	private TopBar callCommunityTab;
	private RelativeLayout callCommunityMyColleague;
	private RelativeLayout callCommunityMyChose;
	private RelativeLayout callCommunityMyChose1;
	private String w3Group; // 我的部门
    private Gson gson;
	private PageLoadingLayout pagelodingLayout; // 页面加载状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_people);
		mContext = ChoosePeopleActivity.this;
		gson = new Gson();
		callCommunityTab = (TopBar) findViewById(R.id.call_community_tab);
		callCommunityMyColleague = (RelativeLayout) findViewById(R.id.call_community_my_colleague);
		callCommunityMyChose = (RelativeLayout) findViewById(R.id.call_community_my_chose);
		callCommunityMyChose1 = (RelativeLayout) findViewById(R.id.call_community_my_chose_1);
		pagelodingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
		// Tapping the loading layout shows the loading state and repeats the profile request, so a
		// failed fetch can be retried.
		pagelodingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pagelodingLayout.showLoading();
				loadData();
			}
		});

		callCommunityTab.getTvRight().setTextColor(Color.parseColor("#ff333333"));

		// A cached group skips the network call and only hides the layout. init() runs either way,
		// so the rows work before a fetch finishes.
		w3Group = SharePreferenceUtil.getSpStringValue(mContext, "w3p",
				"w3Group");
		if (TextUtils.isEmpty(w3Group)) {
			loadData();
		} else {
			pagelodingLayout.hide();
		}
		init();
	}

	//获取部门
	private void loadData() {
		String w3id = MyApp.getInstance().getUserW3id();
		Logic.getInstance().getMe(new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				try {
					pagelodingLayout.hide();
					ChoosePeopleInfo BaseInfo = gson.fromJson(result,
							ChoosePeopleInfo.class);
					String department = BaseInfo.getData().getData()
							.getBaseinfo().getUser().getDepartment();
					// Only the last '>'-separated segment is kept, so "A>B>C" gives "C". split
					// drops trailing empty strings, so "A>B>" gives "B". An empty department
					// yields one empty segment, which is not stored.
					String[] split = department.split(">");
					String groupName = split[split.length - 1];
					if (!TextUtils.isEmpty(groupName)) {
						SharePreferenceUtil.putSpStringValue(mContext, "w3p",
								"w3Group", groupName);
					}

				} catch (Exception e) {
					pagelodingLayout.showLoadingFail();
				}
			}

			@Override
			public void onError(int errorType) {
				if (errorType == StateCode.NET_DISCONNECT) {
					pagelodingLayout.showLoadingFail();
				} else {
					pagelodingLayout.showLoadingDataFail();
				}
			}
		}, w3id);
	}

	private void init() {
		initView();
		SetEvent();
	}

	private void initView() {
		callCommunityTab.setMiddleTitle(getResources().getString(
				R.string.choose_people));
	}

	private void SetEvent() {
		callCommunityMyColleague.setOnClickListener(this);
		callCommunityMyChose.setOnClickListener(this);
		callCommunityMyChose1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_community_my_colleague:
			Intent intent = new Intent(mContext, FillInformationActivity.class);
			// "2" is one of the type values FillInformationActivity switches on to choose
			// res_type.
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.call_community_my_chose:
			Intent intent1 = new Intent(mContext, ChooseGroupActivity.class);
			startActivity(intent1);
			break;
		case R.id.call_community_my_chose_1:

			// The value is reread on each tap, so a group stored by a fetch that finished after
			// onCreate is picked up.
			w3Group = SharePreferenceUtil.getSpStringValue(mContext, "w3p",
					"w3Group");
			if (TextUtils.isEmpty(w3Group)) {
				HW3msToast.makeText(mContext, "无法获取您的部门信息", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent3 = new Intent(mContext, CallSomeoneActivity.class);
			intent3.putExtra("w3Group", w3Group);
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

}
