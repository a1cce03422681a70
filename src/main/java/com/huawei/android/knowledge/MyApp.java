/*
 * Application subclass that sets up app-wide state at startup and acts as a static access point to
 * it. onCreate applies the language reported by Commons, records display metrics, picks a page
 * size and loads the emotion table; getInstance returns null until that has run. Theme lookups go
 * through a cached Resources.Theme. Activity launches are throttled and may be redirected through
 * CardContainerFragment.innerContext. The language methods keep the in-app locale fixed to the
 * value stored in shared preferences even when the system locale changes.
 */
package com.huawei.android.knowledge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.module.base.entity.UserInfoModel;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.utility.tool.EmotionUtil;
import com.huawei.android.knowledge.utility.tool.HorizontalListUtil;
import com.huawei.android.knowledge.utility.tool.SharePreferenceUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.w3.mobile.core.utility.Commons;

import java.util.Locale;

public class MyApp extends Application {
    /**
     * Set in onCreate; null before the application has been created.
     */
    private static MyApp mInstance;
    /**
     * Theme built for lastThemeid. setTheme rebuilds it only when the id changes, and
     * resolveAttribute reads it.
     */
    private Resources.Theme myTheme;
    private boolean isInit;

    public static MyApp getInstance() {
        return mInstance;
    }

    private long lastStartTime;
    /**
     * Reused by every resolveAttribute call, so each call overwrites the previous result.
     */
    private TypedValue tv;
    private int lastThemeid;

    @Override
    public void setTheme(int resid) {
        if (myTheme == null || lastThemeid != resid) {
            lastThemeid = resid;
            myTheme = new ContextThemeWrapper(this, resid).getTheme();
        }
        super.setTheme(resid);
    }

    /**
     * Resolves a theme attribute to the resource id it points to, following references because the
     * last argument is true. When no theme has been set yet, it first builds the cached theme from
     * ThemeUtils.getTheme().
     */
    public int resolveAttribute(int resResId) {
        if (myTheme == null) {
            setTheme(ThemeUtils.getTheme());
        }
        if (tv == null) {
            tv = new TypedValue();
        }
        myTheme.resolveAttribute(resResId, tv, true);
        return tv.resourceId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //应用程序的语言初始化
        setLanguage(Commons.getLanguage());
        CookieSyncManager.createInstance(this);
        // setLanguage(String) passes this directly, so the language step above does not depend on
        // mInstance being set yet.
        mInstance = this;

        initDeciceInfo();

        //初始化分辨率
        DisplayMetrics dm = HorizontalListUtil.DensityUtil.initDisplayMetrics(this);
        // Screen height in dp. For example, 1280 px at density 1.5 gives about 853 dp, so the page
        // size becomes 20; 1920 px at density 3 gives exactly 640, which is not above the limit
        // and keeps the default.
        if (dm.heightPixels / dm.density > 640) {
            Constant.APP.PAGE_SIZE_NORMAL = 20;
        }

        //初始化表情表
        EmotionUtil.initEmotion(this);

        Log.i("knowledge", "==============================================");
        Log.i("knowledge", "version= 20160508 from svn");
        Log.i("knowledge", "==============================================");

    }

    @Override
    public Resources.Theme getTheme() {
        // The styles are applied once, on the first call. With force set to false a style only
        // fills attributes not yet defined, so for an attribute present in several of these styles
        // the earliest one applied wins.
        if (!isInit) {
            super.getTheme().applyStyle(R.style.forDefaultTheme, false);
            super.getTheme().applyStyle(R.style.forCompassTheme, false);
            super.getTheme().applyStyle(R.style.forEsalesTheme, false);
            super.getTheme().applyStyle(R.style.forLianZhangTheme, false);
            super.getTheme().applyStyle(R.style.forW3Theme, false);
            isInit = true;
        }
        return super.getTheme();
    }


    public void initDeciceInfo() {
        // Fills the static DeviceInfo fields from the default display; onCreate runs this before
        // the page size check.
        WindowManager windowManager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        DisplayMetrics disp = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(disp);
        DeviceInfo.density = disp.density;
        DeviceInfo.width = disp.widthPixels;
        DeviceInfo.height = disp.heightPixels;
    }

