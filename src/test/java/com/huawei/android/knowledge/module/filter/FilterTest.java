/*
 * Tests open a team list with the extras a card's "more" passes, tap its filter icon, and walk the
 * FilterActivity levels down to a pick. They then hand each level's result back down the stack and
 * check that the list reloads with the picked category. openNext records every screen it starts in
 * started. unwind takes those records from the deepest first, so each result reaches the screen
 * that opened that level.
 */
package com.huawei.android.knowledge.module.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.ask.PostingTestBase;
import com.huawei.android.knowledge.module.filter.ui.FilterActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsListActivity;
import com.huawei.android.knowledge.module.team.ui.TeamHotActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The category filter of the team lists: each level, the pick, and the list reloaded with it. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest extends PostingTestBase {

    /**
     * Records in opening order: index 0 is the first filter level started from the list, and each
     * deeper level follows.
     */
    private final List<IntentForResult> started = new ArrayList<>();

    /** A card's "more": the list screen with the card's extras, its filter shown. */
    private static <T extends Activity> T openList(Class<T> type, String cardId, String module, String ftypeArray)
            throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra(Constant.APP.GID, "1001");
        intent.putExtra(Constant.APP.CARDID, cardId);
        intent.putExtra(Constant.APP.ROLEID, "100");
        intent.putExtra("dataService", "http://gateway.example/rest/card/" + module + "?gid=1001&ftype=");
        intent.putExtra(Constant.APP.TITLE_NAME, "团队");
        intent.putExtra("num", "10");
        intent.putExtra(Constant.APP.SHOW_FTYPE, "1");
        // A JSON array of the card's own types fills the first level locally; an empty string
        // makes the filter load its tree from the server instead, as the second test shows.
        intent.putExtra(Constant.APP.FTYPE_ARRAY, ftypeArray);
        final T list = open(type, intent);
        // Returns only once more than four texts are on screen, so callers start from a list whose
        // rows have arrived.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(list.getWindow().getDecorView()).size() > 4;
            }
        });
        return list;
    }

    /**
     * Polls the activity's whole decor view, not a single view, for the text.
     */
    private static void awaitText(final Activity screen, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen.getWindow().getDecorView()).contains(text);
            }
        });
    }

    private void unwind(Activity list, Activity... levels) throws Exception {
        // For list, types, level it first calls back(types, started.remove(1), level) and then
        // back(list, started.remove(0), types); removing from the end keeps the lower indices
        // valid.
        for (int i = levels.length - 1; i >= 0; i--) {
            back(i == 0 ? list : levels[i - 1], started.remove(i), levels[i]);
        }
    }

    @Test
    public void theCardsTypesOpenTheirServerLevelAndALeafReloadsTheHotList() throws Exception {
        TeamHotActivity list = openList(TeamHotActivity.class, "301", "forum",
                "[{\"typeId\":\"11\",\"name\":\"开发\"},{\"typeId\":\"12\",\"name\":\"管理\"}]");
        awaitText(list, "新人如何快速熟悉代码");
        tap(list.findViewById(R.id.vtb_img_right));
        FilterActivity types = openNext(list, FilterActivity.class, started);
        ListView rows = (ListView) types.findViewById(R.id.filter_lv);
        // rows from the card's types carry no count
        assertEquals(Arrays.asList("开发", "", "管理", ""), rows(rows));

        // A null view with position 0 clicks the first type, which opens a deeper level titled
        // with that type's name.
        rows.performItemClick(null, 0, 0);
        FilterActivity level = openNext(types, FilterActivity.class, started);
        assertEquals("开发", ((TextView) level.findViewById(R.id.vtb_tv_title)).getText().toString());
        ListView children = (ListView) level.findViewById(R.id.filter_lv);
        // Child rows come from the server and carry a count next to each name, unlike the card's
        // own types.
        assertEquals(Arrays.asList("Java", "3", "Android", "2"), rows(children));
        // Position 1 is "Android", a leaf; once the results are unwound, the hot list shows only
        // that category's posts.
        children.performItemClick(null, 1, 1);
        unwind(list, types, level);
        awaitText(list, "Android 内存泄漏排查");
        assertTrue(!texts(list.getWindow().getDecorView()).contains("新人如何快速熟悉代码"));
    }

    @Test
    public void theServersTreeDrillsDownAndATitleTapReloadsTheBlogList() throws Exception {
        // an answer without the tree, as the server gives on an error
        server.putAnswer("gateway/rest/card/blog/category", "{\"code\":500,\"msg\":\"error\"}");
        GTSTeamBlogsListActivity list = openList(GTSTeamBlogsListActivity.class, "302", "blog", "");
        awaitText(list, "团队读书会笔记");
        tap(list.findViewById(R.id.vtb_img_right));
        FilterActivity tree = openNext(list, FilterActivity.class, started);
        // With the error answer the tree screen shows the load-failed text; the answers are
        // cleared before "刷新" is tapped so the retry gets the normal tree.
        awaitText(tree, string(R.string.card_main_laoding_failed));
        server.clearAnswers();
        find(tree.findViewById(R.id.pageloding_layout), "刷新").performClick();

        ListView rows = (ListView) tree.findViewById(R.id.filter_lv);
        assertEquals(Arrays.asList("架构", "6", "随笔", "3"), rows(rows));
        // The header's 9 equals the top-level counts 6 plus 3.
        assertEquals("9", ((TextView) tree.findViewById(R.id.vtb_tv_num)).getText().toString());
        rows.performItemClick(null, 0, 0);
        FilterActivity level = openNext(tree, FilterActivity.class, started);
        ListView children = (ListView) level.findViewById(R.id.filter_lv);
        assertEquals(Arrays.asList("微服务", "4", "数据库", "2"), rows(children));
        // Here the entry's title text is clicked, not the list item, and that also counts as the
        // pick.
        find(children, "数据库").performClick();
        unwind(list, tree, level);
        awaitText(list, "分库分表的取舍");
    }
}
