/*
 * Shows a paged list of notices fetched over HTTP and opens W3NoticeDetailActivity with the tapped
 * notice's id. onCreate calls initView before initData, because initView creates the list and
 * adapter that initData and the HTTP callbacks use. Each fetch sends the current page: pull-down
 * resets page to 1 and replaces the list, while pull-up increments it and appends. The What value
 * passed to getHttpData decides how the response is merged, and parseNotice turns the JSON reply
 * into Notice objects.
 */
package com.huawei.android.knowledge.module.w3notice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.HttpManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicHttpRequestParam;
import com.huawei.android.knowledge.common.What;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.w3notice.adapter.NoticeAdapter;
import com.huawei.android.knowledge.module.w3notice.entity.Notice;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.TopBar;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase.OnRefreshListener;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告列表
 */
public class W3Noticelist extends BaseActivity {
	private PageLoadingLayout tipview;
	private PullToRefreshListView listview;
	private NoticeAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place with clear and addAll, so the
	 * adapter sees new rows once notifyDataSetChanged is called.
	 */
	private List<Notice> list;
	/**
	 * One-based page number sent with each request; pull-down resets it, pull-up advances it, and
	 * a failed pull-up rolls it back.
	 */
	private int page;
	private String url = "http://w3m-beta.example/m/Service/InfoServlet";
	private TopBar topbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_w3notice_list);
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		page=1;
		
		// initView has just created this list empty, so on a fresh onCreate this branch starts a
		// REFRESH fetch of page 1.
		if(list.size() <=0){
			getHttpData(What.REFRESH);
		}else{
			adapter.notifyDataSetChanged();
			tipview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getHttpData(final What what) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Apart from the page, the request parameters are fixed: 30 items per request and method
		// "list".
		paramMap.put("id", "140581");
		paramMap.put("page", String.valueOf(page));
		paramMap.put("num", "30");
		paramMap.put("method", "list");
		PublicHttpRequestParam mParam= new PublicHttpRequestParam(paramMap, url);
		HttpManager.getInstance().asyncRequestString(mParam, new PublicHttpCallBack<String>() {

			@Override
			public void onResponse(String result) {
				// Starts as an empty list, so an invalid response or a failed parse falls through
				// to the empty-result branches below.
				List<Notice> tList = new ArrayList<Notice>();
				
				if (StringUtil.checkStringIsValid(result)) {
					tList = parseNotice(result);
				}
				switch (what) {
				case REFRESH:
					// An empty refresh keeps the rows already shown instead of clearing them.
					if (tList.size()>0) {
						list.clear();
						list.addAll(tList);
						adapter.notifyDataSetChanged();
					}
					tipview.setVisibility(View.GONE);
					break;
				case PULLUP:
					if (tList.size()>0) {
						list.addAll(tList);
						adapter.notifyDataSetChanged();
						listview.onPullUpRefreshComplete();
					}else{
						// An empty pull-up result marks the end of data; page stays advanced here,
						// unlike in onError.
						listview.onPullUpReFreshNoMoreData();
					}
					tipview.setVisibility(View.GONE);
					break;
				case PULLDOWN:
					// Pull-down replaces the whole list with the first page.
					if (tList.size()>0) {
						list.clear();
						list.addAll(tList);
						adapter.notifyDataSetChanged();
						listview.onPullDownRefreshComplete();
					}else{
						listview.onPullDownRefreshComplete();
					}
					tipview.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}

			@Override
			public void onError(int errorType) {
				switch (what) {
				case PULLUP:
					// Undoes the increment made in onPullUpToRefresh so that the next pull-up asks
					// for the same page. For example, if page 3 fails, page drops back to 2, and
					// the next pull-up requests 3 again.
					page--;
					listview.onPullUpRefreshComplete();
					tipview.setVisibility(View.GONE);
					break;
				case PULLDOWN:
					listview.onPullDownRefreshComplete();
					tipview.setVisibility(View.GONE);
					break;
				case REFRESH:
					tipview.setVisibility(View.GONE);
					
					break;

				default:
					break;
				}
				
			}
		});
		
	}
	
	/**
	 * 解析获得的公告信息
	 * @param result
	 */
	protected List<Notice> parseNotice(String result) {
		List<Notice> tList = new ArrayList<Notice>();
		try{
			JSONObject obj = new JSONObject(result);
			JSONArray list = obj.getJSONArray("List");
			// Reuses obj for each element. A missing or mistyped field in any element throws
			// JSONException, which ends the loop, and only the notices parsed before it are
			// returned.
			for(int i=0; i<list.length(); i++){
				obj = list.getJSONObject(i);
				
				tList.add(new Notice(obj.getLong("catalogId"),obj.getString("catalogName"),obj.getString("date"),obj.getString("id"),obj.getString("ismobileaccess"),obj.getString("name"),obj.getInt("totalNum")));
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return tList;
	}

	private void initView() {
		topbar = (TopBar) findViewById(R.id.topbar);
		topbar.setMiddleTitle(getResources().getString(R.string.title_w3notice));
		listview = (PullToRefreshListView) findViewById(R.id.list);
		tipview = (PageLoadingLayout) findViewById(R.id.tip);
		listview.setDivider(getResources().getDrawable(R.color.gray));
		listview.setPullLoadEnabled(false);
		listview.setScrollLoadEnabled(true);

		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts again from the first page.
				page = 1;
				getHttpData(What.PULLDOWN);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				getHttpData(What.PULLUP);
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(W3Noticelist.this,W3NoticeDetailActivity.class);
				// Passes the tapped notice's id to the detail screen as the "id" extra.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
		
		
		// Created here rather than at the declaration, so initData and the HTTP callbacks must run
		// after initView.
		list=new ArrayList<Notice>();
		adapter=new NoticeAdapter(list);
		listview.setAdapter(adapter);
	}

}
