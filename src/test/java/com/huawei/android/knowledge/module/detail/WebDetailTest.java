/*
 * One test walks WebDetailActivity through page load, the progress dialog, the JavaScript
 * interface registered as "lepus", two kinds of sharing, and closing. The screen is reached
 * through DetailUtil.gotoDetail, so the intent under test is the one DetailUtil builds for an
 * https page. The RecordingWebView shadow from DetailTestBase is installed. bridge calls into the
 * interface, and the test then checks the effect each call has on the activity.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.module.detail.ui.WebDetailActivity;
import com.huawei.android.knowledge.utility.tool.DetailUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The web page screen that DetailUtil opens for web hosts, with its "lepus" bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTestBase.RecordingWebView.class)
public class WebDetailTest extends DetailTestBase {

    /**
     * An https page, which DetailUtil sends to the web screen. The same URL is reused as the
     * shared link in the text checked below.
     */
    private static final String PAGE = "https://demo.azurewebsites.net/page";

    @Test
    public void thePageLoadsWithProgressAndItsBridgeWorks() throws Exception {
        // A bare Activity acts as the caller, so the intent DetailUtil starts can be read from its
        // shadow.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DetailUtil.gotoDetail("test", PAGE, caller);
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView view = (WebView) web.findViewById(R.id.awd_webview_detail);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        // A progress dialog is shown while the page loads. The manual onPageFinished call plus a
        // short idle must dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
        idleFor(50);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // isLepus is reached by reflection with setAccessible, because the interface object's
        // class is not visible to the test.
        Object lepus = shadowOf(view).getJavascriptInterface("lepus");
        java.lang.reflect.Method isLepus = lepus.getClass().getMethod("isLepus");
        isLepus.setAccessible(true);
        assertEquals(true, isLepus.invoke(lepus));
        // Entering full screen hides the top bar, forces landscape and sets FLAG_FULLSCREEN.
        // quitFullScreen shows the bar again and returns to portrait.
        bridge(view, "lepus", "setFullScreen");
        assertFalse(web.findViewById(R.id.awd_topbar).isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        bridge(view, "lepus", "quitFullScreen");
        assertEquals(View.VISIBLE, web.findViewById(R.id.awd_topbar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, web.getRequestedOrientation());
        bridge(view, "lepus", "showProgress");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        bridge(view, "lepus", "hideProgress");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        bridge(view, "lepus", "shareToWeiSheQu", PAGE, "一篇好文");
        // Sharing to the community starts SelectCommunityActiviry for a result with request code
        // 5. The extra "dataService" carries the title, CRLF, then the URL.
        ShadowActivity.IntentForResult share = shadowOf(web).getNextStartedActivityForResult();
        // The sleep puts more than 500 ms between this start and the next one, which matches the
        // start spacing described at MicroCommunityTest.tap.
        Thread.sleep(510);
        assertEquals(SelectCommunityActiviry.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(5, share.requestCode);
        assertEquals("一篇好文\r\n" + PAGE, share.intent.getStringExtra("dataService"));
        assertTrue(share.intent.getBooleanExtra("isMyAccomplishments", false));

        bridge(view, "lepus", "shareToeSpace", "1", "一篇好文");
        // With no app able to take the share, the call only shows the install tip.
        assertEquals(web.getString(R.string.install_espace_tips), toast());
        Intent query = new Intent(Intent.ACTION_SEND).setType("text/*").setPackage("com.huawei.espacev2");
        ResolveInfo espace = new ResolveInfo();
        espace.activityInfo = new ActivityInfo();
        espace.activityInfo.packageName = "com.huawei.espacev2";
        espace.activityInfo.name = "com.huawei.espace.widget.share.ShareReceiveActivity";
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(query, espace);
        bridge(view, "lepus", "shareToeSpace", "1", "一篇好文");
        Intent sent = started(web);
        assertEquals("com.huawei.espace.widget.share.ShareReceiveActivity", sent.getComponent().getClassName());
        assertEquals("一篇好文", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The "close" call finishes the activity.
        bridge(view, "lepus", "close");
        assertTrue(web.isFinishing());
    }
}
