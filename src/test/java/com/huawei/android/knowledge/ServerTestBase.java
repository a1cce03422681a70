package com.huawei.android.knowledge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

/** Starts the server stand-in as the app's HTTP proxy around each test; waits for what the main looper delivers. */
public abstract class ServerTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        server.start();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper for a while, for what the screen posts after it has data (card requests, images). */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (the stand-in answers off the main thread, then posts back). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
