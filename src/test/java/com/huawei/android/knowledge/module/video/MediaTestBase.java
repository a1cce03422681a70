package com.huawei.android.knowledge.module.video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.card.common.CardViewFactory;
import com.huawei.android.knowledge.module.card.widget.BaseCardView;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.widget.PullAndTabWidgetsTest;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests of the video, problem-set and interview screens do as a user: pull, scroll to the end, tap. */
public abstract class MediaTestBase extends ServerTestBase {

    /** Every MediaPlayer the screen makes, oldest first (Android's MediaPlayer under Robolectric's shadow). */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void knowEveryMedium() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(600000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
    }

    /** The newest MediaPlayer. */
    protected ShadowMediaPlayer lastPlayer() {
        shadowOf(Looper.getMainLooper()).idle();
        return players.get(players.size() - 1);
    }

    /** Waits until the newest MediaPlayer is in state. */
    protected void awaitPlayer(final ShadowMediaPlayer.State state) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !players.isEmpty() && lastPlayer().getState() == state;
            }
        });
    }

    /** Waits for a request other than a GET to route, and gives the last one. */
    protected StubServer.RecordedRequest awaitRequest(final String route) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastRequest(route) != null;
            }
        });
        return lastRequest(route);
    }

    /** The last request other than a GET to route, or null. */
    protected StubServer.RecordedRequest lastRequest(String route) {
        return last(server.getRequests(), route);
    }

    /** Scrolls the list back to its top, drags it down as a finger does, and lets go. */
    public static void pullDown(View view) {
        if (view instanceof PullToRefreshBase && ((PullToRefreshBase<?>) view).getRefreshableView() instanceof ListView) {
            ((ListView) ((PullToRefreshBase<?>) view).getRefreshableView()).setSelection(0);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PullAndTabWidgetsTest.pullDown(view);
    }

    /** The list's scroll comes to rest at its end: a list that loads on scrolling asks for the next page. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - list.getFooterViewsCount() - 1);
        relayout(list);
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lays the list out at its size now, as the next frame would. */
    public static void relayout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row whose adapter position is position (headers included). */
    public static void tapRow(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** The texts of every row the list's adapter makes, headers and footers aside, shown on screen or not. */
    public static List<String> rowTexts(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits until the list's adapter holds count rows, headers and footers aside. */
    public static void awaitRows(final ListView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = list.getAdapter();
                return adapter != null
                        && adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count;
            }
        });
    }

    /** Shows the card that the card list makes from cardJson, taps its "more", and gives the Intent that starts. */
    public static Intent more(Class<? extends BaseCardView> cardClass, String cardJson) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseCardView card = new CardViewFactory().createCard(cardClass, ParserUtil.parseDetail(new JSONObject(cardJson)), host);
        host.setContentView(card);
        card.findViewById(R.id.bc_tv_more).performClick();
        return started();
    }

    /** The next activity that was started, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
