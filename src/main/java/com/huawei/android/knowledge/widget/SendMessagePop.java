/*
 * Builds a full-screen popup offering three tappable options and shows it at once, anchored at the
 * bottom of the Activity's window. The constructor binds the views and styles options one and two
 * from the string map, then attaches the handlers. Each option closes the popup and then calls the
 * matching callback method. A tap on the background layout or the back key only closes it. No
 * method reopens the popup, since closePop drops the reference.
 */
package com.huawei.android.knowledge.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

import java.util.HashMap;

public class SendMessagePop{
	
	private Activity mActivity = null;
	private ImageView img = null;
	private PopupWindow pop = null;
	private HashMap<String, String> hashMap = null;
	private LinearLayout ll = null;
	private View view = null;
	
	private TextView one = null;
	private TextView two = null;
	private TextView three = null;
	private SendMessagePopCallBack callBack = null;
	
	public SendMessagePop (Activity acti , HashMap<String , String> hashMap , SendMessagePopCallBack callBack)
	{
		super();
		this.mActivity = acti;
		this.hashMap = hashMap;
		this.callBack = callBack;
		initView();
		action();
	}

	private void initView() 
	{
	
		view = ((LayoutInflater)mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_send_message, null);
		// Focusable in touch mode so the content view can receive the back key handled in
		// action().
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		pop.setFocusable(true);
		// Shown before the views are bound, anchored to the Activity's decor view.
		pop.showAtLocation(this.mActivity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		
		ll = (LinearLayout) view.findViewById(R.id.pop_send_message_ll);
		
		one = (TextView) view.findViewById(R.id.pop_send_message_one);
		two = (TextView) view.findViewById(R.id.pop_send_message_two);
		three = (TextView) view.findViewById(R.id.pop_send_message_three);
		
		// When a title key is present, its colour and size keys must also be present and
		// parseable, or the parse calls throw. For example, oneTitleSize "16" becomes 16 sp text.
		// Option three is never styled from the map.
		if (hashMap.containsKey("oneTitle")) {
			one.setText(hashMap.get("oneTitle"));
			one.setTextColor(Color.parseColor(hashMap.get("oneTitleColor")));
			one.setTextSize(Float.parseFloat(hashMap.get("oneTitleSize")));
		}
		
		if (hashMap.containsKey("twoTitle")) {
			two.setText(hashMap.get("twoTitle"));
			two.setTextColor(Color.parseColor(hashMap.get("twoTitleColor")));
			two.setTextSize(Float.parseFloat(hashMap.get("twoTitleSize")));
		}
	}

	private void action()
	{

		ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pop != null)
				{
					closePop();
				}
			}
		});
		
		view.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Back closes the popup and returns true so the event is consumed; all other keys
				// fall through.
				if((keyCode == KeyEvent.KEYCODE_BACK) )
				{
					closePop();
					return true;
				}
				return false;
			}
		});
		
		one.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePop();
				callBack.one();
			}
		});
		
		two.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePop();
				callBack.two();
			}
		});
		
		three.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closePop();
				callBack.three();
			}
		});
		
	}
	
	
	/**
	 * Nulling pop after dismiss turns the background tap handler, which checks for null, into a
	 * no-op once the popup has closed.
	 */
	private void closePop()
	{
		pop.dismiss();
		pop = null;
	}
	
	
	public interface SendMessagePopCallBack
	{
		public void one();
		public void two();
		public void three();
	}
	
}
