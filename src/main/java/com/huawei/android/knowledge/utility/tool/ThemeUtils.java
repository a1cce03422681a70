/*
 * Picks theme data from the app id held by AppUtils: a skin query suffix for URLs, a style
 * resource for the current app, and a lookup from a theme attribute to its resource id.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.util.TypedValue;

import com.huawei.android.knowledge.R;

public class ThemeUtils {
    /**
     * Appended straight after the URL, so getThemeUrl expects a URL without a query: "a/b" becomes
     * "a/b?skins=" followed by the app id.
     */
    public static String themeName = "?skins=";

    public static String getThemeUrl(final String url) {
        String themeUrl = url;
        if (AppUtils.getInstance().getAppId() != AppUtils.APP_DEFAULT) {
            themeUrl = url + themeName + AppUtils.getInstance().getAppId();
        }
        return themeUrl;
    }

    public static int getTheme() {
        int theme = 0;
        // The LianZhang style check takes priority over the app-id switch.
        if (AppUtils.getInstance().isLianZhangStyle()) {
            theme = R.style.forLianZhangTheme;
        } else {
            switch (AppUtils.getInstance().getAppId()) {
                case AppUtils.APP_W3:
                    theme = R.style.forW3Theme;
                    break;
                case AppUtils.APP_ESALES:
                    theme = R.style.forEsalesTheme;
                    break;
                case AppUtils.APP_COMPASS:
                    theme = R.style.forCompassTheme;
                    break;
                default:
                    theme = R.style.forDefaultTheme;
                    break;
            }

        }
        return theme;
    }

    public static int getThemeResourceId(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows references to the final resource. If the attribute is not in
        // the theme, typedValue is left unfilled and 0 is returned.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

}
