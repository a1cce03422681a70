/*
 * Robolectric tests for creating a community from LianZhangActivity's menu. The flow goes from the
 * choice page, through a member or group picker, to the fill-in page, and ends with the server's
 * create route. Each step reads the intent the previous screen started through nextStarted and
 * builds that activity with start, as the system would. The tap helper sleeps 500 ms before each
 * click, and the shared stub server records the create request, which firstRequest returns. signIn
 * and signOut bracket every test with the "w3.user" system property, whose id appears as the
 * creator in the request.
 */
package com.huawei.android.knowledge.module.expo;

import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.firstRequest;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.nextStarted;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.row;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.startWsq;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.tap;
import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.stubserver.StubServer;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;
import com.huawei.android.knowledge.module.expo.ui.ChoosePeopleActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.widget.TopBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/** Creating a community from LianZhangActivity's menu: members by department or by group, then name and category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CreateCommunityTest extends ServerTestBase {

    /**
     * Sets the signed-in id. The first test shows it reaching the server as "c00000011,1", placed
     * ahead of the chosen members.
     */
    @Before
    public void signIn() {
        System.setProperty("w3.user", "c00000011");
    }

    /**
     * Cleared after each test, so the property does not carry into other test classes.
     */
    @After
    public void signOut() {
        System.clearProperty("w3.user");
    }

    /** Starts the activity an Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Resolves the activity class from the intent's component name. It throws
        // ClassNotFoundException if no such class exists, and the unchecked cast assumes that the
        // class is an Activity.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** LianZhangActivity's menu, "create community", and the choice page once it has the user's department. */
    private static Activity choosePeople() throws Exception {
        LianZhangActivity home = startWsq().get();
        ((TopBar) home.findViewById(R.id.topbar)).getImgRight().performClick();
        // The menu is a popup window, so its "create community" entry is found through the
        // application shadow's latest popup.
        tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "创建微社区"));
        Intent intent = nextStarted();
        assertEquals(ChoosePeopleActivity.class.getName(), intent.getComponent().getClassName());
        final Activity choose = start(intent);
        // The page hides its loading layout once the user's department has loaded, and the first
        // test needs that department name.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !choose.findViewById(R.id.pageloding_layout).isShown();
            }
        });
        return choose;
    }

    /** Picks the category and types the name on the fill-in page, then confirms. */
    private static void fillIn(Activity fill, String category, String name) throws Exception {
        View screen = fill.getWindow().getDecorView();
        awaitText(screen, category);
        // Ticks the category row's selector, types the name, and confirms with the top bar's
        // right-hand text.
        row((ListView) screen.findViewById(R.id.fill_infomation_listView), category).findViewById(R.id.fill_infomaton).performClick();
        ((EditText) screen.findViewById(R.id.fill_infomaton_et)).setText(name);
        ((TopBar) screen.findViewById(R.id.fill_infomation_tab)).getTvRight().performClick();
    }

    @Test
    public void myDepartmentsColleaguesMakeANewCommunityThatOpens() throws Exception {
        Activity choose = choosePeople();
        // The "my department" option passes the loaded department through the extra "w3Group".
        tap(choose.findViewById(R.id.call_community_my_chose_1));
        Intent department = nextStarted();
        assertEquals("移动开发部", department.getStringExtra("w3Group"));
        Activity call = start(department);
        View screen = call.getWindow().getDecorView();
        awaitText(screen, "周九");
        row((ListView) ((com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView)
                screen.findViewById(R.id.call_someone_listView)).getRefreshableView(), "周九").findViewById(R.id.call_someone).performClick();
        tap(((TopBar) screen.findViewById(R.id.call_someone_tab)).getTvRight());
        Intent fill = nextStarted();
        assertEquals("0", fill.getStringExtra("type"));
        assertEquals("z00000009,0", fill.getStringExtra("mem_w3_ids"));

        Activity fillPage = start(fill);
        View fillScreen = fillPage.getWindow().getDecorView();
        awaitText(fillScreen, "技术");
        ((TopBar) fillScreen.findViewById(R.id.fill_infomation_tab)).getTvRight().performClick();
        assertTrue(toasted("请选择分类"));
        fillIn(fillPage, "技术", "跨端开发");
        StubServer.RecordedRequest create = firstRequest(server);
        assertEquals("gateway/rest/mgroup/group/create", create.route);
        assertEquals("0", create.param("res_type"));
        // The creator is listed first with ",1", and entries are joined with ";":
        // "c00000011,1;z00000009,0".
        assertEquals("c00000011,1;z00000009,0", create.param("mem_w3_ids"));
        // Picking "技术" sends category "11".
        assertEquals("11", create.param("cate"));
        assertEquals("跨端开发", create.param("nc"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity does not consume the intent, so the nextStarted call
                // below still gets it.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent detail = nextStarted();
        assertEquals(CommunityDetailActivity.class.getName(), detail.getComponent().getClassName());
        // After a successful create, the screen opens CommunityDetailActivity for the new
        // community id the stub server answers, "106".
        assertEquals("106", detail.getStringExtra("gid"));
    }

    @Test
    public void chosenGroupsGoToTheServerAndATakenNameShowsItsMessage() throws Exception {
        Activity choose = choosePeople();
        tap(choose.findViewById(R.id.call_community_my_colleague));
        // The colleague option starts its picker with type "2". The test reads only that extra and
        // then goes back to the choice page.
        assertEquals("2", nextStarted().getStringExtra("type"));
        tap(choose.findViewById(R.id.call_community_my_chose));
        Activity groups = start(nextStarted());
        View screen = groups.getWindow().getDecorView();
        awaitText(screen, "设计部");
        ListView list = (ListView) screen.findViewById(R.id.choose_group_listView);
        row(list, "移动开发部").findViewById(R.id.call_someone).performClick();
        row(list, "设计部").findViewById(R.id.call_someone).performClick();
        tap(((TopBar) screen.findViewById(R.id.choose_group_tab)).getTvRight());
        Intent fill = nextStarted();
        assertEquals("1", fill.getStringExtra("type"));
        // Choosing two groups passes type "1" and their ids joined by a comma.
        assertEquals("3001,3003", fill.getStringExtra("sub_group_ids"));

        // The inner status 0 with the "already existed" info stands for a taken name, so the
        // create must end in the rename toast rather than in a detail page.
        server.putAnswer("gateway/rest/mgroup/group/create", "{\"code\":200,\"data\":{\"code\":200,\"status\":0,"
                + "\"info\":\"chinese name or english name is already existed\",\"data\":[]}}");
        fillIn(start(fill), "生活", "移动开发社区");
        StubServer.RecordedRequest create = firstRequest(server);
        assertEquals("1", create.param("res_type"));
        // For groups, the create request carries sub_group_ids instead of member ids.
        assertEquals("3001,3003", create.param("sub_group_ids"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toasted("创建失败！请更名后重试!");
            }
        });
    }
}
