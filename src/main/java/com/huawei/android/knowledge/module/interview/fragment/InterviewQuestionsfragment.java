/*
 * Shows the questions asked in an interview as a paged pull-to-refresh list and follows the same
 * flow as the answer list. getData requests ten items with question set to question, along with
 * the weibo id of the last shown item. Its callback tags the raw text with loadMode and hands it
 * to mHandler. The handler parses the text with parseQuestionJson, which also records the askCount
 * total. It then replaces modelists on a first load or refresh and merges new items on load more.
 * checkPage compares the loaded size with that total to decide whether scrolling may fetch again.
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
import com.huawei.android.knowledge.module.interview.adapter.InterviewQuestionsAdapter;
import com.huawei.android.knowledge.module.interview.entity.InterviewDetailsItemQuestion;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageActivity;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.InterViewPullToRefreshListView;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面试问题Fragment
 */
 @SuppressLint("HandlerLeak")
public class InterviewQuestionsfragment extends Fragment {
	private View root;
	private int loadMode;
	/**
	 * num goes out as the page parameter. wId is overwritten with the last row's weibo id after
	 * each non-empty page and goes out with the next request.
	 */
	private String num,wId;
	private String channelId;
	private InterViewPullToRefreshListView lv_contain;
	private InterviewQuestionsAdapter mAdapter;
	private List<InterviewDetailsItemQuestion> modelists=new ArrayList<InterviewDetailsItemQuestion>();
	private PageLoadingLayout loadingLayout;
	private InterviewDetailsPageActivity interActivity;
	/**
	 * Every parse rewrites askCount, while count only takes its value after a refresh or first
	 * load.
	 */
	private int askCount=0;
	private int count=0;
	
