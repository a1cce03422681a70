package com.huawei.android.knowledge.module.ask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.stubserver.StubServer.RecordedRequest;
import com.huawei.android.knowledge.ServerTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Screen chains as the system runs them: intents and results travel parcelled, as between processes. */
public abstract class PostingTestBase extends ServerTestBase {

    /** Starts the screen; Robolectric's getCurrentFocus is told the view that holds the window's focus. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        return activity;
    }

    /** A user's tap: BaseActivity drops a start within 500 ms of the last one, as a double tap. */
    protected static void tap(View view) throws Exception {
        idleFor(510);
        assertTrue(view.performClick());
    }

    /** The next screen that caller started for a result, once it has been started. */
    protected static IntentForResult next(final Activity caller) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(caller).peekNextStartedActivityForResult() != null;
            }
        });
        return shadowOf(caller).getNextStartedActivityForResult();
    }

    /** Opens the screen that caller started for a result, checking its class. */
    protected static <T extends Activity> T openNext(Activity caller, Class<T> type, List<IntentForResult> started)
            throws Exception {
        IntentForResult request = next(caller);
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        started.add(request);
        return open(type, request.intent);
    }

    /** The screen started last, with startActivity or for a result, or null; forgets the others. */
    protected static Intent lastStarted(Activity caller) {
        Intent last = shadowOf(caller).getNextStartedActivity();
        while (shadowOf(caller).getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    /** Hands the finished child's result to caller, for the request it was started with. */
    protected static void back(Activity caller, IntentForResult request, Activity child) throws Exception {
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(child).getResultCode(),
                parcelled(shadowOf(child).getResultIntent()));
        idleFor(50);
    }

    protected static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The content of the popup the screen showed last (SendMessagePop). */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static void awaitFinish(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Waits for the toast that shows text. */
    protected static void assertToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && find(ShadowToast.getLatestToast().getView(), text) != null;
            }
        });
    }

    /** The texts of a list's rows, once the list has rows. */
    protected static List<String> rows(final ListView list) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        shadowOf(list).populateItems();
        return texts(list);
    }

    /** A slow upward drag on a list whose rows all show: the list settles at its end, as scroll loading waits for. */
    protected static void scrollToEnd(ListView list) throws Exception {
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2;
        int y = list.getChildAt(list.getChildCount() - 1).getBottom() - 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 150, 0));
        idleFor(50);
    }

    /** The requests other than GET that reached route. */
    protected List<RecordedRequest> posted(String route) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : server.getRequests()) {
            if (request.route.equals(route)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Checks the request's fields, given as name, value, name, value ... */
    protected static void assertFields(RecordedRequest request, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            assertEquals(namesAndValues[i], namesAndValues[i + 1], request.param(namesAndValues[i]));
        }
    }

    protected RecordedRequest awaitPost(final String route) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !posted(route).isEmpty();
            }
        });
        return posted(route).get(0);
    }

    /** A small picture file, as a camera or the gallery leaves one. */
    protected static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
