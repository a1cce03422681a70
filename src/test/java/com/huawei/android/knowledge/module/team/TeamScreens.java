package com.huawei.android.knowledge.module.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

/** What the team and user-centre tests share: starting a screen as the host does, waiting, pulling a list. */
public abstract class TeamScreens extends ServerTestBase {

    /** An Intent as the host builds it: the extras in a w3_bundle_args map. */
    public static Intent hostIntent(Class<?> screen, String... keysAndValues) {
        HashMap<String, String> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("w3_bundle_args", args);
    }

    /** Whether a text shown under view holds text. */
    public static boolean shows(View view, String text) {
        for (String shown : texts(view)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until a text shown under view holds text (the screen's clock runs on meanwhile). */
    public static void awaitText(final View view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                later(20);
                return shows(view, text);
            }
        });
    }

    /** Waits until text shows in the activity's window. */
    public static void awaitText(Activity activity, String text) throws Exception {
        awaitText(activity.getWindow().getDecorView(), text);
    }

    /** Draws the screen once, as the window does when it shows (cards ask for their data after their first draw). */
    public static void draw(View screen) {
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888)));
        later(200);
    }

    /** A tap a moment after the last one (screens drop a second start within 500 ms). */
    public static void tap(View view) throws InterruptedException {
        later(500);
        Thread.sleep(500);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a list's row, a moment after the last tap. */
    public static void tapRow(ListView list, int position) throws InterruptedException {
        later(500);
        Thread.sleep(500);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view with the id that shows under root, or null. */
    public static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper's clock run on, for what the screen posts with a delay. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the app started last, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Scrolls the list to its top and pulls it down with the finger. */
    public static void pullDown(PullToRefreshBase<ListView> list) {
        list.getRefreshableView().setSelection(0);
        later(1000);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 45; y <= 545; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 545, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pull-down list with the id on the screen. */
    @SuppressWarnings("unchecked")
    public static PullToRefreshBase<ListView> list(Activity screen, int id) {
        return (PullToRefreshBase<ListView>) screen.findViewById(id);
    }

    /** Whether the list's last row, scrolled into view, shows text. */
    public static boolean lastRowShows(PullToRefreshBase<ListView> list, String text) {
        ListView inner = list.getRefreshableView();
        inner.setSelection(inner.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        return shows(inner.getChildAt(inner.getChildCount() - 1), text);
    }

    /** The list comes to rest at its end: a list that loads on scrolling asks for more. */
    public static void scrollToEnd(PullToRefreshBase<ListView> list) {
        ListView inner = list.getRefreshableView();
        inner.setSelection(inner.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
