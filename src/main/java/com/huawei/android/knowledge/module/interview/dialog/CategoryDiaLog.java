/*
 * Shows a wheel picker of interview categories in a dialog, led by a fixed "all" entry with id 0,
 * and hands the picked id to ExploreActivity on OK. Construction builds the views first and the
 * data second, because loading touches the wheel, its adapter and the loading layout. Categories
 * come from the local table while the last network fetch is under seven days old and the table is
 * not empty, and from the network otherwise. Network results and errors are posted to a Handler,
 * which updates the list, the stored fetch time and the table. The last wheel position lives in a
 * static field, so it carries across dialog instances.
 */
package com.huawei.android.knowledge.module.interview.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.module.interview.dao.InterviewCategoryDao;
import com.huawei.android.knowledge.module.interview.dao.impl.InterviewCategoryDaoImpl;
import com.huawei.android.knowledge.module.interview.entity.InterviewCategoryItem;
import com.huawei.android.knowledge.module.interview.ui.ExploreActivity;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.SearchLog;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.widget.PageLoadingLayout;
import com.huawei.android.knowledge.widget.wheelview.OnWheelChangedListener;
import com.huawei.android.knowledge.widget.wheelview.WheelView;
import com.huawei.android.knowledge.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "HandlerLeak" })
public class CategoryDiaLog implements AdapterView.OnItemClickListener, android.view.View.OnClickListener{
	private Context context;
	private Dialog dialog;
	private View content;
	private WheelView wheelView;
	// This first list only feeds the adapter built in initView; initData swaps in a new list,
	// which notifiyView then pushes to the adapter.
	private List<InterviewCategoryItem> list =new ArrayList<InterviewCategoryItem>();
	private ArrayWheelAdapter cadapter;
	private PageLoadingLayout exception_layout;
	private Button btn_ok;
	private Button btn_cancel;
	private InterviewCategoryDao dao;

	// Codes carried in Message.arg1 that tell cHandler which outcome to show.
	private final int DEF = 1;
	private final int LOAD_FAILD = 2;
	private final int LOAD_DATA_FAILD = 4;
	private final int EMPTY = 3;

	private int categoryId;
	
	private DialogInterface.OnShowListener onShowListener;
	
	private DialogInterface.OnDismissListener onDismissListener;
	
	private static int position;
	
	public CategoryDiaLog(Context context) {
		this.context = context;
		
		initView();
		initData();
	}
	
	 // Hands the current list to the adapter, since initData replaced the list the adapter was
	 // built with, then restores the remembered wheel position and hides the loading layout.
	 private void notifiyView() {
		 cadapter.setData(list);
		 wheelView.requestLayout();
		 wheelView.setCurrentItem(position);
		 
		 exception_layout.setVisibility(View.GONE);
	 }
	 
	 // Created with no Looper argument, so it runs on the thread that constructed the dialog;
	 // network callbacks reach the views only through it.
	 private Handler cHandler =new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case DEF:
					@SuppressWarnings("unchecked")
					List<InterviewCategoryItem> dataList = (List<InterviewCategoryItem>)msg.obj;
					
					// Replaces whatever follows the "all" entry already in list.
					list.subList(1, list.size()).clear();
					list.addAll(dataList);
					notifiyView();
					// Only a network load stamps the cache time, so the 7-day age counts from the
					// last fetch.
					SharePreferenceUtil.putSpLongValue(context, "interview_category_time","last_time", DateUtil.getPhoneCurrentTime());
					// The table is rewritten on a worker thread with the same list, an empty one
					// included, so a successful but empty reply empties the cache too.
					reFreshDb(dataList);
					break;

