/*
 * Base Activity that subclasses extend to get shared setup. onCreate locks portrait, starts
 * SafeBrowser, blocks screenshots, reports the user to StatService, matches the app language to
 * the saved preference and applies the theme; onDestroy shuts SafeBrowser down. onPause clears the
 * clipboard and onResume restores it, each reporting to StatService before calling super. Each
 * progress dialog is recorded in a list so that dismissProgressDialog can close all of them
 * together. startActivityForResult drops a launch that comes sooner than
 * Constant.APP.START_ACTIVITY_OFFSET milliseconds after the last accepted one, unless
 * filterDoubleClick returns false.
 */
package com.huawei.android.knowledge.module.base.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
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
public class BaseActivity extends Activity
{
    /**
     * Set to this in onCreate and returned by getActivity; it is null until onCreate has run.
     */
    protected Activity context;

    protected Logic logic;
    /**
     * Starts at 0, so the first launch always passes the time check in startActivityForResult; it
     * is updated only when a launch is accepted.
     */
    private long lastStartTime;

    /**
     * Every dialog either showProgressDialog creates is added here and kept until
     * dismissProgressDialog clears the list.
     */
    private List<Dialog> list = new ArrayList<Dialog>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定屏幕竖向
        SafeBrowserUtil.initSafeBrowser(this);// 初始化SafeBrowser
        BundleUtils.disAbleScreenShot(this);// 禁止截屏
        // Must be set before the StatService call below, which receives context.
        this.context = this;
        StatService.sendUserId(context, MyApp.getInstance().getUserW3id());
        logic = Logic.getInstance();

        // Reads key "lang" from the "language" preferences, with an empty default when no language
        // was saved.
        String localLanguage = SharePreferenceUtil.getSpStringValue(MyApp.getInstance(), "language", "lang", "");
        if (StringUtil.checkStringIsValid(localLanguage)) {
            // An English app with a saved "zh_CN" or "zh" (any case, such as "ZH") switches to
            // Chinese. A Chinese app with any other saved value, such as "en_US", switches to
            // English. A matching pair, or a value that checkStringIsValid rejects, leaves the
            // language as it is.
            if (MyApp.getInstance().isEnglish() && (("zh_CN").equals(localLanguage)||("zh").equalsIgnoreCase(localLanguage)) ) {
                MyApp.getInstance().setLanguage(this, "zh");
            } else if ((!MyApp.getInstance().isEnglish()) && (!("zh_CN").equals(localLanguage) && !("zh").equalsIgnoreCase(localLanguage))) {
                MyApp.getInstance().setLanguage(this, "en");
            }
        }
        // Applied after super.onCreate and the language step, so a subclass that calls
        // setContentView after super.onCreate inflates its views with this theme.
        MyApp.getInstance().setTheme(ThemeUtils.getTheme());
        setTheme(ThemeUtils.getTheme());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SafeBrowserUtil.destroySafeBrowser(this);//销毁SafeBrowser
    }
    // 切换到后台清除粘贴板数据
    @Override
    protected void onPause()
    {
        // The clipboard is cleared before super.onPause, so its contents are gone while the screen
        // is in the background; onResume restores them.
        IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
        fileViewUtil.clearClipboard(this);
        StatService.onPause(context, null, false);
        super.onPause();
    }

    // 切换到前台恢复粘贴板数据
    @Override
    protected void onResume()
    {
        IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
        fileViewUtil.restoreClipboard(this);
        // Reports to StatService before super.onResume, mirroring the order used in onPause.
        StatService.onResume(context, null, false);
        super.onResume();
    }

    public Activity getActivity()
    {
        return context;
    }

    /**
     * A null content leaves the layout's default text; any other value gets an ellipsis added, for
     * example "Loading" becomes "Loading…". An empty string still receives the ellipsis but the
     * text view is then hidden. Each call creates and records a new dialog, so two calls show two
     * dialogs.
     */
    public void showProgressDialog(String content)
    {
        final Dialog alertDialog = new Dialog(this, R.style.alert_dialog);
        RelativeLayout rlLayout = (RelativeLayout)LayoutInflater.from(context)
                .inflate(R.layout.prompt_alert_dialog, null);

        // Touching outside does not close the dialog; dismissProgressDialog is the way the code
        // shown closes it.
        alertDialog.setCanceledOnTouchOutside(false);
        TextView tvWarning = (TextView)rlLayout.findViewById(R.id.tv_warning_text);

        if (content != null)
        {
            tvWarning.setText(content + "\u2026");
        }
        if ("".equals(content))
        {
            tvWarning.setVisibility(View.GONE);
        }

        ImageView ivIcon = (ImageView)rlLayout.findViewById(R.id.iv_warming_icon);
        // 添加图标动画效果
        ivIcon.setImageResource(R.mipmap.loadding);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading);
        ivIcon.startAnimation(anim);
        alertDialog.setContentView(rlLayout);
        // 设置大小
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = (context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sizes the window to the full display width and height and anchors it at the bottom, so
        // the dialog covers the whole screen.
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight();
        window.setAttributes(layoutParams);
        alertDialog.show();
        list.add(alertDialog);
    }

    /**
     * Uses the alert_dialog layout, adds no ellipsis and starts no animation. An imageId of 0
     * falls back to the default loading image.
     */
    public void showProgressDialog(String content, int imageId)
    {
        final Dialog alertDialog = new Dialog(this, R.style.alert_dialog);
        RelativeLayout rlLayout = (RelativeLayout)LayoutInflater.from(context)
                .inflate(R.layout.alert_dialog, null);

        alertDialog.setCanceledOnTouchOutside(false);
        TextView tvWarning = (TextView)rlLayout.findViewById(R.id.tv_warning_text);

        if (content != null)
        {
            tvWarning.setText(content);
        }

        ImageView ivIcon = (ImageView)rlLayout.findViewById(R.id.iv_warming_icon);
        if (imageId != 0)
        {
            ivIcon.setImageResource(imageId);
        }
        else
        {
            ivIcon.setImageResource(R.mipmap.loadding);
        }

        alertDialog.setContentView(rlLayout);
        // 设置大小
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = (context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = display.getWidth();
        layoutParams.height = display.getHeight();
        window.setAttributes(layoutParams);
        alertDialog.show();
        list.add(alertDialog);
    }

    /**
     * Dismisses only dialogs that are still showing, then clears the whole list, so dialogs that
     * were already hidden are dropped too.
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
    protected boolean filterDoubleClick()
    {
        // Returning true turns on the launch throttle in startActivityForResult; a subclass that
        // returns false has every launch go through.
        return true;
    }

    /**
     * With the filter on, a launch is accepted only if at least START_ACTIVITY_OFFSET milliseconds
     * have passed since the last accepted one. A rejected launch is silently dropped, so that
     * request code never gets a result.
     */
    public void startActivityForResult(Intent intent, int requestCode)
    {
        if (filterDoubleClick())
        {
            if (System.currentTimeMillis() - lastStartTime >= Constant.APP.START_ACTIVITY_OFFSET)
            {
                lastStartTime = System.currentTimeMillis();
                super.startActivityForResult(intent, requestCode);
            }
        }
        else
        {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // MyApp receives the new configuration before the framework handles it in super.
        MyApp.getInstance().setNewConfiguration(newConfig);
        super.onConfigurationChanged(newConfig);
    }

}