    /**
     * Builds a new model on each call from the values Commons currently reports; nothing is
     * cached.
     */
    public UserInfoModel getUserInfo() {
        UserInfoModel userInfo = new UserInfoModel();
        userInfo.setW3Id(Commons.getUserName());
        userInfo.setNameCn(Commons.getLoginZHName());
        userInfo.setNameEn(Commons.getLoginENName());
        return userInfo;
    }

    public String getUserW3id() {
        return Commons.getUserName();
    }

    public String getSSOCookie() {
        return Commons.getSSOCookie();
    }

    @Override
    public void startActivity(Intent intent) {
        // A launch within START_ACTIVITY_OFFSET ms of the last accepted one is dropped without
        // notice. lastStartTime moves only when a launch is accepted.
        if (System.currentTimeMillis() - lastStartTime >= Constant.APP.START_ACTIVITY_OFFSET) {
            lastStartTime = System.currentTimeMillis();
            // When innerContext is set, the launch goes through it instead of through the
            // application context.
            if (CardContainerFragment.innerContext == null) {
                super.startActivity(intent);
            } else {
                CardContainerFragment.innerContext.startActivity(intent);
            }
        }
    }

    /**
     * 设置应用语言，中文之外的值均按英文处理
     */
    public void setLanguage(Context c, String s) {
        // Input that fails this check leaves both the configuration and the stored preference
        // unchanged.
        if (StringUtil.checkStringIsValid(s)) {
            Resources resources = c.getResources();
            Configuration con = resources.getConfiguration();
            DisplayMetrics dis = resources.getDisplayMetrics();
            // Only exactly zh_CN, or zh in any case, selects Chinese; en, fr and zh_TW, for
            // example, all select English.
            if ("zh_CN".equals(s) || "zh".equalsIgnoreCase(s)) {
                con.locale = Locale.CHINESE;
            } else {
                con.locale = Locale.ENGLISH;
            }
            // Updates the resources of c. It then stores the raw input string, not the chosen
            // locale, under language/lang in this application's preferences.
            resources.updateConfiguration(con, dis);
            //将我们设置的语言存储到sp中
            SharePreferenceUtil.putSpStringValue(this, "language", "lang", s);
        }
    }

    /**
     * 设置应用语言，中文之外的值均按英文处理
     */
    public void setLanguage(String s) {
        setLanguage(this, s);
    }


    /**
     * 系统语言
     *
     * @return true 英文, false 中文
     */
    public boolean isEnglish() {
        Resources res = getResources();
        // 应用内配置语言
        Configuration config = res.getConfiguration();
        return isEnglish(config);
    }

    /**
     * 系统语言
     *
     * @return true 英文, false 中文
     */
    public boolean isEnglish(Configuration config) {
        // Locale.getLanguage returns only the language code, so any language other than zh, for
        // example fr, counts as English.
        String language = config.locale.getLanguage();

        return !language.equals("zh_CN") && !language.equals("zh");
    }

    /**
     * 重置当前应用程序的language，以免在系统中语言改变后，应用内的语言也跟着发生变化
     */
    public void setNewConfiguration(Configuration newConfig) {
        // An empty default means nothing has been stored yet, and newConfig is then left as it is.
        // This goes through getInstance, so onCreate must have run first.
        String localLanguage = SharePreferenceUtil.getSpStringValue(getInstance(), "language", "lang", "");
        if (StringUtil.checkStringIsValid(localLanguage)) {
            // Only a mismatch between the incoming locale and the stored choice is corrected. For
            // example, with zh stored and the system switched to English, newConfig is set back to
            // Chinese and the resources are updated again. When both already agree, nothing
            // changes.
            if (getInstance().isEnglish(newConfig) && ("zh_CN".equals(localLanguage) || "zh".equalsIgnoreCase(localLanguage))) {
                newConfig.locale = Locale.CHINESE;
                getInstance().setLanguage(this, "zh");
            } else if (!getInstance().isEnglish(newConfig) && !"zh_CN".equals(localLanguage) && !"zh".equalsIgnoreCase(localLanguage)) {
                newConfig.locale = Locale.ENGLISH;
                getInstance().setLanguage(this, "en");
            }
        }
    }
}
