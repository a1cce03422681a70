/*
 * Base FragmentActivity with the same shared setup as BaseActivity: portrait lock, SafeBrowser
 * start and shutdown, screenshot blocking, StatService reporting, language sync from the saved
 * preference, and theming. onPause clears the clipboard and onResume restores it. Every progress
 * dialog is recorded so that dismissProgressDialog can close them all together. Unlike
 * BaseActivity, the theme is applied both before and after super.onCreate, and the image variant
 * of showProgressDialog also animates its icon. BaseFragment relies on this class having set the
 * theme and reuses the host's inflater directly.
 */
package com.huawei.android.knowledge.module.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.utility.tool.BundleUtils;
import com.huawei.android.knowledge.utility.tool.SafeBrowserUtil;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.fsm.IFileViewUtil;
import com.huawei.it.hwa.android.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity
{
	
	/**
	 * Set in onCreate after super.onCreate; StatService uses it in onPause and onResume.
	 */
	protected FragmentActivity context;

	protected Logic logic;
	/**
	 * Starts at 0, so the first launch passes the throttle; it changes only when a launch is
	 * accepted.
	 */
	private long lastStartTime;
	
	/**
	 * Holds every dialog opened by either showProgressDialog until dismissProgressDialog clears
	 * it.
	 */
	private List<Dialog> list = new ArrayList<Dialog>();

	@Override
	protected void onCreate(Bundle arg0)
	{
	    // Orientation and theme are set before super.onCreate so the FragmentActivity starts up
	    // with them already in place; the theme is applied again after the language step.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定屏幕竖向
		MyApp.getInstance().setTheme(ThemeUtils.getTheme());
		setTheme(ThemeUtils.getTheme());
		
		super.onCreate(arg0);
        SafeBrowserUtil.initSafeBrowser(this);// 初始化SafeBrowser
        
		this.context = this;
		
		// Sends the signed-in user's ID from MyApp together with the context assigned just above.
		StatService.sendUserId(context, MyApp.getInstance().getUserW3id());
		
		BundleUtils.disAbleScreenShot(this);// 禁止截屏
		
		logic = Logic.getInstance();
        // Reads the saved language from key "lang" in the "language" preferences; an empty default
        // means nothing was saved.
        String localLanguage = SharePreferenceUtil.getSpStringValue(MyApp.getInstance(),
                "language", "lang", "");
        if (StringUtil.checkStringIsValid(localLanguage)) {
            // An English app with a saved "zh_CN" or "zh" (any case) switches to Chinese, and a
            // Chinese app with any other saved value switches to English. A value that
            // checkStringIsValid rejects changes nothing.
            if (MyApp.getInstance().isEnglish() && (("zh_CN").equals(localLanguage) || ("zh").equalsIgnoreCase(localLanguage))) {
                MyApp.getInstance().setLanguage(this, "zh");
            } else if ((!MyApp.getInstance().isEnglish())
                    && (!("zh_CN").equals(localLanguage) && !("zh").equalsIgnoreCase(localLanguage))) {
                MyApp.getInstance().setLanguage(this, "en");
            }
        }
        // The theme is applied again after any language change, so later inflation in subclasses
        // uses it.
        MyApp.getInstance().setTheme(ThemeUtils.getTheme());
        setTheme(ThemeUtils.getTheme());
	}
	
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SafeBrowserUtil.destroySafeBrowser(this);// 销毁SafeBrowser
    }

    // 切换到后台清除粘贴板数据
    @Override
    protected void onPause() {
        // The clipboard is cleared before super.onPause; onResume restores it when the screen
        // returns.
        IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
        fileViewUtil.clearClipboard(this);
        StatService.onPause(context,null, false);
        super.onPause();
    }

    // 切换到前台恢复粘贴板数据
    @Override
    protected void onResume() {
        IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
        fileViewUtil.restoreClipboard(this);
        StatService.onResume(context,null, false);
        super.onResume();
    }
	
	/**
	 * A null content keeps the layout text; any other content gets an ellipsis added, and an empty
	 * string is then hidden. Each call adds another full-screen, bottom-anchored dialog to the
	 * list.
	 */
	public void showProgressDialog(String content)
	{
		final Dialog alertDialog = new Dialog(this, R.style.alert_dialog);
		RelativeLayout rlLayout=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.prompt_alert_dialog, null);

		alertDialog.setCanceledOnTouchOutside(false);
		TextView tvWarning = (TextView) rlLayout.findViewById(R.id.tv_warning_text);
		if (content != null) {
			tvWarning.setText(content+ "\u2026");
		}
		if ("".equals(content)) {
			tvWarning.setVisibility(View.GONE);
		}
		
		ImageView ivIcon = (ImageView) rlLayout.findViewById(R.id.iv_warming_icon);
		// 添加图标动画效果
		ivIcon.setImageResource(R.mipmap.loadding);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading);
		ivIcon.startAnimation(anim);
		alertDialog.setContentView(rlLayout);
		// 设置大小
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = display.getWidth();
		layoutParams.height = display.getHeight();
		window.setAttributes(layoutParams);
		alertDialog.show();
		list.add(alertDialog);
	}
	
	/**
	 * Uses the alert_dialog layout without an ellipsis; an imageId of 0 falls back to the loading
	 * image, and the icon is animated in both cases.
	 */
	public void showProgressDialog(String content,int imageId)
	{
		final Dialog alertDialog = new Dialog(this, R.style.alert_dialog);
		RelativeLayout rlLayout=(RelativeLayout) LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);

		alertDialog.setCanceledOnTouchOutside(false);
		TextView tvWarning = (TextView) rlLayout.findViewById(R.id.tv_warning_text);
		if (content != null) {
			tvWarning.setText(content);
		}
		
		ImageView ivIcon = (ImageView) rlLayout.findViewById(R.id.iv_warming_icon);
		if(imageId != 0)
		ivIcon.setImageResource(imageId);
		else
		ivIcon.setImageResource(R.mipmap.loadding);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading);
		ivIcon.startAnimation(anim);
		alertDialog.setContentView(rlLayout);
		// 设置大小
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager windowManager = ((Activity)context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = display.getWidth();
		layoutParams.height = display.getHeight();
		window.setAttributes(layoutParams);
		alertDialog.show();
		list.add(alertDialog);
	}
	
	
	
	/**
	 * Dismisses the dialogs that are still showing, then empties the list whether or not any were
	 * showing.
	 */
	public void dismissProgressDialog()
	{
		if (list.size() > 0)
		{
			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i).isShowing())
				{
					list.get(i).dismiss();
				}
			}
			list.clear();
		}
	}
	
    /**
     * 禁止快速点击事件的。可以继承，复写方法控制。
     */
    protected boolean filterDoubleClick() {
        // True turns on the launch throttle; a subclass can return false to let every launch
        // through.
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (filterDoubleClick()) {
            if (System.currentTimeMillis() - lastStartTime >= Constant.APP.START_ACTIVITY_OFFSET) {
                lastStartTime = System.currentTimeMillis();
                super.startActivityForResult(intent, requestCode);
            }
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // MyApp is updated before super handles the change.
        MyApp.getInstance().setNewConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
