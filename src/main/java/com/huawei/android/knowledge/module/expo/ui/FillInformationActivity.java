/*
 * Collects a category and a name for a new community and submits it. On start the category list is
 * fetched and shown through FillInformationAdapter. The top bar's right button runs
 * creatCommunity, which disables the button, shows a full-screen progress dialog, validates the
 * selection and name, and posts the request. Each validation exit and each callback path dismisses
 * the dialog and re-enables the button. The "type", "mem_w3_ids" and "sub_group_ids" extras shape
 * the request.
 */
package com.huawei.android.knowledge.module.expo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;
import com.huawei.android.knowledge.module.expo.Bean.ClassifyInfo;
import com.huawei.android.knowledge.module.expo.Bean.ClassifyInfo.DataEntity.DataEntity1;
import com.huawei.android.knowledge.module.expo.Bean.CreateCommunityInfo;
import com.huawei.android.knowledge.module.expo.Bean.ErrorInfo;
import com.huawei.android.knowledge.module.expo.adapter.FillInformationAdapter;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FillInformationActivity extends BaseActivity {

	private Context mContext;
	private TopBar bar;
	private ListView listView;
	/**
	 * The default "2" is overwritten in onCreate by the "type" extra, which creatCommunity
	 * switches on.
	 */
	private String type = "2";
	private EditText et;
	private Gson gson;
	private PageLoadingLayout pageLoadingLayout; // 页面加载状态
	private FillInformationAdapter adapter;
	private Dialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_information);
		mContext = FillInformationActivity.this;
		// ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens for the
		// name field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		gson = new Gson();
		type = getIntent().getStringExtra("type");

		init();
	}

	private void init() {
		initView();
		loadData();
	}

	/**
	 * When offline it shows the failure view and sends nothing. Otherwise a null or empty category
	 * list shows the no-data view, and any parse failure, including a null getData() link, shows
	 * the data-failure view.
	 */
	private void loadData() {

		if (!NetworkUtil.isNetworkConnected()) {
			pageLoadingLayout.showLoadingFail();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_id", "45");
		map.put("w3_id", MyApp.getInstance().getUserW3id());
		map.put("gid", AppUtils.getInstance().getGid());
		
		Logic.getInstance().getFillInfoList(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				try {
					// 处理数据
					ClassifyInfo classifyInfo = gson.fromJson(result,
							ClassifyInfo.class);
					List<DataEntity1> temp = classifyInfo.getData().getData();

					if (temp == null || temp.isEmpty()) {
						pageLoadingLayout.showNoData();
						return;
					}
					setData(temp);
					pageLoadingLayout.hide();
				} catch (Exception e) {
					pageLoadingLayout.showLoadingDataFail();
				}

			}

			@Override
			public void onError(int errorType) {
				pageLoadingLayout.showLoadingDataFail();
			}
		}, map);

	}

	/**
	 * creatCommunity later reads the selection back from adapter.getList(), so no create goes
	 * through until this has run.
	 */
	private void setData(final List<DataEntity1> temp) {

		adapter = new FillInformationAdapter(mContext, temp);
		listView.setAdapter(adapter);
	}

	private void initView() {
		bar = (TopBar) findViewById(R.id.fill_infomation_tab);
		bar.setMiddleTitle(getResources().getString(R.string.fill_info));
		bar.setRightText(getResources().getString(R.string.fill_info_yes));
		bar.getTvRight().setTextColor(Color.parseColor("#ff333333"));
		bar.getTvRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止多次点击
				bar.getTvRight().setClickable(false);
				creatCommunity();
			}
		});
		listView = (ListView) findViewById(R.id.fill_infomation_listView);

		et = (EditText) findViewById(R.id.fill_infomaton_et);
		pageLoadingLayout = (PageLoadingLayout) findViewById(R.id.pageloding_layout);
		pageLoadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pageLoadingLayout.showLoading();
				loadData();
			}
		});

	}
	
   //创建社区

	private void creatCommunity() {
		// The dialog appears before validation, so each early return below must dismiss it and
		// make the button clickable again.
		showProgressDialog("创建中", 0);
		Map<String, String> map = new HashMap<String, String>();

		// Only "1" also forwards the sub_group_ids extra; an unknown type sends no res_type.
		switch (type) {
		case "0":
			map.put("res_type", "0");
			break;
		case "1":
			map.put("res_type", "1");
			String sub_group_ids = getIntent().getStringExtra("sub_group_ids");
			map.put("sub_group_ids", sub_group_ids);
			break;
		case "2":
			map.put("res_type", "2");
			break;

		default:
			break;
		}
		String w3id = MyApp.getInstance().getUserW3id();
		String mem_w3_ids = getIntent().getStringExtra("mem_w3_ids");
		// The current user always comes first with ",1" appended, and extra members follow after
		// ";". For example, user "u1" with extra "u2" gives "u1,1;u2", and no extra gives "u1,1".
		if (TextUtils.isEmpty(mem_w3_ids)) {
			map.put("mem_w3_ids", w3id + "," + "1");
		} else {
			map.put("mem_w3_ids", w3id + "," + "1" + ";" + mem_w3_ids);
		}
		map.put("desc_cn", "暂无描述");
		// With no list loaded, the click only resets the dialog and button and shows no message.
		if (adapter == null || adapter.getList()==null || adapter.getList().size() == 0) {
			dismissProgressDialog();
			bar.getTvRight().setClickable(true);
			return;
		}
		List<DataEntity1> list = adapter.getList();
		// Only the first entry whose isclicked() is true is sent as cate. If none is, cate stays
		// absent and the check below asks for a category.
		for (DataEntity1 dataEntity1 : list) {
			if (dataEntity1.isclicked()) {
				map.put("cate", dataEntity1.getId());
				break;
			}
		}
		if(TextUtils.isEmpty(map.get("cate"))){
			dismissProgressDialog();
			HW3msToast.makeText(mContext, "请选择分类", Toast.LENGTH_SHORT).show();
			bar.getTvRight().setClickable(true);
			return;
		}
		
		// The name is trimmed before both the check and sending, so a name of only spaces is
		// rejected.
		if (et.getText() == null || TextUtils.isEmpty(et.getText().toString().trim())) {
			dismissProgressDialog();
			HW3msToast.makeText(mContext, "请输入名称", Toast.LENGTH_SHORT).show();
			bar.getTvRight().setClickable(true);
			return;
		}
		map.put("nc", et.getText().toString().trim());
		Logic.getInstance().getPostCommunity(new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				try {
					CreateCommunityInfo createCommunityInfo = gson.fromJson(
							result, CreateCommunityInfo.class);

					// Success needs both the OK code and the info text "OK". The static
					// NEW_TOPIC_COMMUNITY flag is set before the new community's detail page opens
					// with its gid as a string.
					if (Constant.APP.RESPONSE_CODE_OK == createCommunityInfo.getCode()
							&& "OK".equals(createCommunityInfo.getData()
									.getInfo())) {

						Constant.APP.NEW_TOPIC_COMMUNITY = true;
						Intent intent = new Intent(mContext,
								CommunityDetailActivity.class);
						intent.putExtra(Constant.APP.GID, ""
								+ createCommunityInfo.getData().getData()
										.getGid());
						mContext.startActivity(intent);
					} else if ("chinese name or english name is already existed"
							.equals(createCommunityInfo.getData().getInfo())) {
						HW3msToast.makeText(mContext, "创建失败！该社区名称已存在，请更名后重试!", Toast.LENGTH_SHORT).show();
					} else {
						// Other failures are told apart by data.status: -1 reports no permission,
						// 0 asks for a new name, and anything else shows a general retry message.
						switch (createCommunityInfo.getData().getStatus()) {
						case -1:
							HW3msToast.makeText(mContext, "您没有权限，请联系管理员。", Toast.LENGTH_SHORT).show();
							break;
						case 0:
							HW3msToast
									.makeText(mContext, "创建失败！请更名后重试!", Toast.LENGTH_SHORT).show();
							break;
						default:
							HW3msToast.makeText(mContext, "创建失败！请确认信息后重试!", Toast.LENGTH_SHORT).show();
							break;
						}
					}

				} catch (Exception e) {
					// A response that fails as CreateCommunityInfo is parsed again as ErrorInfo
					// and mapped to similar messages. A second failure shows the general message.
					try {
						ErrorInfo erorInfo = gson.fromJson(result,
								ErrorInfo.class);
						if ("chinese name or english name is already existed"
								.equals(erorInfo.getData().getInfo())) {
							HW3msToast.makeText(mContext, "创建失败！请更名后重试!", Toast.LENGTH_SHORT).show();
							return;
						}
						if (-1 == erorInfo.getData().getStatus()) {
							HW3msToast.makeText(mContext, "您没有权限，请联系管理员。", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if (erorInfo.getData().getStatus() == 0) {
							HW3msToast.makeText(mContext, "创建失败！请更名后重试!", Toast.LENGTH_SHORT).show();
							return;
						}

						HW3msToast.makeText(mContext, "创建失败！请确认信息后重试!", Toast.LENGTH_SHORT).show();

					} catch (Exception e1) {
						HW3msToast.makeText(mContext, "创建失败！请确认信息后重试!", Toast.LENGTH_SHORT).show();
						return;
					}

				}finally{
					// finally also runs after the returns in the catch blocks, so every response
					// dismisses the dialog and re-enables the button.
					dismissProgressDialog();
					bar.getTvRight().setClickable(true);
				}

			}

			@Override
			public void onError(int errorType) {
				dismissProgressDialog();
				HW3msToast.makeText(mContext, "创建失败", Toast.LENGTH_SHORT).show();
				bar.getTvRight().setClickable(true);
			}

		}, map);

	}
	
	/**
	 * Builds a bottom-anchored dialog sized to the full display that touches outside cannot close.
	 * A null content keeps the layout's text, and imageId 0 falls back to the animated loading
	 * icon. Each call creates a new Dialog and overwrites alertDialog.
	 */
	@Override
	public  void showProgressDialog(String content, int imageId) {
		
		alertDialog = new Dialog(this, R.style.alert_dialog);
		RelativeLayout rlLayout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.alert_dialog, null);
		alertDialog.setCanceledOnTouchOutside(false);

		TextView tvWarning = (TextView) rlLayout
				.findViewById(R.id.tv_warning_text);
		if (content != null) {
			tvWarning.setText(content);
		}

		ImageView ivIcon = (ImageView) rlLayout
				.findViewById(R.id.iv_warming_icon);
		if (imageId != 0) {
			ivIcon.setImageResource(imageId);
		} else {
			ivIcon.setImageResource(R.mipmap.loadding);

		}
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading);
		ivIcon.startAnimation(anim);

		alertDialog.setContentView(rlLayout);
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager wm = context.getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams wmLp = window.getAttributes();

		wmLp.width = display.getWidth();
		wmLp.height = display.getHeight();
		window.setAttributes(wmLp);

		alertDialog.show();

	}

	/**
	 * Dismiss progress
	 * dialog
	 */
	@Override
	public void dismissProgressDialog() {

		// Only the dialog last created by showProgressDialog is dismissed, and the null check
		// covers calls made before any was shown.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}

	}
	
	
	
	
}
