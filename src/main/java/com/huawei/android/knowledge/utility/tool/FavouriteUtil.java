/*
 * Saves a page as a bookmark on the server and reports the outcome to analytics. getInstance
 * lazily builds one shared instance and, on that first call only, caches the app's PackageInfo,
 * which is left null if the lookup fails. getFavouriteResult tags the page URL with the module
 * flag and builds the bookmark JSON. It hands that JSON to Logic.getAddW3DetailFavorite, whose
 * callback turns the server reply into a favourite or favourite-fail event through HWAUtils.
 * getCancelFavouriteResult sends a removal request for a bookmark id through
 * Logic.getRemoW3DetailFavorite.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.config.Urls;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavouriteUtil {

    private static FavouriteUtil instance;
    private Context mContext;

    private static PackageInfo pInfo = null;

    public static final int COLLECT_SUCCESS = 1000;
    public static final int COLLECT_FAILED = 1001;
    public static final int CANCEL_COLLECT_SUCCESS = 1002;
    public static final int CANCEL_COLLECT_FAILED = 1003;
    public static final int WEB_VIEW_SHOW = 1004;

    private FavouriteUtil(Context con) {
        this.mContext = con;
    }

    /**
     * The context passed on the first call is the one kept, since later calls find the instance
     * already built and skip construction.
     */
    public static FavouriteUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FavouriteUtil(context);
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                pInfo = null;
            }
        }
        return instance;
    }

    /**
     * bookmarkUrl must be non-null because contains is called on it. The module flag decides both
     * the URL tag and the source icon.
     */
    public void getFavouriteResult(final ModelFlag mFlag, String bookmarkName, final String title, final String bookmarkUrl) {

        JSONObject jObject = null;

        String url = "";
        if (bookmarkUrl.contains("?")) {
            if (bookmarkUrl.endsWith("?")) {
                url = bookmarkUrl + DetailUtil.patern_key + "=" + DetailUtil.getModucleFlagValue(mFlag);
            } else {
                url = bookmarkUrl + "&" + DetailUtil.patern_key + "=" + DetailUtil.getModucleFlagValue(mFlag);
            }
        } else {
            url = bookmarkUrl + "?" + DetailUtil.patern_key + "=" + DetailUtil.getModucleFlagValue(mFlag);
        }

        // Final copy so the anonymous callback can put the tagged URL into its analytics events.
        final String all_url = url;
        String title_icon = "";
        // Sources reported as "3MS" get the 3MS favourite icon; every other source gets the W3
        // icon.
        if (DetailUtil.getSourceValue(mFlag).equals("3MS")) {
            title_icon = Urls.getFav3MSIcon();
        } else {
            title_icon = Urls.getFavW3Icon();
        }

        try {
            // 创建json格式访求数据
            jObject = new JSONObject();
            jObject.put("bookmark_name", bookmarkName);
            jObject.put("title_icon", title_icon);
            jObject.put("title", title);
            // The same tagged URL is sent as both the desktop link and the mobile content.
            jObject.put("pc_url", all_url);
            jObject.put("mobile_content", all_url);
            jObject.put("bookmark_icon", "");
            jObject.put("from", DetailUtil.getSourceValue(mFlag));
            jObject.put("use_system", "Android");
            jObject.put("client_version", "");
            jObject.put("source", "3MS Knowledge");
            jObject.put("business_code", "1001");
            jObject.put("stutas", "1");
            jObject.put("type", "3");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logic.getInstance().getAddW3DetailFavorite(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    JSONArray bookmarkInfo = new JSONObject(result)
                            .getJSONArray("bookmark_info");
                    // The id value is not kept. getString still throws when "bookmark_id" is
                    // absent, and a missing first entry also makes this chain throw. Such replies
                    // fall into the catch below and send no analytics event.
                    bookmarkInfo.optJSONObject(0)
                            .getString("bookmark_id");

                    // optInt yields 0 when "result" is missing, so only an explicit 1 counts as
                    // success and any other value is reported as a failed favourite. The page
                    // title goes in as the card argument and the tagged URL as the page path.
                    if (bookmarkInfo.optJSONObject(0).optInt("result") == 1) {
                        String extendData = HWAUtils.getHWAString(title, "", "", all_url, "", HWAUtils.FAVORITE);
                        HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.FAVORITE, extendData, HWAUtils.FAVORITECN);
                    } else {
                        String extendData = HWAUtils.getHWAString(title, "", "", all_url, "", HWAUtils.FAVORITEFAIL);
                        HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.FAVORITEFAIL, extendData,
                                HWAUtils.FAVORITEFAILCN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorType) {
                // Transport errors are reported as a failed favourite with the same payload shape
                // as a rejected reply.
                String extendData = HWAUtils.getHWAString(title, "", "", all_url, "", HWAUtils.FAVORITEFAIL);
                HWAUtils.SendHWA(MyApp.getInstance(), HWAUtils.FAVORITEFAIL, extendData, HWAUtils.FAVORITEFAILCN);
            }
        }, jObject.toString());
    }

    public void getCancelFavouriteResult(final Handler handler, ModelFlag mFlag, final String favId,
            String bookmarkName) {

        // Only favId is sent, with null as the last argument; neither callback method takes any
        // action.
        Logic.getInstance().getRemoW3DetailFavorite(new PublicHttpCallBack<String>() {

            @Override
            public void onResponse(String result) {
            }

            @Override
            public void onError(int errorType) {
            }
        }, favId, null);
    }
}
