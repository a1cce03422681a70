/*
 * Shows a card list inside a CardContainerFragment child and loads the data when the container
 * asks for it. When the container calls startLoadData, getData first delivers any cached
 * CardBigData if caching is on. It then requests the card list from the network, hands the parsed
 * result to the container and caches it. Whether a cached copy was shown, held in rBigDate,
 * decides how a disconnect is reported. The inflated view is kept and reused across onCreateView
 * calls, so setup runs once per instance.
 */
package com.huawei.android.knowledge.module.expo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.HttpManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicHttpRequestParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.card.common.ContainerStateLinstener;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.MapUtil;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.widget.TopBar;

public class Fragment_expo extends BaseListFragment {


	private String title;

	private CardDetail cardDetail;
	private LinearLayout head_page;
	private TopBar tb;
	private View view;
	private Handler mHandler = null;
	private CardContainerFragment fragment = null;
	private FrameLayout framelayout = null;
	private Activity mActivity = null;
	private View mDetailView;
	private MapUtil.IMapEquals mapComm;
	private CardBigData wBigDate;
	private CardBigData rBigDate;
	private ACache mCache;

	/**
	 * curDateL is set when the fragment is created, and endDateL each time data is delivered;
	 * DateUtil receives both to time the load.
	 */
	private long curDateL,endDateL;
	private String cacheExpoKey;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		curDateL = System.currentTimeMillis();
		mHandler = new Handler();
		mCache=ACache.get(getActivity());
		// The key joins the card-list URL with the user's w3id, so each user gets a separate cache
		// entry.
		cacheExpoKey = Urls.Card.getAppCardListUrl("app", "lighthouse", "cn") + MyApp.getInstance().getUserW3id();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = getLocalInflater(inflater).inflate(
					R.layout.fragment_exposal_platform, null);
			mActivity = getActivity();
			initView();
			initData();
			initViewPage();
		} else {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		if (root != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(System.currentTimeMillis());
		}
		super.onDestroy();
	}

	/**
	 * The container drives loading: getData runs only when it calls startLoadData. The other
	 * callbacks stay empty because getData pushes results to the container directly.
	 */
	private void initViewPage() {
		fragment = new CardContainerFragment();

		FragmentManager fManager = getChildFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		transaction.replace(R.id.expo_framelayout, fragment);
		transaction.commit();

		fragment.setLinstener(new ContainerStateLinstener(){
			@Override
			public void startLoadData() {
				getData();
			}

			@Override
			public void failLoadData() {
			}

			@Override
			public void endLoadNoData() {
			}

			@Override
			public void endLoadData(CardBigData cardBigData){
			}
		});
	}

	private void getData(){
		// Show cached data first, then refresh from the network
		if(Constant.isCache()) {
			// A failed cache read is caught so the network request below is still sent.
			try{
				rBigDate=(CardBigData)mCache.getAsObject(cacheExpoKey);
				if(rBigDate!=null){
					fragment.endLoadData(rBigDate);
					endDateL = System.currentTimeMillis();
					DateUtil.getDataTimeMin("曝光台(Fragment_expo 缓存)", curDateL,endDateL);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		PublicHttpCallBack<String> callBack = new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				// The parsed result goes to the container even when parsing gives null.
				wBigDate=ParserUtil.parseCardBigData("lighthouse", result, null);
				fragment.endLoadData(wBigDate);
				endDateL = System.currentTimeMillis();
				DateUtil.getDataTimeMin("曝光台（Fragment_expo）网络", curDateL,endDateL);
				// Only a result with a non-null item list is stored, so an empty parse never
				// replaces an earlier entry; 259200 is 3 × 86 400 seconds.
				if(wBigDate!=null&&wBigDate.getItems()!=null) {
					// cache for three days
					mCache.put(cacheExpoKey, wBigDate, 259200);
				}
			}

			@Override
			public void onError(int errorType) {
				// On a disconnect, failure is shown only if nothing came from the cache. Any other
				// error reports no data, even after cached data was shown.
				if(errorType==StateCode.NET_DISCONNECT){
					if(rBigDate==null) {
						fragment.failLoadData();
					}
				}else{
					fragment.endLoadNoData();
				}
			}
		};
		// This is the same URL used in the cache key, without the user id.
		PublicHttpRequestParam mParam = new PublicHttpRequestParam(Urls.Card.getAppCardListUrl("app", "lighthouse",
				"cn"));
		HttpManager.getInstance().asyncRequestString(mParam, callBack);
	}

	private void initView() {
		tb = (TopBar) view.findViewById(R.id.exp_topbar);
		// The top bar is shown only when a title is set; otherwise it is hidden.
		if (title != null) {
			tb.setMiddleTitle(title);
			tb.setVisibility(View.VISIBLE);
		} else {
			tb.setVisibility(View.GONE);
		}
		framelayout = (FrameLayout) view.findViewById(R.id.expo_framelayout);
	}

	private void initData() {

	}
}
