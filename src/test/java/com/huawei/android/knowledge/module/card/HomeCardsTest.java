/*
 * Runs the host screen under Robolectric against the server's recorded answers and checks the home
 * tab's cards. The checks cover what each card shows, which Intent a tap, "more", refresh or
 * change starts, and how set-top, the deletion broadcast, browse history, help mode and the role
 * dialog behave. openHome is the usual entry: it builds the screen, waits for the card list, draws
 * once so cards request their data, then waits for the texts a test names. tap and more sleep past
 * the start gate, click, and read the next started Intent, which assertOpened checks. Tests that
 * change an answer with putAnswer must do so before the screen asks for it.
 */
package com.huawei.android.knowledge.module.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.config.Urls;
import com.huawei.android.knowledge.module.browserhistory.entity.BrowserEntity;
import com.huawei.android.knowledge.module.card.dao.BrowerDbHelper;
import com.huawei.android.knowledge.module.card.common.CardViewFactory;
import com.huawei.android.knowledge.module.card.widget.BaseCardView;
import com.huawei.android.knowledge.module.card.widget.CardContainer;
import com.huawei.android.knowledge.module.card.widget.CardMonnFirstView;
import com.huawei.android.knowledge.module.card.widget.CommunityCardView;
import com.huawei.android.knowledge.module.espace.ui.ESpaceListActivity;
import com.huawei.android.knowledge.module.expert.ui.ExpertListActivity;
import com.huawei.android.knowledge.module.integration.CardContainerFragment;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshInnerListView;
import com.huawei.w3.host.HostActivity;
import com.huawei.w3.mobile.core.http.MPHttpManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The home tab's cards, one of every kind, with the server stand-in's card list and card data, on a Chinese device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeCardsTest extends ServerTestBase {

    /**
     * Route prefix of a card's data request; the card id, role id and language follow, as in the
     * refresh route built for card 105 below.
     */
    static final String CARDS = "gateway/services/appDataSupportService/findCardsByCid/";

    /** Opens the home tab, draws it once (the first draw starts the cards' requests) and waits for the last card. */
    static View openHome(final String... waitFor) throws Exception {
        // The static screen context that MyApp starts activities through is left from the last test's screen.
        CardContainerFragment.innerContext = null;
        // setup() takes the activity through create, start, resume and visible; the decor view is
        // the root that every later search starts from.
        final View screen = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow().getDecorView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The container plus the entry text 入口5 means the card list answer has been laid
                // out; rows that cards fetch cannot be awaited yet, because their requests only
                // start with the draw below.
                return container(screen) != null && texts(screen).contains("入口5");
            }
        });
        // Drawing needs the container to have been measured and laid out, which the wait above
        // ensures.
        draw(screen);
        // Runs the tasks the draw posted, within 200 ms of looper time, so the cards' requests go
        // out before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With no waitFor texts, containsAll of an empty list is true and the wait ends at
                // once.
                return texts(screen).containsAll(java.util.Arrays.asList(waitFor));
            }
        });
        return screen;
    }


    /** Draws the cards as a frame of the screen does. */
    static void draw(View screen) {
        // The bitmap takes the container's own size, so the container must already have a nonzero
        // width and height; Bitmap.createBitmap rejects zero.
        CardContainer container = container(screen);
        container.draw(new Canvas(Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static CardContainer container(View view) {
        // Depth-first: the first CardContainer found under view, or null.
        return first(view, CardContainer.class);
    }

    /** The first view of the type under view, or null. */
    static <T extends View> T first(View view, Class<T> type) {
        // The view itself is checked before its children, so a root of the type is returned as is.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            // Children are searched in index order and the first subtree holding a match wins, so
            // an earlier sibling's match hides a later one.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached for a leaf of another type or for a group none of whose descendants matches.
        return null;
    }

    /** The card that shows text. */
    static BaseCardView card(View screen, String text) {
        // The text must lie inside a card: if find returns null, or the walk passes the decor view
        // without meeting a BaseCardView, the loop fails with an exception rather than returning.
        View view = find(screen, text);
        while (!(view instanceof BaseCardView)) {
            view = (View) view.getParent();
        }
        return (BaseCardView) view;
    }

    /** Taps the row or cell that shows text, as a user does, and returns the Intent it started. */
    static Intent tap(View screen, String text) throws InterruptedException {
        View view = find(screen, text);
        // The text serves as the failure message, naming what was not on screen.
        assertNotNull(text, view);
        return tap(view);
    }

    /** Taps view, as a user does, and returns the Intent it started. */
    static Intent tap(View view) throws InterruptedException {
        // MyApp drops a start that comes within 500 ms (wall clock) of the last one.
        Thread.sleep(510);
        // Climbs from the text view until it is a direct child of an AdapterView (a list row) or
        // has its own click listener (a cell or button), whichever comes first.
        while (!(view.getParent() instanceof AdapterView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // A view with a listener is clicked directly; a list row instead goes through
        // performItemClick, the path that reaches the list's item-click listener.
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            // The adapter position comes from the row view itself, and its id from the adapter, as
            // a real tap on that row supplies them.
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Takes the oldest started Intent not yet taken from the application's record, or null
        // when the tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cardsWithTheirDataInTheListShowIt() throws Exception {
        // No texts are waited for, so only cards whose rows arrive inside the card list answer are
        // sure to be filled.
        View screen = openHome();
        List<String> texts = texts(screen);
        assertTrue(texts.containsAll(java.util.Arrays.asList("团队博客卡片一", "Tom's notes", "[冯二]")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("入驻大V", "韩一", "u1", "规划部0", "100", "阅读之星", "u11", "阅读人气", "u23")));
        // only the 入驻大V rows show a count at their right
        assertTrue(card(screen, "入驻大V").findViewById(R.id.expo_item_right_ll).isShown());
        // The two ranked-people cards lay out the same row but hide its right part.
        assertFalse(card(screen, "阅读之星").findViewById(R.id.expo_item_right_ll).isShown());
        assertFalse(card(screen, "阅读人气").findViewById(R.id.expo_item_right_ll).isShown());
        // dragged up to the ranked people, a name shows beside its avatar (a 0 px wide one has no visible rect)
        TextView name = find(screen, "韩一");
        // getLocationOnScreen fills at with x then y; the y is used below to aim the drag.
        int[] at = new int[2];
        name.getLocationOnScreen(at);
        // The first move goes 20 px from 300; the drag from 300 to 480 - at[1] then shifts the
        // content by 180 - at[1], which brings the name's top to y 180 if the container follows
        // the finger.
        for (int[] e : new int[][] {{0, 300}, {2, 280}, {2, 480 - at[1]}, {1, 480 - at[1]}}) { // down, move, move, up
            container(screen).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        // getGlobalVisibleRect returns true only when some part of the view is visible on screen.
        assertTrue(name.getGlobalVisibleRect(new android.graphics.Rect()));
        // texts was read before the drag, so these checks run on the rows shown when the screen
        // opened.
        assertFalse(texts.contains("秦四"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("本月之星", "规划部0")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("热点", "活动", "建设中", "入口1", "入口5")));
    }

    @Test
    public void cardsWithoutTheirDataFetchItFromTheServer() throws Exception {
        // One text per card that fetches its rows, so every such card has answered before the
        // checks.
        View screen = openHome("图说无线第一期", "慕课一", "达人1", "专家1");
        List<String> texts = texts(screen);
        assertTrue(texts.containsAll(java.util.Arrays.asList("图说无线第一期", "图说无线第三期")));
        // The card shows three rows; the fourth is in its data, since it moves up once a row is
        // deleted in the deletion test.
        assertFalse(texts.contains("图说无线第四期"));
        // a row with an image shows it as its cover, a row without one shows none
        assertTrue(((View) find(screen, "图说无线第一期").getParent()).findViewById(R.id.vdci_iv_cover).isShown());
        assertFalse(((View) find(screen, "图说无线第二期").getParent()).findViewById(R.id.vdci_iv_cover).isShown());
        assertTrue(texts.containsAll(java.util.Arrays.asList("带图博客一", "吴十", "第二篇带图博客")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("王专家", "2025.12.15 -2025.12.16", "120")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("[网优] \t热门讨论一", "12", "[规划] \t热门讨论三")));
        assertFalse(texts.contains("[规划] \t热门讨论四"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("大家在看1", "大家在看5")));
        // This card shows five rows; 大家在看6 starts the next page, as the change test shows.
        assertFalse(texts.contains("大家在看6"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("eSpace帖子一", "eSpace帖子二")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("资料文档1", "资料文档5")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("问题集一", "问题集二")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("GTS帖子一", "[沈七]")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("无线网优团队", "新人团队")));
        assertFalse(texts.contains("未入白名单"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("慕课一", "慕课三", "3MS视频一", "3MS视频二")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("分享达人", "达人1", "交付部1")));
        assertTrue(texts.containsAll(java.util.Arrays.asList("专家1", "专家4")));
    }

    /** Checks the started Intent's screen (simple class name) and its extras, given as name, value pairs. */
    static void assertOpened(Intent intent, String screen, String... extras) {
        // Without a started Intent the failure names the expected screen.
        assertNotNull(screen, intent);
        // The greedy pattern strips everything up to the last dot, so "a.b.NoteDetailActivity"
        // becomes "NoteDetailActivity".
        assertEquals(screen, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        // Extras are compared as String.valueOf, so an int 62 and the string "62" both match, and
        // a missing extra compares as "null"; an odd count of extras overruns the array.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
        }
    }

    @Test
    public void aTapOnAListRowOpensItsDetailWithTheRowsIds() throws Exception {
        // One row per list card to be tapped, so each card's data is in before the taps.
        View screen = openHome("图说无线第一期", "带图博客一", "大家在看1", "eSpace帖子一", "问题集一", "知识分享新一篇", "GTS帖子一");
        assertOpened(tap(screen, "图说无线第二期"), "NoteDetailActivity", "topicid", "62", "gid", "1001", "start_from", "card_drawing_wireless");
        assertOpened(tap(screen, "带图博客二"), "GTSTeamBlogsDetailActivity", "blogId", "72", "gid", "1001");
        assertOpened(tap(screen, "[交付] \t热门讨论二"), "NoteDetailActivity", "topicid", "92", "gid", "1001", "start_from", "card_hot_disscuss");
        assertOpened(tap(screen, "本周技术沙龙报名"), "BBSDetailActivity", "tid", "22", "start_from", "card_hot_bbs");
        assertOpened(tap(screen, "无线网络规划入门"), "BlogDetailActivity", "blogId", "12", "start_from", "card_hot_blog");
        assertOpened(tap(screen, "大家在看2"), "GTSTeamBlogsDetailActivity", "blogId", "102", "gid", "1001", "start_from", "card_people_look");
        assertOpened(tap(screen, "Tom's notes"), "GTSTeamBlogsDetailActivity", "blogId", "112", "gid", "1001");
        // The detail is opened as a web page whose url is the detail prefix plus the row's id.
        assertOpened(tap(screen, "eSpace帖子二"), "SafeWebViewFix", "url", Urls.getESpaceDetailUrl() + "122");
        assertOpened(tap(screen, "假期值班安排"), "W3FileDetail", "id", "32", "start_from", "card_w3_file");
        assertOpened(tap(screen, "资料文档2"), "W3FileDetail", "id", "132");
        assertOpened(tap(screen, "问题集二"), "ProblemSetsDetailsActivity", "topicid", "142", "gid", "1001", "start_from", "card_problemsets");
        assertOpened(tap(screen, "知识分享新二篇"), "NoteDetailActivity", "topicid", "154", "gid", "1002", "start_from", "card_gts");
        assertOpened(tap(screen, "GTS帖子二"), "NoteDetailActivity", "topicid", "162", "gid", "1003");
    }

    @Test
    public void aTapOnAnotherCardsItemOpensItsScreenWithItsIds() throws Exception {
        View screen = openHome("王专家", "无线网优团队", "慕课一", "3MS视频一", "专家1");
        assertOpened(tap(screen, "王专家"), "InterviewDetailsPageActivity", "id", "81", "num", "3");
        assertOpened(tap(screen, "交付知识团队"), "TeamMythosActivity", "gid", "1002", "title_name", "交付知识团队");
        assertOpened(tap(screen, "慕课二"), "VideoDetailActivity", "fid", "172", "start_from", "card_video");
        assertOpened(tap(screen, "3MS视频一"), "Video3MSDetailActivity", "fid", "9181", "gid", "1001", "blogID", "281");
        assertOpened(tap(screen, "杨二"), "VipDetailActivity", "w3Id", "p0000002", "nameCn", "杨二");
        // The expert detail address is the template with {gid} set to 1001, followed by the expert
        // id and the language segment.
        assertOpened(tap(screen, "专家2"), "SafeWebViewDetailActivity", "dataService", Urls.getExpertDetailUrl().replace("{gid}", "1001") + "e0000002/cn");
        assertOpened(tap(screen, "热点"), "TeamPageIndex", "cardId", "601");
        assertOpened(tap(screen, "活动"), "GTSTeamBlogsDetailActivity", "blogId", "62");
        assertOpened(tap(screen, "建设中"), "TeamBuildeingActivity");
        assertOpened(tap(screen, "入口2"), "GTSTeamBlogsDetailActivity", "blogId", "72");
        // The community card's picture sits under CommunityCardView; tap(View) climbs from it to
        // the nearest view with a click listener.
        final ImageView community = (ImageView) first(screen, CommunityCardView.class).findViewById(R.id.main_card_img);
        // The tap is made only once the image has a drawable.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return community.getDrawable() != null;
            }
        });
        assertOpened(tap(community), "TeamPageIndex", "cardId", "124");
    }

    /** Taps the "more" of the card titled title and returns the Intent it started. */
    static Intent more(View screen, String title, int moreId) throws InterruptedException {
        // The same 510 ms wait as in tap, so the gate on repeated starts lets this one through.
        Thread.sleep(510);
        // moreId differs by card layout: bc_tv_more in the common card header,
        // expo_item_title_more in the people cards.
        card(screen, title).findViewById(moreId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void moreOpensTheCardsListWithItsSettings() throws Exception {
        View screen = openHome("图说无线第一期", "王专家", "达人1");
        // Every check compares extras as strings, so numeric settings such as num and ftype are
        // written as text.
        int more = R.id.bc_tv_more;
        assertOpened(more(screen, "群组动态", more), "TeamDrawingWirelessActivity", "cardId", "105", "roleId", "-1", "title_name", "群组动态",
                "dataService", "http://forum.example/rest/group/threads?gid=1001&", "num", "10", "page_mapper", "{\"type\":2,\"page\":\"page\"}");
        assertOpened(more(screen, "热门分享", more), "GTSTeamBlogsListActivity", "cardId", "106", "gid", "1001", "title_name", "热门分享");
        assertOpened(more(screen, "微访谈", more), "ExploreActivity", "cardId", "107", "title_name", "微访谈");
        assertOpened(more(screen, "热门讨论", more), "TeamHotActivity", "cardId", "108", "gid", "1001", "title_name", "热门讨论");
        assertOpened(more(screen, "热门帖子", more), "TeamBBSActivity", "cardId", "102", "title_name", "热门帖子");
        assertOpened(more(screen, "热门博客", more), "TeamBlogActivity", "cardId", "101", "title_name", "热门博客");
        assertOpened(more(screen, "大家都在看", more), "TeamWatchingActivity", "cardId", "109", "title_name", "大家都在看");
        assertOpened(more(screen, "团队博客卡片", more), "GTSTeamBlogsListActivity", "cardId", "110", "gid", "1001");
        assertOpened(more(screen, "eSpace论坛", more), "ESpaceListActivity", "cardId", "111", "title_name", "eSpace论坛");
        assertOpened(more(screen, "资料", more), "W3FileList", "cardId", "112", "title_name", "资料");
        assertOpened(more(screen, "问题集", more), "ProblemSetsActivity", "cardId", "113", "gid", "1001", "ftype", "5");
        assertOpened(more(screen, "知识分享", more), "TeamInvitationActivity", "cardId", "114", "gid", "1002");
        assertOpened(more(screen, "GTS讨论", more), "TeamInvitationActivity", "cardId", "115", "gid", "1003");
        assertOpened(more(screen, "我的团队", more), "TeamListActitity", "cardId", "116", "dataService", "http://team.example/rest/group/myteams");
        assertOpened(more(screen, "慕课视频", more), "VideoListActivity", "cardId", "117");
        assertOpened(more(screen, "3MS视频", more), "Video3MSActivity", "cardId", "118", "gid", "1001");
        assertOpened(more(screen, "专家", more), "ExpertListActivity", "cardId", "125", "gid", "1001", "address", "http://kb.example/experts/{cardId}/{homeKey}/{gid}/{lang}");
        Intent people = more(screen, "入驻大V", R.id.expo_item_title_more);
        assertOpened(people, "PeopleListActivity", "title", "入驻大V");
        // The people list travels as a serializable extra, and all four of its entries reach the
        // opened list.
        assertEquals(4, ((List<?>) people.getSerializableExtra("list")).size());
        assertOpened(more(screen, "分享达人", R.id.expo_item_title_more), "PeopleListActivity", "flag", "fenxiangdaren");
    }

    @Test
    public void refreshAsksTheServerForFreshRows() throws Exception {
        View screen = openHome("图说无线第一期");
        // Set only after the first load, so the card's first rows come from the original answer
        // and only the refresh sees this one.
        server.putAnswer(CARDS + "105/-1/cn/refresh=1", "[{\"id\":\"65\",\"title\":\"图说无线新一期\"},{\"id\":\"61\",\"title\":\"图说无线第一期\"}]");
        card(screen, "群组动态").findViewById(R.id.bc_tv_fresh).performClick();
        final View home = screen;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(home).contains("图说无线新一期");
            }
        });
        // The refreshed card holds just the two rows of the new answer, so the earlier second row
        // is gone.
        assertFalse(texts(screen).contains("图说无线第二期"));
        card(screen, "团队博客卡片").findViewById(R.id.bc_tv_fresh).performClick();
        awaitText(screen, "团队博客卡片新一篇");
        assertTrue(texts(screen).contains("[许二]"));
        assertFalse(texts(screen).contains("Tom's notes"));
    }

    @Test
    public void changeShowsTheCardsNextPage() throws Exception {
        View screen = openHome("资料文档1", "大家在看1", "专家1");
        // All three changes start before any wait, so the three next pages load side by side.
        card(screen, "资料").findViewById(R.id.bc_tv_change).performClick();
        card(screen, "大家都在看").findViewById(R.id.bc_tv_change).performClick();
        card(screen, "专家").findViewById(R.id.bc_tv_change).performClick();
        final View home = screen;
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 资料 pages by five (1 to 5, then 6 on), 大家都在看 also by five, and 专家 by four (1 to
                // 4, then 5 to 8).
                return texts(home).containsAll(java.util.Arrays.asList("资料文档6", "资料文档7", "大家在看6", "大家在看7", "专家5", "专家8"));
            }
        });
        List<String> texts = texts(screen);
        assertFalse(texts.contains("资料文档1") || texts.contains("大家在看1") || texts.contains("专家1"));
        // A second change on 资料 brings its first row back.
        card(screen, "资料").findViewById(R.id.bc_tv_change).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(home).contains("资料文档1");
            }
        });
    }

    @Test
    public void setTopMovesTheCardBelowTheBannerAndKeepsItThereAfterReopening() throws Exception {
        View screen = openHome();
        // The card's operation button opens a popup whose set-top item moves the card.
        card(screen, "热门博客").findViewById(R.id.bc_btn_opr_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bcp_tv_top).performClick();
        // Index 0 is the banner, which has no title; the card set on top goes right under it.
        assertEquals("[, 热门博客, 群组动态]", order(screen).subList(0, 3).toString());
        // A newly built screen shows the same order, so the move outlasts the screen.
        assertEquals("[, 热门博客, 群组动态]", order(openHome()).subList(0, 3).toString());
    }

    /** A card list without the banner: two cards with their rows, then the community entries named. */
    static String cardsWithoutBanner(String... entries) {
        StringBuilder items = new StringBuilder();
        for (String entry : entries) {
            // A comma goes before every entry but the first; every entry gets the same address.
            items.append(items.length() == 0 ? "" : ",").append("{\"title\":\"").append(entry).append("\",\"address\":\"http://w3.example/hi/group/1001/blog_71.html\"}");
        }
        // No banner card: the two titled cards carry their rows inline, and card 127 gets the
        // entries, or an empty array when none are named.
        return "{\"roleId\":\"-1\",\"titleCn\":\"知识\",\"enableHelp\":\"0\",\"helpMode\":\"0\",\"menuShow\":false,\"items\":["
                + "{\"cardId\":\"101\",\"roleId\":\"-1\",\"viewStyle\":\"108\",\"position\":9,\"cardTitleCn\":\"热门博客\",\"desc\":\"0\",\"moreFlag\":\"1\",\"result\":[{\"id\":\"11\",\"title\":\"博客一\",\"author\":\"张三\"}]},"
                + "{\"cardId\":\"102\",\"roleId\":\"-1\",\"viewStyle\":\"107\",\"position\":8,\"cardTitleCn\":\"热门帖子\",\"desc\":\"0\",\"moreFlag\":\"1\",\"result\":[{\"id\":\"21\",\"title\":\"帖子一\",\"name\":\"赵六\"}]},"
                + "{\"cardId\":\"127\",\"roleId\":\"-1\",\"viewStyle\":\"602\",\"position\":1,\"desc\":\"0\",\"result\":[" + items + "]}]}";
    }

    @Test
    public void withoutABannerTheFirstCardIsOnTopAndTheSecondCanBeSetThere() throws Exception {
        // Replaced before the screen starts, so the first card list request gets this answer.
        server.putAnswer("gateway/services/appDataSupportService/findCardList/role/-1/cn", cardsWithoutBanner("入口1", "入口2", "入口3", "入口4", "入口5"));
        // Not opened through openHome, which waits for 入口5 and draws; the inline rows of both
        // cards need no draw.
        final View screen = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow().getDecorView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen).containsAll(java.util.Arrays.asList("博客一", "帖子一"));
            }
        });
        // the first card is on top, so only its set-top item is greyed
        for (String title : new String[] {"热门博客", "热门帖子"}) {
            card(screen, title).findViewById(R.id.bc_btn_opr_more).performClick();
            View setTop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bcp_tv_top);
            // The title is the message; the set-top item is enabled only on 热门帖子, the card below
            // the top one.
            assertEquals(title, title.equals("热门帖子"), setTop.isEnabled());
        }
    }

    @Test
    public void aCommunityCardWithFewerThanFiveEntriesShowsThem() throws Exception {
        // Three entries, fewer than the five of the usual card list.
        server.putAnswer("gateway/services/appDataSupportService/findCardList/role/-1/cn", cardsWithoutBanner("入口1", "入口2", "入口3"));
        View screen = Robolectric.buildActivity(HostActivity.class).setup().get().getWindow().getDecorView();
        awaitText(screen, "入口3");
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("入口1", "入口2")));
    }

    @Test
    public void aStarOfTheMonthCardWithNoStarYetShowsItsTitle() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The card is built straight from parsed JSON with an empty result and shown in a plain
        // activity, outside the home tab.
        host.setContentView(new CardViewFactory().createCard(CardMonnFirstView.class, ParserUtil.parseDetail(new JSONObject(
                "{\"cardId\":\"123\",\"roleId\":\"-1\",\"viewStyle\":\"404\",\"title\":\"本月之星\",\"desc\":\"0\",\"result\":[]}")),
                host));
        awaitText(host.getWindow().getDecorView(), "本月之星");
    }

    /** The cards' header titles, top to bottom ("" for the banner, which has no header). */
    static List<String> order(View screen) {
        // The body holds the cards as direct children, in display order.
        ViewGroup body = (ViewGroup) container(screen).findViewById(R.id.body);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < body.getChildCount(); i++) {
            TextView title = (TextView) body.getChildAt(i).findViewById(R.id.title);
            // A card without a title view (the banner) counts as "", which keeps indexes aligned
            // with the body's children.
            titles.add(title == null ? "" : title.getText().toString());
        }
        return titles;
    }

    @Test
    public void theBannerPagesItsAdsAndATapOpensTheAdsDetail() throws Exception {
        View screen = openHome();
        ViewPager pager = (ViewPager) card(screen, 0).findViewById(R.id.cm_list_viewpager);
        RadioGroup dots = (RadioGroup) card(screen, 0).findViewById(R.id.cm_radiogroup);
        // One dot per ad, two here, and the first is checked before the pager moves.
        assertEquals(2, dots.getChildCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        // Four seconds of looper time let the banner advance on its own by one page, which moves
        // the check to the second dot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
        assertEquals(20001, pager.getCurrentItem());
        // the pages beside the shown one are built too: a tap on each opens its ad's detail
        java.util.Set<String> opened = new java.util.TreeSet<>();
        // The pager holds the shown page and the pages beside it as children, so each child is
        // tapped in turn.
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each click waits out the gate on repeated starts, or the next start would be
            // dropped.
            Thread.sleep(510);
            pager.getChildAt(i).findViewById(R.id.aapi_imageview).performClick();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertOpened(intent, "GTSTeamBlogsDetailActivity", "gid", "1001", "start_from", "card_advice");
            opened.add(intent.getStringExtra("blogId"));
        }
        // The TreeSet sorts the blog ids and merges repeats, so the result does not depend on
        // child order or on two pages showing the same ad.
        assertEquals("[51, 52]", opened.toString());
    }

    /** The card at index in the home tab, top first. */
    static View card(View screen, int index) {
        // Index 0 is the banner; an index past the last card gives null.
        return ((ViewGroup) container(screen).findViewById(R.id.body)).getChildAt(index);
    }

    @Test
    public void theDeletionBroadcastDropsTheDeletedRowFromTheCardThatOpenedIt() throws Exception {
        final View screen = openHome("图说无线第一期", "[网优] \t热门讨论一", "GTS帖子一");
        // The opened Intent's start_from names the card kind and topicid the row, the two values
        // the deletion broadcast carries.
        Intent opened = tap(screen, "[交付] \t热门讨论二");
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), opened.getStringExtra("start_from"), opened.getStringExtra("topicid"));
        opened = tap(screen, "图说无线第二期");
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), opened.getStringExtra("start_from"), opened.getStringExtra("topicid"));
        opened = tap(screen, "GTS帖子二");
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), opened.getStringExtra("start_from"), opened.getStringExtra("topicid"));
        // Delivers the three broadcasts and runs what they post before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(screen);
        assertFalse(texts.contains("[交付] \t热门讨论二") || texts.contains("图说无线第二期") || texts.contains("GTS帖子二"));
        // Each card fills the gap with its next row in line, so 四 shows where 二 was removed.
        assertTrue(texts.containsAll(java.util.Arrays.asList("[规划] \t热门讨论四", "图说无线第四期", "图说无线第一期", "GTS帖子一", "GTS帖子四")));
        // the GTS card keeps its three rows
        assertFalse(texts.contains("GTS帖子五"));
    }

    @Test
    public void aTapOnARowIsKeptInTheBrowseHistory() throws Exception {
        View screen = openHome("图说无线第一期", "[网优] \t热门讨论一");
        tap(screen, "图说无线第二期");
        tap(screen, "无线网络规划入门");
        tap(screen, "[交付] \t热门讨论二");
        // First page of up to ten history entries.
        List<BrowserEntity> history = new BrowerDbHelper(RuntimeEnvironment.getApplication()).findBrowerByPage(1, 10);
        assertEquals(3, history.size());
        // Newest first: the last tap comes back at index 0.
        assertEquals("[交付] \t热门讨论二", history.get(0).getTitle());
        assertEquals("无线网络规划入门", history.get(1).getTitle());
        assertEquals("图说无线第二期", history.get(2).getTitle());
        // The stored address is built from the row's group 1001 and topic 62.
        assertEquals("http://intranet.example/hi/group/1001/thread_62.html", history.get(2).getUrl());
    }

    @Test
    public void helpModeShowsAskForATeamManagerAndItOpensTheAskScreen() throws Exception {
        final View screen = openHome();
        // The top bar's right text is only shown in help mode for a team the user may ask in.
        final TextView ask = (TextView) screen.findViewById(R.id.vtb_tv_right);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ask.isShown();
            }
        });
        assertEquals("提问", ask.getText().toString());
        ask.performClick();
        // The ask screen gets the help team's gid and the label shown on the button.
        assertOpened(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "AskActitity", "gid", "1004", "ask_label", "提问");
    }

    @Test
    public void helpModeShowsNoAskWithoutTheTeamsPermission() throws Exception {
        // Team info with popedom 0, set before the screen asks for it.
        server.putAnswer("gateway/rest/group/info/gid=1004", "{\"data\":{\"data\":[{\"group_info\":{\"name\":\"求助团队\",\"popedom\":0}}]}}");
        View screen = openHome();
        // The team info request has gone out, but its answer may still be on its way back.
        awaitGet("gateway/rest/group/info");
        // The answer is in when no HTTP worker is still inside MPHttpManager: each posts its answer before it leaves.
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(MPHttpManager.class.getName())));
        // Runs the answer the worker posted, so the top bar reflects it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.findViewById(R.id.vtb_tv_right).isShown());
    }

    @Test
    public void aWhitelistedUserLoadsTheCardsOfTheRoleTyped() throws Exception {
        // The user is set for this test only; the finally block clears it so later tests run
        // without it.
        System.setProperty("w3.user", "x00000001");
        try {
            final View screen = openHome();
            // A tap on the top bar opens the role dialog for this user.
            screen.findViewById(R.id.topbar).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.drt_edit)).setText(" 7 ");
            // Confirming closes the dialog and reloads the card list for the role typed.
            dialog.findViewById(R.id.drt_btn2).performClick();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(screen).contains("角色七的第一篇博客");
                }
            });
            assertFalse(dialog.isShowing());
            // A title from the first card list is gone, so the old cards were replaced rather than
            // added to.
            assertFalse(texts(screen).contains("如何写好一篇技术博客"));
        } finally {
            System.clearProperty("w3.user");
        }
    }

    @Test
    public void theESpaceListFromMoreShowsTheCardsRowsAndPages() throws Exception {
        // The Intent that "more" started opens the list screen, as it would on a device.
        Intent intent = more(openHome("eSpace帖子一"), "eSpace论坛", R.id.bc_tv_more);
        Activity list = Robolectric.buildActivity(ESpaceListActivity.class, intent).setup().get();
        final View screen = list.getWindow().getDecorView();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen).contains("eSpace帖子二");
            }
        });
        assertTrue(texts(screen).containsAll(java.util.Arrays.asList("eSpace论坛", "eSpace帖子一")));
        PullToRefreshInnerListView pull = (PullToRefreshInnerListView) screen.findViewById(R.id.atbbs_list);
        // The inner ListView holds the rows; the pull wrapper listens to its scrolling.
        ListView rows = pull.getRefreshableView();
        // the list comes to rest at its end: the next page loads, without the row already shown
        pull.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen).contains("eSpace帖子四");
            }
        });
        // Two rows from the card plus 三 and 四 from the next page make four.
        assertEquals(4, rows.getAdapter().getCount());
        assertTrue(texts(screen).contains("eSpace帖子三"));
        // Waits out the gate on repeated starts before the row click.
        Thread.sleep(510);
        // Position 2 is the third row, whose id 123 ends the detail url.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertOpened(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "SafeWebViewFix", "url", Urls.getESpaceDetailUrl() + "123");
    }

    @Test
    public void theExpertsListFromMoreLoadsTheCardsAddressAndItsRowsOpenTheirDetail() throws Exception {
        Intent intent = more(openHome("专家1"), "专家", R.id.bc_tv_more);
        Activity list = Robolectric.buildActivity(ExpertListActivity.class, intent).setup().get();
        // The expert list shows its rows in a WebView; its shadow records the last url loaded.
        final WebView web = first(list.getWindow().getDecorView(), WebView.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // Each placeholder in the card's address is filled: card 125, role -1, group 1001,
        // language cn.
        assertEquals("http://kb.example/experts/125/-1/1001/cn", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(list.getWindow().getDecorView()).contains("专家"));
        Object bridge = shadowOf(web).getJavascriptInterface("jscalljava");
        // getMethod finds the public onItemClick; setAccessible lets the call through even when
        // the bridge's class is not public.
        java.lang.reflect.Method onItemClick = bridge.getClass().getMethod("onItemClick", String.class);
        onItemClick.setAccessible(true);
        onItemClick.invoke(bridge, "http://kb.example/expert/e0000003");
        // Runs the start that the bridge call posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The url from the page reaches the detail screen unchanged as dataService.
        assertOpened(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "SafeWebViewDetailActivity",
                "dataService", "http://kb.example/expert/e0000003");
    }
}
