/*
 * Bottom-anchored dialog with up to three text rows whose labels come from the constructor.
 * initDialog inflates the layout, hides each row whose label is empty and sizes the window to the
 * full display width, and show rebuilds the dialog if none exists. Taps are passed on by row to
 * the OnBottomSelectDialogSelectListener without closing the dialog, so the caller decides when to
 * dismiss it.
 */
package com.huawei.android.knowledge.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.R;

/**
 * 底部弹出对话框，提供选项选择
 */
public class BottomSelectDialog implements View.OnClickListener{
	private Context context;
	
	private Dialog dialog;
	
	private TextView tvOne, tvTwo, tvThree;
	
	private View vDiviver;
	
	private String tips0, tips1, tips2;
	
	private OnBottomSelectDialogSelectListener listener;
	
	/**
	 * context must be an Activity, because initDialog casts it to get the display width; a null or
	 * empty label hides its row.
	 */
	public BottomSelectDialog(Context context, String tips0, String tips1, String tips2) {
		this.context = context;
		this.tips0 = tips0;
		this.tips1 = tips1;
		this.tips2 = tips2;
		initDialog();
	}
	
	public void show() {
		if(dialog == null) {
			initDialog();
		}
		dialog.show();
	}
	
	public void dismiss() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void initDialog() {
		dialog = new Dialog(context, R.style.photo_dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_select_photo, null);
		tvOne = (TextView) layout.findViewById(R.id.item_one);
		tvTwo = (TextView) layout.findViewById(R.id.item_two);
		tvThree = (TextView) layout.findViewById(R.id.item_three);
		vDiviver = layout.findViewById(R.id.divider);
		
		// These run after all views are found and before the click listeners are attached; each
		// one hides its row when its label is empty.
		setTopTips();
		setMiddleTips();
		setBottomTips();
		
		tvOne.setOnClickListener(this);
		tvTwo.setOnClickListener(this);
		tvThree.setOnClickListener(this);
        
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        
		WindowManager wm = ((Activity)context).getWindowManager();
		Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        lp.width = d.getWidth();
        window.setAttributes(lp);
	}
	
	private void setTopTips() {
		if(!TextUtils.isEmpty(tips0)) {
			tvOne.setText(tips0);
		} else {
			tvOne.setVisibility(View.GONE);
			// The divider is hidden when either the top or the middle label is empty.
			vDiviver.setVisibility(View.GONE);
		}
	}
	
	private void setMiddleTips() {
		if(!TextUtils.isEmpty(tips1)) {
			tvTwo.setText(tips1);
		} else {
			tvTwo.setVisibility(View.GONE);
			vDiviver.setVisibility(View.GONE);
		}
	}
	
	private void setBottomTips() {
		if(!TextUtils.isEmpty(tips2)) {
			tvThree.setText(tips2);
		} else {
			// An empty bottom tip hides the row.
			tvThree.setVisibility(View.GONE);
		}
	}
	
	/**
	 * These colour setters take a colour value, not a resource id, and work any time after
	 * construction because initDialog already ran.
	 */
	public void setTopTipsColor(int color) {
		tvOne.setTextColor(color);
	}
	
	public void setMiddleTipsColor(int color) {
		tvTwo.setTextColor(color);
	}
	
	public void setBottomTipsColor(int color) {
		tvThree.setTextColor(color);
	}

	public void setOnSelectedListener(OnBottomSelectDialogSelectListener listener) {
		this.listener = listener;
	}
	
	public interface OnBottomSelectDialogSelectListener {
		public void onSelectedTop();
		public void onSelectedMiddle();
		public void onSelectedBottom();
	}

	@Override
	public void onClick(View view) {
		// Without a listener taps are ignored, and no case dismisses the dialog.
		if(listener != null) {
			switch (view.getId()) {
			case R.id.item_one:
				listener.onSelectedTop();
				break;
			case R.id.item_two:
				listener.onSelectedMiddle();
				break;
			case R.id.item_three:
				listener.onSelectedBottom();
				break;
			default:
				break;
			}
			
		}
	}

}
