/*
 * Runs the secure web screens with RecordingWebView as the WebView shadow, so every URL and script
 * they load is kept in RecordingWebView.URLS. awaitLoad waits until a given URL has been loaded
 * and then finds the WebView by walking the view tree; finished plays the client's page-start and
 * page-finish callbacks and runs the main looper, since no page really loads. The tests then drive
 * each screen as its page would: link routing and the sign-in redirect in the browser, and the
 * bridge named jscalljava on the detail page and the expert list.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.SafeWebViewFix;
import com.huawei.android.knowledge.module.expert.ui.ExpertListActivity;
import com.huawei.android.knowledge.module.me.MeFragment;
import com.huawei.android.knowledge.module.safewebview.ui.SafeWebViewDetailActivity;
import com.huawei.android.knowledge.utility.tool.DetailUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** The secure web screens on the iDesk stand-ins: the safe browser, the expert detail page and the expert list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DetailTestBase.RecordingWebView.class)
public class SafeWebTest extends DetailTestBase {

    /**
     * Depth-first; returns the first WebView found, or null.
     */
    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the VPN stand-in answers up and the page asks for url. */
    private static WebView awaitLoad(final Activity activity, final String url) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The base class clears URLS before each test, so only this test's loads count.
                return RecordingWebView.URLS.contains(url);
            }
        });
        return webViewIn(activity.getWindow().getDecorView());
    }

    private static void finished(WebView web, String url) {
        // onPageStarted comes before onPageFinished as in a real load, since the screens may react
        // to both; the idle runs what they post.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theSafeBrowserRoutesLinksAndReloadsItsPageWhenTheSignInIsRefused() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain web address with the origin test opens the safe browser.
        DetailUtil.gotoDetail("test", "http://news.example/today", caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        SafeWebViewFix browser = Robolectric.buildActivity(SafeWebViewFix.class, intent).setup().get();
        WebView web = awaitLoad(browser, "http://news.example/today");
        finished(web, "http://news.example/today");

        // A forum link is not loaded in place: it starts the post screen from the application,
        // hence the NEW_TASK flag; an ordinary link is loaded in the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://forum.example/hi/bbs/21");
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BBSDetailActivity.class.getName(), post.getComponent().getClassName());
        assertTrue((post.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/more");
        assertEquals("http://news.example/more", shadowOf(web).getLastLoadedUrl());

        finished(web, "http://news.example/more");
        // Clearing URLS first lets the next wait see only what the sign-in redirect causes: a
        // refused sign-in reloads the page last finished, not the sign-in address.
        RecordingWebView.URLS.clear();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.huawei.com/login?redirect=more");
        awaitLoad(browser, "http://news.example/more");
        finished(web, "http://news.example/more");
        // After 1.1 s of the looper's clock, the sibling placed just before the WebView in its
        // parent must be GONE.
        runDelayed(1100);
        ViewGroup page = (ViewGroup) web.getParent();
        assertEquals(View.GONE, page.getChildAt(page.indexOfChild(web) - 1).getVisibility());
    }

    @Test
    public void theAchievementPageLoadsOnceTheVpnIsUpAndItsBridgeWorks() throws Exception {
        // MeFragment is hosted in a bare FragmentActivity so the Intent from its achievement
        // button can be read; that Intent asks for sharing.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment me = new MeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        me.getView().findViewById(R.id.me_achievement).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isShare", false));

        final SafeWebViewDetailActivity page = Robolectric.buildActivity(SafeWebViewDetailActivity.class, intent)
                .setup().get();
        // The loading layout shows until the page finishes; then it hides and the frame holding
        // the WebView is shown.
        final View loading = page.findViewById(R.id.asd_pageloding_layout);
        assertTrue(loading.isShown());
        WebView web = awaitLoad(page, "http://portal.example/km/m/mycc3community");
        finished(web, "http://portal.example/km/m/mycc3community");
        assertFalse(loading.isShown());
        assertTrue(page.findViewById(R.id.asd_frame).isShown());

        // Each bridge call is made by reflection with String arguments and then idles 50 ms; call
        // opens the dialer with a tel: URI for the number.
        bridge(web, "jscalljava", "call", "10086");
        Intent dial = started(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getData().toString());
        bridge(web, "jscalljava", "toast", "已关注");
        assertEquals("已关注", toast());
        // shareToWeiSheQu opens community selection with the title, a CRLF and the address as
        // dataService.
        bridge(web, "jscalljava", "shareToWeiSheQu", "http://portal.example/km/m/mycc3community", "我的足迹");
        ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        // This start is read with getNextStartedActivityForResult rather than started, so the
        // double-start guard is waited out here by hand before the next bridge call.
        Thread.sleep(510);
        assertEquals(SelectCommunityActiviry.class.getName(), share.intent.getComponent().getClassName());
        assertEquals("我的足迹\r\nhttp://portal.example/km/m/mycc3community", share.intent.getStringExtra("dataService"));
        // disConnect puts the loading-failed text in the loading layout and hides the frame;
        // dismissDialog then hides the loading layout.
        bridge(web, "jscalljava", "disConnect");
        assertTrue(texts(loading).contains(page.getString(R.string.card_main_laoding_failed)));
        assertFalse(page.findViewById(R.id.asd_frame).isShown());
        bridge(web, "jscalljava", "dismissDialog");
        assertFalse(loading.isShown());
    }

    @Test
    public void theExpertListLoadsItsAddressAndATapOpensTheExpert() throws Exception {
        // The address template's placeholders take card id 301, role id 100 as homeKey, group id
        // 1001 and the language cn, which gives the URL awaited below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertListActivity.class)
                .putExtra(Constant.APP.CARDID, "301")
                .putExtra(Constant.APP.ROLEID, "100")
                .putExtra(Constant.APP.TITLE_NAME, "专家")
                .putExtra(Constant.APP.GID, "1001")
                .putExtra("address", "http://portal.example/km/m/expert/list/{cardId}/{homeKey}/{gid}/{lang}");
        ExpertListActivity list = Robolectric.buildActivity(ExpertListActivity.class, intent).setup().get();
        assertTrue(texts(list.getWindow().getDecorView()).contains("专家"));
        WebView web = awaitLoad(list, "http://portal.example/km/m/expert/list/301/100/1001/cn");
        finished(web, "http://portal.example/km/m/expert/list/301/100/1001/cn");
        assertTrue(list.findViewById(R.id.fsl_frame).isShown());

        // onItemClick from the page opens the safe detail screen with the tapped address as
        // dataService.
        bridge(web, "jscalljava", "onItemClick", "http://portal.example/km/m/expert/7/cn");
        Intent expert = started(list);
        assertEquals(SafeWebViewDetailActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals("http://portal.example/km/m/expert/7/cn", expert.getStringExtra("dataService"));
    }
}
