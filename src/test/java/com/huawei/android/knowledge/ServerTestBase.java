package com.huawei.android.knowledge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.utility.tool.AppUtils;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the server stand-in as the app's HTTP proxy around each test; waits for what the main looper delivers.
 * Around each test the app's static screen state is left as closing the screens would leave it: the screen that card
 * taps start through (CardContainerFragment.innerContext) and the team id LianZhangActivity sets.
 */
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        leaveTheScreens();
        server = new StubServer();
        server.start();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
        leaveTheScreens();
    }

    private static void leaveTheScreens() {
        CardContainerFragment.innerContext = null;
        AppUtils.getInstance().setGid(null);
    }

    /** Runs the main looper for a while, for what the screen posts after it has data (card requests, images). */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper until the condition holds (the stand-in answers off the main thread, then posts back).
     * Gives up after 30 s: a screen of many cards on a loaded two-core machine takes more than 10.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until a TextView shown under view has the text. */
    public static void awaitText(final View view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(view).contains(text);
            }
        });
    }

    /** Runs the main looper until the server stand-in has had a GET to route; gives the last one. */
    public StubServer.RecordedRequest awaitGet(final String route) throws Exception {
        await(() -> last(server.getGetRequests(), route) != null);
        return last(server.getGetRequests(), route);
    }

    /** The last of the requests to route, or null. */
    public static StubServer.RecordedRequest last(List<StubServer.RecordedRequest> requests, String route) {
        StubServer.RecordedRequest found = null;
        for (StubServer.RecordedRequest request : requests) {
            if (request.route.equals(route)) {
                found = request;
            }
        }
        return found;
    }

    /** The page at the pager's current item: pages are laid out side by side, a pager's width apart. */
    public static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return page;
            }
        }
        return null;
    }

    /** The first shown or hidden TextView under view whose text is text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the TextViews shown under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
