package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import org.junit.Before;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * For the page screens: a WebView here runs no script, so the tests read the javascript: calls the screen makes
 * (RecordingWebView keeps every loaded URL) and call the bridge methods as the page would.
 */
public abstract class DetailTestBase extends ServerTestBase {

    /** Keeps every URL a WebView loads, javascript: calls included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static final List<String> URLS = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            URLS.add(url);
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            URLS.add("javascript:" + script);
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void forgetEarlierPages() {
        RecordingWebView.URLS.clear();
    }

    /** The asset the WebView loaded exists, and the WebView reports the page finished, as after a real load. */
    public static void pageLoaded(WebView web, String asset) throws Exception {
        String url = "file:///android_asset/" + asset;
        assertNotNull(web.getContext().getAssets().open(asset));
        if (!RecordingWebView.URLS.contains(url)) {
            throw new AssertionError("not loaded: " + url + " in " + RecordingWebView.URLS);
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Waits for the javascript: call to the page function fn and returns it. */
    public static String js(final String fn) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastJs(fn) != null;
            }
        });
        return lastJs(fn);
    }

    public static String lastJs(String fn) {
        for (int i = RecordingWebView.URLS.size() - 1; i >= 0; i--) {
            if (RecordingWebView.URLS.get(i).startsWith("javascript:" + fn + "(")) {
                return RecordingWebView.URLS.get(i);
            }
        }
        return null;
    }

    /** Calls a method of the page's bridge as the page's script would, then lets the main looper run. */
    public static void bridge(WebView web, String name, String method, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(bridge, (Object[]) args);
        idleFor(50);
    }

    /** The list comes to rest at its end, as after a fling: a list that loads on scrolling asks for its next page. */
    public static void scrollToEnd(PullToRefreshBase<? extends AbsListView> list) {
        AbsListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list.getRefreshableView(),
                AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The list is pulled down past its header and let go: the widget starts its refresh, as on that release. */
    public static void pullDown(PullToRefreshBase<?> list) throws Exception {
        Method refresh = PullToRefreshBase.class.getDeclaredMethod("startRefreshing");
        refresh.setAccessible(true);
        refresh.invoke(list);
    }

    /** Lets the main looper's clock run on, for what the screen posts with a delay. */
    public static void runDelayed(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The Intent the screen started last; then waits out BaseActivity's half-second guard against double starts. */
    public static Intent started(Activity activity) throws InterruptedException {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Thread.sleep(510);
        return intent;
    }
}
