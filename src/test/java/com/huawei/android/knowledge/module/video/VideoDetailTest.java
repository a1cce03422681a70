/*
 * Tests the course-video detail opened two ways: by fid, as the course-video list opens it, and by
 * URL, as a detail page's video bridge does. The fid tests wait for the summary text, then drive
 * play and pause, seeking, the bottom bar, full screen and back, the quality popup, the audio
 * switch, the mobile-network continue button and the retry after a failed load. The URL tests fire
 * the fake surface's created callbacks by hand and then expect playback to begin at once: a plain
 * file through a local relay that forwards the sign-in cookie, and a stream handed to the player
 * as it is. playing reads back the source each player was given, which is how every test tells
 * which URL is playing.
 */
package com.huawei.android.knowledge.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.widget.AnimationLinearLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The video detail: by fid from the course-video list, by URL from the detail pages' video bridges. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends MediaTestBase {

    /** The Intent VideoListActivity builds for a tapped row. */
    private static Intent byFid(String fid) {
        // KEY_START_FROM marks the start as coming from the video list; the detail then loads the
        // item for this fid from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("fid", fid);
        intent.putExtra(Constant.APP.KEY_START_FROM, Constant.APP.START_FROM_LIST_VIDEO);
        return intent;
    }

    /** The Intent a detail page's video bridge builds. */
    static Intent byUrl(String url, String type) {
        // Both URL tests pass type "2"; the fixed background_url is the one a bridge would send
        // with the video.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("background_url", "http://media.example/img/bg.png");
        return intent;
    }

    private Activity openByFid() throws Exception {
        // Waiting for the summary text means the detail request has answered and the header is
        // filled before any control is touched.
        Activity activity = Robolectric.buildActivity(VideoDetailActivity.class, byFid("7001")).setup().get();
        awaitText(activity.getWindow().getDecorView(), "从光纤到波分，一小时讲清光传输网络。");
        return activity;
    }

    /** What the last MediaPlayer was given to play. */
    private String playing() {
        // Robolectric's DataSource keeps the string handed to setDataSource in its private
        // dataSource field, read here by reflection.
        return ReflectionHelpers.getField(lastPlayer().getDataSource(), "dataSource");
    }

    @Test
    public void byFidTheFirstSupportedItemFillsTheHeaderAndThePlayControlsReachThePlayer() throws Exception {
        Activity activity = openByFid();
        View screen = activity.getWindow().getDecorView();
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("光传输网络入门"));
        assertTrue(texts.contains("陈一"));
        assertTrue(texts.contains("2026.11.03"));
        assertTrue(texts.contains("256"));

        screen.findViewById(R.id.avd_playBtn).performClick();
        awaitPlayer(ShadowMediaPlayer.State.STARTED);
        assertTrue(playing(), playing().matches("http://127\\.0\\.0\\.1:\\d+/v/7001_mid\\.mp4"));
        screen.findViewById(R.id.avd_playSmall).performClick();
        // The small play button pauses and resumes at once, so no wait is needed between the tap
        // and the check.
        assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayer().getState());
        screen.findViewById(R.id.avd_playSmall).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer().getState());

        SeekBar seekBar = (SeekBar) screen.findViewById(R.id.avd_playerProgress);
        // The seek bar's maximum is the 600000 ms duration that the base class's media info
        // provider gives every source.
        assertEquals(600000, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener seek = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start and stop tracking wrap setProgress as a finger drag would; the seek is expected
        // after the drag ends, and the check allows for the position having moved on past 120000
        // once the looper idles.
        seek.onStartTrackingTouch(seekBar);
        seekBar.setProgress(120000);
        seek.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastPlayer().getCurrentPositionRaw() >= 120000);

        AnimationLinearLayout bottomBar = (AnimationLinearLayout) screen.findViewById(R.id.avd_playerBottom);
        // The check compares with the starting state instead of a fixed value, so it holds whether
        // the bar starts shown or hidden; two taps must bring it back.
        boolean shown = bottomBar.isShowing();
        screen.findViewById(R.id.avd_surfaceView).performClick();
        assertEquals(!shown, bottomBar.isShowing());
        screen.findViewById(R.id.avd_surfaceView).performClick();
        assertEquals(shown, bottomBar.isShowing());

        // Full screen turns the activity to landscape, and the player's back button turns it to
        // portrait again.
        screen.findViewById(R.id.avd_fullScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        screen.findViewById(R.id.avd_playerBack).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        screen.findViewById(R.id.avd_fullScreen).performClick();
        // A back press while in full screen returns to portrait and leaves the activity running.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theQualityPopupAndTheAudioSwitchPlayTheirUrls() throws Exception {
        View screen = openByFid().getWindow().getDecorView();
        screen.findViewById(R.id.video_tv_quality).performClick();
        // The quality label opens a popup window, found as the application's latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(find(popup.getContentView(), "高清"));
        // Picking the lower quality restarts the player on the _low file, shows that label on the
        // screen and closes the popup.
        find(popup.getContentView(), "流畅").performClick();
        awaitPlayer(ShadowMediaPlayer.State.STARTED);
        assertTrue(playing(), playing().endsWith("/v/7001_low.mp4"));
        assertNotNull(find(screen, "流畅"));
        assertFalse(popup.isShowing());

        // The audio switch plays the fid's .mp3 and relabels itself; switching back plays the
        // quality picked earlier, _low, not the starting _mid.
        screen.findViewById(R.id.video_media_switch_text).performClick();
        awaitPlayer(ShadowMediaPlayer.State.STARTED);
        assertTrue(playing(), playing().endsWith("/v/7001.mp3"));
        assertNotNull(find(screen, "切换到视频"));
        screen.findViewById(R.id.video_media_switch_text).performClick();
        awaitPlayer(ShadowMediaPlayer.State.STARTED);
        assertTrue(playing(), playing().endsWith("/v/7001_low.mp4"));
    }

    @Test
    public void continueOnMobileNetworkPlays() throws Exception {
        View screen = openByFid().getWindow().getDecorView();
        // Continuing from the mobile-network notice plays the default _mid file and hides the
        // notice.
        screen.findViewById(R.id.video_continue_watch_btn).performClick();
        awaitPlayer(ShadowMediaPlayer.State.STARTED);
        assertTrue(playing(), playing().endsWith("/v/7001_mid.mp4"));
        assertEquals(View.GONE, screen.findViewById(R.id.video_mobile_network_remind_layout).getVisibility());
    }

    @Test
    public void aLoadFailureShowsItsRetryAndRetryLoadsTheDetail() throws Exception {
        // The fid route fails before the activity exists, so the very first load fails;
        // clearAnswers then lets the refresh inside avd_pageloading load the detail.
        server.putError("gateway/service4Video/f_id=7001", 500);
        Activity activity = Robolectric.buildActivity(VideoDetailActivity.class, byFid("7001")).setup().get();
        final View screen = activity.getWindow().getDecorView();
        awaitText(screen, "加载失败，点击重试");
        server.clearAnswers();
        find(screen.findViewById(R.id.avd_pageloading), "刷新").performClick();
        awaitText(screen, "从光纤到波分，一小时讲清光传输网络。");
        assertFalse(texts(screen).contains("加载失败，点击重试"));
    }

    @Test
    public void byUrlAPlainVideoPlaysAtOnceThroughTheLocalRelayWithTheSignInCookie() throws Exception {
        // The bytes the local media server returns, compared byte for byte after they pass through
        // the relay.
        final byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 1, 2, 3};
        final List<String> cookies = new CopyOnWriteArrayList<>();
        // Port 0 takes any free port; the handler records each request's URI with its Cookie
        // header and answers with the bytes above.
        HttpServer media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                cookies.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie"));
                exchange.sendResponseHeaders(200, video.length);
                exchange.getResponseBody().write(video);
                exchange.close();
            }
        });
        media.start();
        // With http.proxyPort at the local server's port, the request for the remote URL reaches
        // this handler, whose recorded URI is then the full remote URL.
        System.setProperty("http.proxyPort", String.valueOf(media.getAddress().getPort()));
        // The sign-in cookie is set as a system property; the relay must send it with the upstream
        // request, as the cookie assertion checks.
        System.setProperty("w3.ssoCookie", "SSO=t00000001");
        try {
            Activity activity = Robolectric.buildActivity(VideoDetailActivity.class,
                    byUrl("http://media.example/v/clip.mp4", "2")).setup().get();
            SurfaceView surface = (SurfaceView) activity.findViewById(R.id.avd_surfaceView);
            SurfaceHolder holder = surface.getHolder();
            // The fake surface never reports creation by itself, so its callbacks are fired by
            // hand; the wait for STARTED below relies on this.
            for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            awaitPlayer(ShadowMediaPlayer.State.STARTED);
            // A video opened by URL goes straight to landscape.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

            // playing() is the relay's local URL; fetching it must give status 200 and exactly the
            // upstream bytes.
            HttpURLConnection relay = (HttpURLConnection) new URL(playing()).openConnection();
            assertEquals(200, relay.getResponseCode());
            InputStream in = relay.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[64];
            for (int n; (n = in.read(buffer)) != -1;) {
                body.write(buffer, 0, n);
            }
            // ISO-8859-1 maps each byte to one char, so comparing the two strings compares the
            // bytes exactly.
            assertEquals(new String(video, "ISO-8859-1"), body.toString("ISO-8859-1"));
            assertTrue(cookies.toString(), cookies.contains("http://media.example/v/clip.mp4 SSO=t00000001"));
        } finally {
            System.clearProperty("w3.ssoCookie");
            media.stop(0);
        }
    }

    @Test
    public void byUrlAStreamPlaysAtOnceThroughThePalyerPackage() throws Exception {
        // A .m3u8 stream is not relayed: the player gets the URL exactly as passed, and pausing
        // works as in the fid path.
        Activity activity = Robolectric.buildActivity(VideoDetailActivity.class,
                byUrl("http://media.example/live/show.m3u8", "2")).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.avd_surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        awaitPlayer(ShadowMediaPlayer.State.STARTED);
        assertEquals("http://media.example/live/show.m3u8", playing());
        activity.findViewById(R.id.avd_playSmall).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, lastPlayer().getState());
    }
}
