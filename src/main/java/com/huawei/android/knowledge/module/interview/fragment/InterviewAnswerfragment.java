/*
 * Shows an interview's answers in a pull-to-refresh list and loads them one page at a time.
 * getData sends the page, a page size of 10, the list type and the weibo id of the last loaded
 * item. Its callback tags the raw response with the current loadMode and passes it to mHandler.
 * The handler parses the response with parseAnswerJson and then replaces or extends modelists
 * before handing the list to the adapter. The parse also stores the server's total answer count,
 * and checkPage compares that total with the loaded size to stop further paging.
 */
package com.huawei.android.knowledge.module.interview.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.interview.adapter.InterviewAnswerAdapter;
import com.huawei.android.knowledge.module.interview.entity.InterviewDetailsItemAnswer;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageActivity;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.InterViewPullToRefreshListView;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class InterviewAnswerfragment extends Fragment {
	private View root;
	/**
	 * num is sent as the page parameter. wId holds the weibo id of the last row shown and is sent
	 * as the wId parameter of the next request.
	 */
	private String num,wId;
	private int loadMode;
	private InterViewPullToRefreshListView lv_contain;
	private InterviewAnswerAdapter mAdapter;
	private List<InterviewDetailsItemAnswer> modelists = new ArrayList<InterviewDetailsItemAnswer>();
	private PageLoadingLayout loadingLayout;
	private InterviewDetailsPageActivity interActivity;
	/**
	 * answerCount is the total reported by the most recently parsed response. count is the copy
	 * taken after a refresh or first load, and it is the value checkPage uses.
	 */
	private int answerCount=0;
	private int count=0;
	
	/**
	 * Mode codes for a request. getData copies loadMode into msg.arg1 so the handler either
	 * replaces the list (MODE_REFRESH, MODE_FIRST_LOAD) or appends to it (MODE_LOAD_MORE).
	 */
	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD_MORE = 2;
	public static final int MODE_FIRST_LOAD = 3;
	
    //设置问答数
    public void setAnswerCount(int answerCount)
    {
    	this.answerCount=answerCount;
    }
    //判断是否为最底页
  	public boolean checkPage()
  	{
  		   // Returns true once the loaded rows reach the server total. For example, 20 loaded of
  		   // 25 gives false, so another page is requested, while 25 of 25 gives true. While count
  		   // is still 0, before any response, this is always true.
  		   if(modelists.size()>=count)
  			   return true;
  		   else
  		       return false;
  	}
  	
	/**
	 * The switch on msg.arg1 picks the branch, and any value other than the three modes is
	 * ignored. The response reaches this code through the handler's message queue, not straight
	 * from the network callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case MODE_REFRESH:
				try {
					loadingLayout.hide();
					List<InterviewDetailsItemAnswer> mlist =parseAnswerJson((String) msg.obj);
					count=getAnswerCount();
					// On refresh, a failed parse and an empty page both show the empty-answers
					// tip, and the rows already shown stay in place.
					if (mlist == null || mlist.isEmpty()) {
						loadingLayout.showCenterTips(R.mipmap.huida,R.string.load_answer);
						
					} else {
						modelists.clear();
						modelists.addAll(mlist);
						// The last item's weibo id becomes the wId sent with the next request.
						setwId(modelists.get(modelists.size()-1).getWeiboId());
						mAdapter.setAnswerData(modelists);
					}
					interActivity.setIsRefreshing(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MODE_LOAD_MORE:
				List<InterviewDetailsItemAnswer> mode = parseAnswerJson((String) msg.obj);
				
				if (mode == null || mode.isEmpty()) {
					// An empty or unparseable page tells the footer there is no more data.
					lv_contain.onPullUpReFreshNoMoreData();
				} else {
					// Only items not already in the list, as judged by the entity's equals, are
					// appended, so a page that overlaps the previous one adds no duplicates.
					for(InterviewDetailsItemAnswer item:mode){
						if(!modelists.contains(item)){
							modelists.add(item);
						}
					}
					setwId(modelists.get(modelists.size()-1).getWeiboId());
					mAdapter.setAnswerData(modelists);
					lv_contain.onPullUpRefreshComplete();
				}
				break;
			case MODE_FIRST_LOAD:
				loadingLayout.hide();
				List<InterviewDetailsItemAnswer> mlist =parseAnswerJson((String) msg.obj);
				count=getAnswerCount();
				// Unlike refresh, the first load tells a parse failure (null, shown as empty data)
				// apart from a valid but empty list (shown as the answer tip).
				if (mlist == null) {
					loadingLayout.showSmallLoadingEmptyData();
				} else if(mlist.isEmpty()){
					loadingLayout.showCenterTips(R.mipmap.huida,R.string.load_answer);
				}else{
					modelists.clear();
					modelists.addAll(mlist);
					setwId(modelists.get(modelists.size()-1).getWeiboId());
					mAdapter.setAnswerData(modelists);
				}
				interActivity.setIsRefreshing(true);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Stores data.answerCount first and then builds one entity per element of data.data.data. A
	 * missing object anywhere on that path, or a missing user or expend object on an item, throws
	 * inside the try, so the whole call returns null rather than a partial list.
	 */
	private List<InterviewDetailsItemAnswer> parseAnswerJson(String json){
		List<InterviewDetailsItemAnswer> modelist=new ArrayList<InterviewDetailsItemAnswer>();
		try{
			JSONObject jsonObject =new JSONObject(json);
			setAnswerCount(jsonObject.optJSONObject("data").optInt("answerCount"));
		JSONArray item=jsonObject.optJSONObject("data").optJSONObject("data").optJSONArray("data");
			for(int i=0;i<item.length();i++){
				InterviewDetailsItemAnswer model=new InterviewDetailsItemAnswer();
				jsonObject=item.optJSONObject(i);
				model.setContent(jsonObject.optString("source_content_all"));
				model.setFrom(jsonObject.optString("from"));
				model.setUpdate_time(jsonObject.optString("ctime"));
				JSONObject jsUser=jsonObject.optJSONObject("user");
				model.setNameCn(jsUser.optString("nameCn"));
				model.setUsernameId(jsUser.optString("userId"));
				model.setW3Id(jsUser.optString("w3Id"));
				model.setWeiboId(jsonObject.optString("weibo_id"));
				
				// If the nested expend object has empty content, the answer gets flag false.
				// Otherwise its content and its user's name and id are copied and the flag is
				// true.
				jsonObject=jsonObject.optJSONObject("expend");
				if(StringUtil.isEmpty(jsonObject.optString("source_content_all"))){
					model.setFlag(false);
					modelist.add(model);
				}
				else{
					model.setSource_content_all(jsonObject.optString("source_content_all"));
					jsonObject=jsonObject.optJSONObject("user");
					model.setName(jsonObject.optString("nameCn"));
					model.setUserId(jsonObject.optString("userId"));
					model.setFlag(true);
					modelist.add(model);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			modelist=null;
		}
		  return modelist;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be InterviewDetailsPageActivity, or this cast throws.
		interActivity=(InterviewDetailsPageActivity) getActivity();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_interview_list_answer, null);
		loadingLayout = (PageLoadingLayout) root.findViewById(R.id.fb_pl);
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the loading layout retries the request as a first load.
				loadingLayout.showLoading();
				setLoadMode(MODE_FIRST_LOAD);
				getData();
			}
		});
		lv_contain = (InterViewPullToRefreshListView) root.findViewById(R.id.fb_listView);
		lv_contain.setDividerHeight(0);
		lv_contain.setPullLoadEnabled(false);
		lv_contain.setScrollLoadEnabled(true);

		// Pulling down does nothing. Scroll loading triggers onPullUpToRefresh, which requests
		// another page only while checkPage says rows remain.
		lv_contain
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if(checkPage())
						   lv_contain.onPullUpReFreshNoMoreData();
						else{
						   setLoadMode(MODE_LOAD_MORE);
						   getData();
						}
					}
				});
		mAdapter=new InterviewAnswerAdapter(getActivity());
	    lv_contain.setAdapter(mAdapter);
	    // The request goes out before showLoading. Because the response is handled through
	    // mHandler's queue, the hide call in the handler comes after the spinner appears.
	    setLoadMode(MODE_FIRST_LOAD);
	    getData();
	    loadingLayout.showLoading();
		return root;
	}
	
	/**
	 * Refetches using whatever loadMode and wId are current, showing the spinner first.
	 */
	public void getLodingData(){
		loadingLayout.showLoading();
		getData();
	}
	
	/**
	 * Builds the request with question set to answer. onResponse only tags the result, and all
	 * parsing happens in mHandler.
	 */
	public void getData(){
		//得到回答数据
		Map<String, String> param=new HashMap<String, String>();
		param.put("page", String.valueOf(num));
		param.put("pageNum", "10");
		param.put("question", "answer");
		param.put("wId", wId);
		Logic.getInstance().getInterviewDetailsPageList(new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				Message msg = Message.obtain();
				msg.obj = result;
				// The mode is read when the response arrives, not when the request is sent, so a
				// setLoadMode call in between routes this response to the newer mode.
				switch (loadMode) {
				   case MODE_REFRESH:
					msg.arg1 = MODE_REFRESH;
					break;
				case MODE_LOAD_MORE:
					msg.arg1 = MODE_LOAD_MORE;
					break;
				case MODE_FIRST_LOAD:
					msg.arg1 = MODE_FIRST_LOAD;
					break;
				default:
					break;
				}
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(int errorType) {
				// Errors never reach mHandler. A refresh error calls setIsRefreshing(true) on the
				// activity, a load-more error marks the footer as failed, and a first-load error
				// chooses between a network failure view and a data failure view.
				switch (loadMode) {
				case MODE_REFRESH:
					interActivity.setIsRefreshing(true);
					break;
				//加载更多时
				case MODE_LOAD_MORE:
					lv_contain.onPullUpReFreshFail();
					break;
				case MODE_FIRST_LOAD:
					if(errorType==StateCode.NET_DISCONNECT)
					   loadingLayout.showSmallLoadingFail();
					else
					   loadingLayout.showSmallLoadingDataFail();
					break;
				default:
					break;
				}
			}
		}, param);
	}

	public InterViewPullToRefreshListView getListView() {
		return lv_contain;
	}

	public void setLoadMode(int loadMode) {
		this.loadMode = loadMode;
	}

	public void setwId(String wId) {
		this.wId=wId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
	
	/**
	 * The handler reads this right after parsing, and parsing has just overwritten it.
	 */
	public int getAnswerCount() {
		return answerCount;
	}
}