				case EMPTY:
					exception_layout.showNoData();
					break;
				case LOAD_FAILD:
					exception_layout.showLoadingFail();
					break;	
				case LOAD_DATA_FAILD:
					exception_layout.showLoadingDataFail();
					break;
				default:
					break;
				}
			}
		};
		  protected void reFreshDb(final List<InterviewCategoryItem> dataList) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						 // Deleting first leaves the table holding only this fetch; insertAll then
						 // writes one row per item.
						 dao.deleteAll();
						 dao.insertAll(dataList);
					}
				}).start();
				
			}
	   
		 // Expects JSON with data.items as an array of objects that each carry id and title. Any
		 // parse failure, such as a missing key, gives EMPTY with an empty list. An empty items
		 // array still gives DEF with an empty list, which clears the wheel back to the "all"
		 // entry.
		 private Message parSing(String result) {
				Message msg = Message.obtain();
				List<InterviewCategoryItem> list;
				SearchLog.i("category list= "+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject data = jsonObject.getJSONObject("data");

					list = new ArrayList<InterviewCategoryItem>();
					
					JSONArray arr = data.getJSONArray("items");

					for (int i = 0; i < arr.length(); i++) {
						InterviewCategoryItem item = new InterviewCategoryItem();
						
						item.setId(arr.getJSONObject(i).getInt("id"));
						item.setTitle(arr.getJSONObject(i).getString("title"));

						list.add(item);
					}
					msg.arg1 = DEF;
				} catch (Exception e) {
					msg.arg1 = EMPTY;
					list = Collections.emptyList();
				}
				msg.obj = list;
				return msg;
			}
		public void show(){
			if(dialog !=null){
				dialog.show();
			}
		}
		
		public void hide(){
			if(dialog!=null){
				dialog.dismiss();
			}
		}

		private void initView() {
			dialog =new Dialog(context,R.style.category_dialog);
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface arg0) {
					if(onShowListener!=null){
						onShowListener.onShow(arg0);
					}
				}
			});
			
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(onDismissListener!=null){
						onDismissListener.onDismiss(dialog);
					}
				}
			});
			Window window =dialog.getWindow();
			window.setGravity(Gravity.CENTER_VERTICAL);
			
			WindowManager manager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay();
			
			WindowManager.LayoutParams params =window.getAttributes();
			params.width =context.getResources().getDimensionPixelSize(R.dimen.category_wheel_width);
			window.setAttributes(params);
			
			content =LayoutInflater.from(context).inflate(R.layout.category, null);
			dialog.setContentView(content);
			dialog.setCanceledOnTouchOutside(true);
			
			wheelView = (WheelView) content.findViewById(R.id.wheelView);
			wheelView.setCyclic(false);
			cadapter = new ArrayWheelAdapter(context, list);
			wheelView.setViewAdapter(cadapter);
			wheelView.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// newValue indexes the shared list, so index 0 picks the "all" entry with id
					// 0.
					categoryId =list.get(newValue).getId();
					position = newValue;
				}

			});
			exception_layout =  (PageLoadingLayout) content.findViewById(R.id.exception_layout);
			exception_layout.setOnClickListener(this);
			exception_layout.setBackgroundColor(0x00000000);
			exception_layout.setVisibility(View.VISIBLE);
			btn_ok =(Button) content.findViewById(R.id.ok);
			btn_ok.setOnClickListener(this);
			btn_cancel =(Button) content.findViewById(R.id.cancel);
			btn_cancel.setOnClickListener(this);
			
			
		}
		private void initData() {
			dao =InterviewCategoryDaoImpl.getInstance();
			list = new ArrayList<InterviewCategoryItem>();
			 list.add(new InterviewCategoryItem(0,context.getResources().getString(R.string.quanbu)));
		    long lastTime = SharePreferenceUtil.getSpLongValue(context,"interview_category_time","last_time");
		    // 7*24*3600*1000 is 604,800,000 ms, which fits in an int; a fetch stamped eight days
		    // ago (691,200,000 ms) exceeds it and goes to the network.
		    if(DateUtil.getPhoneCurrentTime() - lastTime >7*24*3600*1000){
		    	readFromHttp();
		    }else{
		    	List<InterviewCategoryItem> dataList =readDataFromDb();
		    	list.addAll(dataList);
		    	// Size 1 means only the "all" entry, so an empty table still falls back to the
		    	// network even inside the seven days.
		    	if(list.size()>1){
		    	notifiyView();
		    	}else{
		    		readFromHttp();
		    	}
		    }
			
		}
        private List<InterviewCategoryItem> readDataFromDb() {
			return dao.queryAll();
		}
        /**
         * 从网络读取分类数据
         */
        private void readFromHttp() {
			Logic.getInstance().getInterviewCategory(new PublicHttpCallBack<String>() {

				@Override
				public void onResponse(String response) {
					Message msg = parSing(response);
					cHandler.sendMessage(msg);
				}

				@Override
				public void onError(int errorType) {
					Message msg = Message.obtain();
					// 259: 网络错误
					if(errorType==StateCode.NET_DISCONNECT){
						msg.arg1 = LOAD_FAILD;
					}else{
						msg.arg1 = LOAD_DATA_FAILD;
					}
					cHandler.sendMessage(msg);
				}
			}, null);
		
			exception_layout.showLoading();
		}
		
        @Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the loading layout starts another network load.
			case R.id.exception_layout:  
				readFromHttp();
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;
			case R.id.ok:
				((ExploreActivity)context).setCategoryId(categoryId);
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
			categoryId =list.get(index).getId();
		}


}