	/**
	 * Mode codes. getData copies loadMode into msg.arg1; MODE_REFRESH and MODE_FIRST_LOAD
	 * replace the list and MODE_LOAD_MORE appends to it.
	 */
	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD_MORE = 2;
	public static final int MODE_FIRST_LOAD = 3;
    //判断是否为最底页
	public boolean checkPage()
	{
		   // Once the list size reaches count, for example 10 of 10, no more pages are fetched.
		   // Because count starts at 0, this check passes until the first response sets it.
		   if(modelists.size()>=count)
			   return true;
		   else
		       return false;
	}
	/**
	 * The switch has no default branch, so an arg1 that matches none of the three modes leaves the
	 * view unchanged.
	 */
	private Handler mHandler= new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.arg1){
		      case MODE_REFRESH:
		    	try{
				loadingLayout.hide();
				List<InterviewDetailsItemQuestion> mlist=parseQuestionJson((String)msg.obj);
				count=getAskCount();
				// On refresh, a null or empty result shows the questions tip but keeps the
				// existing rows.
				if(mlist==null || mlist.isEmpty()){
					loadingLayout.showCenterTips(R.mipmap.tiwen,R.string.load_questions);
				}
				else{
					modelists.clear();
					modelists.addAll(mlist);
					setwId(modelists.get(modelists.size()-1).getWeiboId());
					mAdapter.setQuestionsData(modelists);
				}
				interActivity.setIsRefreshing(true);
		    	}catch (Exception e) {
					e.printStackTrace();
				}
				break;
		
		    case MODE_LOAD_MORE:
				List<InterviewDetailsItemQuestion> mode=parseQuestionJson((String)msg.obj);
				if(mode==null || mode.isEmpty()){
					lv_contain.onPullUpReFreshNoMoreData();
					}
			    else{
					// Appends only entities not already present by equals, so an overlapping page
					// adds nothing twice. The cursor then moves to the new last row.
					for(InterviewDetailsItemQuestion item:mode){
						if(!modelists.contains(item)){
							modelists.add(item);
						}
					}
					setwId(modelists.get(modelists.size()-1).getWeiboId());
					mAdapter.setQuestionsData(modelists);
					lv_contain.onPullUpRefreshComplete();
				}
				break;
		    case MODE_FIRST_LOAD:
				loadingLayout.hide();
				List<InterviewDetailsItemQuestion> mlist1=parseQuestionJson((String)msg.obj);
				count=getAskCount();
				// A null result means the JSON path could not be read and shows the empty-data
				// view. An empty array shows the questions tip instead.
				if(mlist1==null){
					loadingLayout.showSmallLoadingEmptyData();
				}
				else if(mlist1.isEmpty()){
					loadingLayout.showCenterTips(R.mipmap.tiwen,R.string.load_questions);
				}
				else{
					modelists.clear();
					modelists.addAll(mlist1);
					setwId(modelists.get(modelists.size()-1).getWeiboId());
					mAdapter.setQuestionsData(modelists);
				}
				interActivity.setIsRefreshing(true);
				break;
			}
		}
	};
	
	/**
	 * 解析json数据
	 * */
	private List<InterviewDetailsItemQuestion> parseQuestionJson(String json){
		// Reads data.askCount and then maps each element of data.data.data to an entity holding
		// content, time, source and the user's w3Id, name and id. A missing user object or path
		// segment throws inside the try, and the method returns null for the whole page.
		List<InterviewDetailsItemQuestion> modelist=new ArrayList<InterviewDetailsItemQuestion>();
		try{
			JSONObject jsonObject =new JSONObject(json).optJSONObject("data");
			setAskCount(jsonObject.optInt("askCount"));
			JSONArray item=jsonObject.optJSONObject("data").optJSONArray("data");
			for(int i=0;i<item.length();i++){
				InterviewDetailsItemQuestion model=new InterviewDetailsItemQuestion();
				jsonObject=item.optJSONObject(i);
				model.setWeiboId(jsonObject.optString("weibo_id"));
				model.setContent(jsonObject.optString("source_content_all"));
				model.setTime(jsonObject.optString("ctime"));
				model.setFrom(jsonObject.optString("from"));
				jsonObject=jsonObject.optJSONObject("user");
				model.setW3Id(jsonObject.optString("w3Id"));
				model.setName(jsonObject.optString("nameCn"));
				model.setUserId(jsonObject.optString("userId"));
				modelist.add(model);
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root=inflater.inflate(R.layout.fragment_interview_list_question, null);
		
		loadingLayout=(PageLoadingLayout) root.findViewById(R.id.fb_pl);
		// Tapping the loading layout restarts the first load.
		loadingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				setLoadMode(MODE_FIRST_LOAD);
				getData();
			}
		});
		
		lv_contain =(InterViewPullToRefreshListView)root.findViewById(R.id.ft_listView);
		lv_contain.setDividerHeight(0);
		lv_contain.setDivider(null);
		lv_contain.setPullLoadEnabled(false);
		lv_contain.setScrollLoadEnabled(true);

		lv_contain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(checkPage())
				   lv_contain.onPullUpReFreshNoMoreData();
				else{
				   setLoadMode(MODE_LOAD_MORE);
				   getData();
				}
			}
		});
		// Unlike the answer list, this adapter also receives the inner ListView taken from
		// lv_contain.
		mAdapter=new InterviewQuestionsAdapter(interActivity,lv_contain.getmListView());
	    lv_contain.setAdapter(mAdapter);
		
		// The request goes out before showLoading. Because the result passes through mHandler's
		// queue, it is handled after the spinner appears.
		setLoadMode(MODE_FIRST_LOAD);
		getData();
		loadingLayout.showLoading();
		return root;
	}
	
	/**
	 * Reloads with the current mode and cursor after showing the spinner.
	 */
	public void getLodingData(){
		loadingLayout.showLoading();
		getData();
	}
	
	  public void getData(){
		  Map<String, String> param = new HashMap<String,String>();
		  param.put("page", String.valueOf(num));
		  param.put("pageNum", "10");
		  param.put("question", "question");
	      param.put("wId",wId);
	      Logic.getInstance().getInterviewDetailsPageList(new PublicHttpCallBack<String>() {
			@Override
			public void onResponse(String result) {
				Message msg=Message.obtain();
				msg.obj=result;
				// The mode is read when the response arrives, so the most recent setLoadMode call
				// decides the branch. An unknown mode leaves arg1 at the value of the obtained
				// message, which the handler's switch does not match.
				switch(loadMode){
				case MODE_REFRESH:
					msg.arg1=MODE_REFRESH;
					break;
				case MODE_LOAD_MORE:
					msg.arg1=MODE_LOAD_MORE;
					break;
				case MODE_FIRST_LOAD:
					msg.arg1=MODE_FIRST_LOAD;
					break;
				}
				mHandler.sendMessage(msg);
			}
			@Override
			public void onError(int errorType) {
				// Failures skip the handler and update the view directly according to the current
				// mode. Only the first load tells a disconnected network apart from other errors.
				switch(loadMode){
				case MODE_REFRESH:
					interActivity.setIsRefreshing(true);
					break;
				case MODE_LOAD_MORE:
					lv_contain.onPullUpReFreshFail();
					break;
				case MODE_FIRST_LOAD:
					if(errorType==StateCode.NET_DISCONNECT)
					   loadingLayout.showSmallLoadingFail();
					else
					   loadingLayout.showSmallLoadingDataFail();
					break;
				}

			}
		}, param);
	}
	  
    public InterViewPullToRefreshListView getListView(){
    	return lv_contain;
    }
	public void setLoadMode(int loadMode) {
		this.loadMode = loadMode;
	}
	public void setwId(String wId){
		this.wId=wId;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	
	/**
	 * 获取频道Id
	 * */
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * Holds the total from the latest parse, and the handler copies it into count.
	 */
	public int getAskCount() {
		return askCount;
	}
	public void setAskCount(int askCount) {
		this.askCount = askCount;
	}

}
