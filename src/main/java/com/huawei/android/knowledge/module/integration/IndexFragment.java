/*
 * Builds the card-list tab page and hosts a CardContainerFragment child that draws the cards.
 * startLoadData feeds getHttpData, which first parses any cached card-list string and then always
 * requests the network copy. Both results are parsed on a background thread, and the UI-thread
 * outcome goes to endLoadData, endLoadNoData or failLoadData, each forwarding to the container.
 * endLoadData may then fetch team info to show an ask button on the top bar. The root view is kept
 * across view recreation: onDestroyView only detaches it, and onDestroy stops the parse thread,
 * clears the handler and unbinds drawables.
 */
package com.huawei.android.knowledge.module.integration;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.ask.ui.AskActitity;
import com.huawei.android.knowledge.module.card.common.ContainerStateLinstener;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.utility.tool.ACache;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.SafeBrowserUtil;
import com.huawei.android.knowledge.utility.tool.SearchLog;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.w3.mobile.core.autotab.AutoTabFragment;
import com.huawei.w3.mobile.core.autotab.AutoTabInfo;
import com.huawei.w3.osgi.BundleTileFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class IndexFragment extends BundleTileFragment implements ContainerStateLinstener, AutoTabFragment{
	private boolean isCache;
	private View root;
	private CardContainerFragment containerFragment;
	private String appid;
	private Dialog dialog;
	private AutoTabInfo tabInfo;

	/**
	 * Cached string read by getHttpData, or null when caching is off or nothing was stored. Later
	 * steps treat non-null as "cached cards already shown", so network errors and empty results
	 * then leave the display alone.
	 */
	private String cardListResult;
	protected Handler handler;
	private TopBar topbar;
	// 是否是权限用户标识
	private int popedom = -1;

	/**
	 * Latest parse thread, replaced on every parseCardListResult call; onDestroy interrupts it if
	 * it is still alive.
	 */
	private Thread thread;
	private Context themeContext;
	/**
	 * Static, so it is shared by every instance; onDestroyView sets it to false and nothing here
	 * sets it back to true.
	 */
	public static boolean flag = true;
	private ACache mCache;
	/**
	 * The card-list URL for the current language and role or app id, with the user id appended, so
	 * each combination gets its own cache entry.
	 */
	private String cacheKey;
	/**
	 * Used in the request and the cache key only when the card-list app id is null; a whitelisted
	 * user's dialog can replace it.
	 */
	private String roleId = "-1";
	/**
	 * Static time of the latest first-time view creation, overwritten each time a new root is
	 * inflated.
	 */
	public static long curDateL;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    SafeBrowserUtil.initSafeBrowser(this);
		// Inflation happens only once per fragment instance. Later calls reuse root after
		// detaching it from its old parent, because a view that still has a parent cannot be added
		// to a new container.
		if (root == null) {
			mCache  =  ACache.get(MyApp.getInstance());
			curDateL = System.currentTimeMillis();
			themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
			// cloneInContext makes the inflater use the ThemeUtils theme instead of the host's.
			// Inflating with a null parent leaves attaching to the caller.
			root = inflater.cloneInContext(themeContext).inflate(R.layout.activity_main, null);
			initView(root);
		} else {
			try {
				if (root.getParent() != null) {
					((ViewGroup) root.getParent()).removeView(root);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return root;
	}

	@Override
	public void onDestroyView() {
	    SafeBrowserUtil.destroySafeBrowser(this);
		flag = false;
    	// The retained root is only detached here; its drawables are unbound in onDestroy.
    	if(null != root && null != root.getParent()){
    		((ViewGroup) root.getParent()).removeView(root); 
    	}
		super.onDestroyView();
	}
	
	/**
	 * Walks the tree recursively, dropping each background's callback so drawables no longer point
	 * at their views, then empties every group. AdapterView is skipped because its removeAllViews
	 * throws UnsupportedOperationException.
	 */
	protected void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	        view.getBackground().setCallback(null);
	    }
	    
	    if(view instanceof ViewGroup && !(view instanceof AdapterView)) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	             unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
	
	@Override
	public void onDestroy() {
	    // The field is cleared before the interrupt, so it no longer points at the old parse
	    // thread.
	    if(null != thread && thread.isAlive()){
	        Thread oldThread = thread;
	        thread = null;
	        oldThread.interrupt();
	    }
		// A null token removes every pending callback and message on this handler.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
		if(root != null){
			unbindDrawables(root);
		}
		super.onDestroy();
	}
	/**
	 * Built lazily from whiteList the first time initTest runs.
	 */
	private List<String> whiteListIds;
	private String[] whiteList = { "x00000001", "x00000002","x00000003","x00000004","x00000005"};
	
	// 白名单用户点击标题栏可输入角色ID重新加载卡片
	private void initTest() {
		if(whiteListIds == null){
			whiteListIds = Arrays.asList(whiteList);
		}
		// The user id is lowercased before the lookup, so a list entry matches only if it is
		// written in lowercase.
		if (whiteListIds.contains(MyApp.getInstance().getUserW3id().toLowerCase())) {

			topbar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is built on the first tap and reused afterwards; later taps only
					// show it again.
					if (dialog == null) {
						dialog = new Dialog(getActivity());
						View rootD = LayoutInflater.from(MyApp.getInstance()).inflate(R.layout.dialog_role_test, null);
						final EditText text = (EditText) rootD.findViewById(R.id.drt_edit);
						View btn1 = rootD.findViewById(R.id.drt_btn1);
						btn1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								text.setText("");
								dialog.dismiss();
							}
						});
						View btn2 = rootD.findViewById(R.id.drt_btn2);
						btn2.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String id = text.getText().toString().trim();
								// A non-blank id replaces the container: the old fragment is
								// removed in one transaction, and a fresh one, wired back to this
								// fragment, is added in a second. The new roleId matters only
								// while the card-list app id is null.
								if (StringUtil.checkStringIsValid(id)) {
									roleId = id;
									FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
									transaction.remove(containerFragment);
									transaction.commitAllowingStateLoss();
									containerFragment = new CardContainerFragment();
									containerFragment.setLinstener(IndexFragment.this);
									transaction = getChildFragmentManager().beginTransaction();
									transaction.add(R.id.am_root, containerFragment, "");
									transaction.show(containerFragment);
									transaction.commitAllowingStateLoss();
								}
								dialog.dismiss();
							}
						});
						dialog.setContentView(rootD);
					}
					dialog.show();
				}
			});
		}
	}
	private void initView(View root) {
		topbar = (TopBar) root.findViewById(R.id.topbar);

		// The right-hand views stay hidden until a team-info response with popedom 1 reveals the
		// text view as the ask button.
		topbar.getTvRight().setVisibility(View.GONE);
		topbar.getImgRight().setVisibility(View.GONE);
		topbar.setLeftImageGone();
		topbar.setIsDisableConnected(false);
		
		try {
			initTest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler = new Handler();

		int id = 0;
		// The title string id is read from a theme attribute that differs by language.
		if (MyApp.getInstance().isEnglish())
			id = MyApp.getInstance().resolveAttribute(R.attr.topBarTitleEn);
		else
			id = MyApp.getInstance().resolveAttribute(R.attr.topBarTitleCn);

		topbar.setMiddleTitle(MyApp.getInstance().getResources().getString(id));
		// commitAllowingStateLoss does not throw if the host has already saved its state; the
		// container is added with an empty tag into am_root.
		containerFragment = new CardContainerFragment();
		containerFragment.setLinstener(this);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.am_root, containerFragment, "");
		transaction.show(containerFragment);
		transaction.commitAllowingStateLoss();

	}

	@Override
	public void startLoadData() {
		// Called by the container through ContainerStateLinstener; it always reloads with
		// What.REFRESH.
		getHttpData(What.REFRESH);
	}
	
	private void getHttpData(What what){
	    // When this is null, roleId stands in for it in the cache key, the request and the stored
	    // preference.
	    appid = AppUtils.getInstance().getCardListAppId();
	    try {
	        cacheKey = Logic.getInstance().getCardListUrl(MyApp.getInstance().isEnglish() ? "en" : "cn", appid == null ? roleId : appid) + MyApp.getInstance().getUserW3id();
	        // With caching on, cached cards are parsed and shown first, and the network request
	        // below still runs. For example, a cache hit sets cardListResult, so a later network
	        // error keeps the cached cards on screen.
	        if(Constant.isCache()){
	            SearchLog.i("cacheTime","IndexFragment"+MyApp.getInstance().getUserW3id());
	            cardListResult = mCache.getAsString(cacheKey);
	            if(cardListResult != null){
	                isCache = true;
	                parseCardListResult(cardListResult,true);
	            }else{
	                isCache = false;
	            }
	        }
	        // An exception thrown while building the key or reading the cache skips this request
	        // entirely.
	        getHttpCardList();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	}
	
	private void getHttpCardList() {
	    // Start time of the request, used to log how long the network fetch took.
	    final long curTime2 = System.currentTimeMillis();
		PublicHttpCallBack<String> callBack = new PublicHttpCallBack<String>() {
		    
			@Override
			public void onResponse(String result) {
				DateUtil.getDataTimeMin("3W知识 网络获取时间 ",curTime2, System.currentTimeMillis());
	            parseCardListResult(result,false);
			}

			@Override
			public void onError(int errorType) {
			    // Errors change the display only when no cached string was read. NET_DISCONNECT
			    // shows the failure state; any other error type shows the empty state.
			    if(cardListResult == null){
			        if(StateCode.NET_DISCONNECT == errorType){
			            failLoadData();
			        }else{
			            endLoadNoData();
			        }
			    }
			}
		};
		Logic.getInstance().getCardList(MyApp.getInstance().getUserW3id(), MyApp.getInstance().isEnglish() ? "en" : "cn", appid == null ? roleId : appid, callBack);
        // Saves the id used for this request under the user id in shared preferences.
        SharePreferenceUtil.putSpStringValue(MyApp.getInstance(), Constant.SPNAME_ROLE_ID_W3M, MyApp.getInstance().getUserW3id(), appid == null ? roleId : appid);
	}

	private void parseCardListResult(final String result,final boolean isCache) {
        // Parsing runs off the UI thread. Each thread keeps its own parsed result, and
        // display calls are posted back to the UI thread.
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                CardBigData parsed = null;
                // A blank or invalid string leaves parsed null, which leads to the no-data branch
                // below.
                if(StringUtil.checkStringIsValid(result)){
                    parsed = ParserUtil.parseCardBigData(AppUtils.getInstance().getCardListAppId(),result,null);
                }
                final CardBigData parsedData = parsed;
                if(parsedData != null){
                    if((parsedData.getItems() != null && parsedData.getItems().size() > 0)){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Network result: shown directly when no cache was read. After a
                                // cache hit, it is shown only if parsing the cached data gives null
                                // data or no items. Either way it is cached for 259200 s.
                                if(!isCache){
                                    if(cardListResult == null){
                                        endLoadData(parsedData);
                                    }else{//如果不为空，就说明已获取缓存数据，解析数据如果有异常就直接加载网络的数据
                                        CardBigData cacheCardBigData = ParserUtil.parseCardBigData(AppUtils.getInstance().getCardListAppId(), cardListResult,null);
                                        if(cacheCardBigData == null){
                                            endLoadData(parsedData);
                                        }else{
                                            if(cacheCardBigData.getItems()== null || cacheCardBigData.getItems().size() <= 0){
                                                endLoadData(parsedData);
                                            }
                                        }
                                    }
                                    // 缓存3天
                                    mCache.put(cacheKey, result,259200);
                                }else{
                                    // Cached data with items is shown directly; it is not written
                                    // back to the cache.
                                    endLoadData(parsedData);
                                }
                            }
                        });
                    }else{
                        // A result with no items shows the empty state only when no cached string
                        // exists; otherwise the cached display stays.
                        if(cardListResult == null)
                            endLoadNoData();
                    }
                }else{
                    if(cardListResult == null)
                        endLoadNoData();
                }
            }
        });
        thread.start();
    }

	@Override
	public void endLoadData(final CardBigData cardBigData) {
		// Cards are handed to the container before the help check, so a failed team lookup never
		// blocks the list.
		containerFragment.endLoadData(cardBigData);
		int enableHelp = -1;
		int helpMode = -1;
		try {
			// If either value fails to parse, both checks keep -1 and no team request is sent; for
			// example, enableHelp "1" with helpMode "2" triggers the request.
			enableHelp = Integer.parseInt(cardBigData.getEnableHelp());
			helpMode = Integer.parseInt(cardBigData.getHelpMode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (1 == enableHelp && 2 == helpMode) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(Constant.APP.GID, cardBigData.getHelpTeamId());
			map.put("source_app", "2");
			Logic.getInstance().getTeamInfo(new PublicHttpCallBack<String>() {
				@Override
				public void onResponse(String result) {
					try {
						// Reads popedom from data.data[0].group_info. Any missing key or non-JSON
						// response lands in the catch and leaves the top bar unchanged.
						JSONObject object = new JSONObject(result).getJSONObject("data").getJSONArray("data")
								.getJSONObject(0).getJSONObject("group_info");
						popedom = object.getInt("popedom");
						object.getString("name");
						if (popedom == 1) {
							topbar.getTvRight().setVisibility(View.VISIBLE);
							topbar.getTvRight().setText(MyApp.getInstance().getResources().getString(R.string.ask));
							topbar.getTvRight().setTextColor(MyApp.getInstance().getResources().getColor(R.color.grey_black));
							topbar.getTvRight().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// popedom is checked again at click time. Only 1 opens
									// AskActitity with the help team id and the ask label, then
									// sends the HWA ask event.
									switch (popedom) {
									case 1:
										Intent init = new Intent(MyApp.getInstance(), AskActitity.class);
										init.putExtra(Constant.APP.GID, cardBigData.getHelpTeamId());
										init.putExtra(Constant.APP.GID, cardBigData.getHelpTeamId());
										init.putExtra(Constant.APP.ASK_LABEL, MyApp.getInstance().getResources().getString(R.string.ask));
										startActivity(init);
										String extendData = HWAUtils.getHWAString(MyApp.getInstance().getResources().getString(R.string.ask),
												HWAUtils.ASK, "", "", "", HWAUtils.ASK);
										HWAUtils.SendHWA(getActivity(), HWAUtils.ASK, extendData, HWAUtils.ASK);
										break;
									default:
										break;
									}
								}
							});
		
						} else {
							topbar.getTvRight().setVisibility(View.GONE);
						}
					} catch (Exception ex) {
					}
				}

				@Override
				public void onError(int errorType) {
				}
			}, map);
		}
	}

	@Override
	public void endLoadNoData() {
		containerFragment.endLoadNoData();
	}

	@Override
	public void failLoadData() {
		containerFragment.failLoadData();
	}

	@Override
	public AutoTabInfo getTabObject() {
		return tabInfo;
	}

	/**
	 * Creates the tab descriptor for the given index with its normal and selected icons;
	 * getTabObject returns null until this has run.
	 */
	@Override
	public void initAutoTab(int index) {
		tabInfo = new AutoTabInfo(index);
		Context context = MyApp.getInstance();
		tabInfo.setNormalDrawable(context.getResources().getDrawable(R.mipmap.tab_knowledge_normal));
		tabInfo.setSelectedDrawable(context.getResources().getDrawable(R.mipmap.tab_knowledge_selected));
	}
}
