/*
 * Static helpers for running inside a host app. They start activities through the host's
 * configuration-change path and read intent values that may arrive wrapped in a "w3_bundle_args"
 * map. They also decode a Base64 favourite URL, return fixed app settings, get the host
 * application context and turn fullscreen on or off.
 */
package com.huawei.android.knowledge.utility.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.android.knowledge.MyApp;
import com.huawei.w3.osgi.HostAppUtils;

import it.sauronsoftware.base64.Base64;

import java.util.HashMap;

public class BundleUtils {
    /**
     * 以配置变更的方式跳转Activity
     * @param context Context
     * @param in  intent
     */
    public static void openActivityWithConfigurationChange(Context context, Intent in){
        HostAppUtils.startActivityWithConfigurationChanged(context, in);
    }
    /**
     * 以配置变更的方式跳转Activity，requestCode未使用
     * @param context Context
     * @param in  intent
     */
    public static void openActivityWithConfigurationChangeOnResult(Activity context, Intent in,int requestCode){
        HostAppUtils.startActivityWithConfigurationChanged(context, in);
    }
    
    
  public static String getIntentValue(Intent in, String key){
      String value=null;
        // When the wrapper map is present, the key is looked up only in that map and never in the
        // plain extras; a map without the key gives null.
        if (in.hasExtra("w3_bundle_args")){
            HashMap<String, String> data = null;
            // Unchecked cast: any other serializable type stored under this key throws
            // ClassCastException.
            data = (HashMap<String, String>) in.getSerializableExtra("w3_bundle_args");
            value = data.get(key);
        } else {
            value = in.getStringExtra(key);
        }
      return value;
    }
    

    /**
     * @param intent
     * @return
     * @description 获取mobile_content的值（Base64解码）
     */
    public static String getFavUrl(Intent intent,String key) {
        // Returns an empty string, not null, when there are no extras, no wrapper map, or no
        // mobile_content entry.
        String mobile_content = "";
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            if (bundle.containsKey("w3_bundle_args")) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> dataMap = (HashMap<String, String>) bundle.get("w3_bundle_args");
                if (dataMap.containsKey("mobile_content")) {
                    String mobile_content_base64 = dataMap.get("mobile_content");
                    // new String(byte[]) decodes the bytes with the platform default charset.
                    mobile_content = new String(Base64.decode(mobile_content_base64));
                    Log.i("favurl", "mobile_content= " + mobile_content + "  --FaviRounterActivity.onCreate()");
                }
            }
        }
        return mobile_content;
    }

  
    /**
     * @return
     * @description 获取提问使用的应用类型
     */
    public static String getAskAppType() {
        return "w3mobile";
    }
    
    /**
     * 获取Toast需要的Context
     * @return
     */
    public static Context getToastContext() {
        // Resolves the host application context from the MyApp instance.
        return HostAppUtils.getHostApplicationContext(MyApp.getInstance());
    }
    
    /**
     * @return
     * @description 获取dialog需要的主题
     */
    public static int getDialogStyle() {
        return 0;
    }
    
    /**
     * 获取应用名称
     * @return w3
     */
    public static String getAppName(){
        return "w3";
    }
    
    /**
     * 禁止截屏，当前为空实现。
     * 
     * @param activity
     */
    public static void disAbleScreenShot(final Activity activity) {

    }
    
    /**
     * Resolves the host application context from the given context, the same way getToastContext
     * does from MyApp.
     */
    public static Context getCreateSafeWebViewContext(Context context){
        return HostAppUtils.getHostApplicationContext(context);
    }

    /**
     * 设置或清除全屏标记。
     * 
     * @param activity
     */
    public static void fullScreen(final Activity activity,final boolean fullScreenFlag) {
        if (fullScreenFlag) {
            // Passing FLAG_FULLSCREEN as both value and mask sets only that flag and leaves the
            // other window flags unchanged.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
