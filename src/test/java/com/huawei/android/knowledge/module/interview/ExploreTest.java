/*
 * Runs the interview list screen against a stub server, opening it with the exact Intent the
 * interview card's more action builds. Each test waits for rows, then checks the order of the
 * interviewees through names, which keeps only short CJK labels. openPicker and wheel drive the
 * category dialog. The last test checks that categories stored in SQLite by one screen fill the
 * next screen's picker when the category request fails.
 */
package com.huawei.android.knowledge.module.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.card.widget.InterviewCardView;
import com.huawei.android.knowledge.module.interview.dao.impl.InterviewCategoryDaoImpl;
import com.huawei.android.knowledge.module.interview.ui.ExploreActivity;
import com.huawei.android.knowledge.module.interview.ui.InterviewDetailsPageActivity;
import com.huawei.android.knowledge.module.video.MediaTestBase;
import com.huawei.android.knowledge.widget.pulltorefreshlistview.PullToRefreshListView;
import com.huawei.android.knowledge.widget.wheelview.WheelView;
import com.huawei.android.knowledge.widget.wheelview.adapter.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The interview list as the interview card's "more" opens it, with its category picker. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends MediaTestBase {

    /**
     * Route of the card's list on the stub server. The first test adds a reply under this route
     * plus /page=1, which the pull-down loads; the second test replaces the first page itself.
     */
    private static final String CARD = "gateway/services/appDataSupportService/findCardsByCid/501/-1/cn";

    /** What the interview card's "more" starts. */
    private static Intent fromCardMore() throws Exception {
        // The card JSON sets listPageRows 4 and a paramMapper with type 2 and a page placeholder;
        // the assertion below stops the test at once if the more action targets another screen.
        Intent intent = more(InterviewCardView.class, "{\"cardId\":\"501\",\"roleId\":\"-1\",\"viewStyle\":\"104\","
                + "\"cardTitleCn\":\"面面录\",\"listPageRows\":\"4\",\"dataService\":\"\","
                + "\"paramMapper\":\"{\\\"type\\\":2,\\\"page\\\":\\\"page\\\"}\",\"result\":\"[]\"}");
        assertEquals(ExploreActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The interviewees' names and the "往期" row, in list order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (String text : rowTexts(list)) {
            // Keeps a text only when all of it is two or three characters of the CJK ideograph
            // range: 周架构 and 往期 pass, while the title 与架构师面对面 and the date range are dropped.
            if (text.matches("[\\u4e00-\\u9fa5]{2,3}")) {
                names.add(text);
            }
        }
        return names;
    }

    /** Opens the category picker and waits until the wheel holds count entries. */
    private static WheelView openPicker(Activity activity, final int count) throws Exception {
        activity.findViewById(R.id.category).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final WheelView wheel = (WheelView) dialog.findViewById(R.id.wheelView);
        // The entries are polled rather than read once, as they may arrive after the dialog is up;
        // the size must equal count exactly, so a fuller wheel never passes.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return wheel(wheel).size() == count;
            }
        });
        return wheel;
    }

    private static List<String> wheel(WheelView wheel) {
        // Reads the wheel's private viewAdapter field, so the cast fails if the wheel holds
        // another adapter type; each CharSequence becomes a String so the list prints as [全部, 技术,
        // 管理].
        ArrayWheelAdapter adapter = ReflectionHelpers.getField(wheel, "viewAdapter");
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            items.add(adapter.getItemText(i).toString());
        }
        return items;
    }

    @Test
    public void currentInterviewsComeFirstThenPastOnesWithPagingRefreshAndATap() throws Exception {
        Activity activity = Robolectric.buildActivity(ExploreActivity.class, fromCardMore()).setup().get();
        PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        awaitRows(list, 5);
        assertEquals("[吴测试, 王安全, 往期, 周架构, 郑项目]", names(list).toString());
        assertTrue(rowTexts(list).contains("2025.12.15 -2025.12.22"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("面面录"));

        scrollToEnd(list);
        awaitRows(list, 6);
        assertEquals("[吴测试, 王安全, 往期, 周架构, 郑项目, 孙成长]", names(list).toString());

        // One item with statue true and one with false. After the pull the list holds only these
        // two, with the true item before the 往期 row and the false one after it.
        server.putAnswer(CARD + "/page=1", "[{\"id\":\"3007\",\"num\":\"37\",\"title\":\"新春特别访谈\",\"name\":\"钱新春\","
                + "\"content\":\"新年寄语\",\"statue\":true},{\"id\":\"3001\",\"num\":\"31\",\"title\":\"与架构师面对面\","
                + "\"name\":\"周架构\",\"content\":\"聊聊系统演进\",\"statue\":false}]");
        pullDown(pull);
        awaitRows(list, 3);
        assertEquals("[钱新春, 往期, 周架构]", names(list).toString());

        // Row 1 is the 往期 row, so a tap on it starts nothing; row 2 is 周架构, whose num 31 and id
        // 3001 from the reply travel as extras.
        tapRow(list, 1);
        assertEquals(null, started());
        tapRow(list, 2);
        Intent detail = started();
        assertEquals(InterviewDetailsPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("31", detail.getStringExtra("num"));
        assertEquals("3001", detail.getStringExtra("id"));
    }

    @Test
    public void withNoPastInterviewsOnTheFirstPageTheRowAfterThemOpensOnceMoreLoad() throws Exception {
        // Both first-page items have statue true, so there is no past interview yet: the screen
        // opens with two rows and no 往期 row.
        server.putAnswer(CARD, "[{\"id\":\"3002\",\"num\":\"32\",\"title\":\"测试专家答疑\",\"name\":\"吴测试\","
                + "\"content\":\"自动化测试\",\"statue\":true},{\"id\":\"3004\",\"num\":\"34\",\"title\":\"安全专家在线\","
                + "\"name\":\"王安全\",\"content\":\"漏洞响应\",\"statue\":true}]");
        Activity activity = Robolectric.buildActivity(ExploreActivity.class, fromCardMore()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        awaitRows(list, 2);
        scrollToEnd(list);
        awaitRows(list, 4);
        // The next page adds two rows and no 往期 row appears, so row 2 is the first loaded row,
        // whose id in the stub data is 3003.
        assertEquals("[吴测试, 王安全, 郑项目, 孙成长]", names(list).toString());
        tapRow(list, 2);
        assertEquals("3003", started().getStringExtra("id"));
    }

    @Test
    public void theCategoryPickerFiltersTheListAndIsReadFromSqliteOnTheNextOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(ExploreActivity.class, fromCardMore()).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listView)).getRefreshableView();
        awaitRows(list, 5);
        WheelView wheel = openPicker(activity, 3);
        assertEquals("[全部, 技术, 管理]", wheel(wheel).toString());
        // Only the two categories reach SQLite, not 全部; waiting for them here ensures the second
        // screen can read them back once the category request fails.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return InterviewCategoryDaoImpl.getInstance().queryAll().size() == 2;
            }
        });
        // Index 2 is 管理; after ok the list holds three rows for that category, counting the 往期
        // row.
        wheel.setCurrentItem(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        awaitRows(list, 3);
        assertEquals("[王安全, 往期, 冯管理]", names(list).toString());

        server.putError("gateway/weibo/interview/new/category", 500);
        Activity next = Robolectric.buildActivity(ExploreActivity.class, fromCardMore()).setup().get();
        ListView nextList = ((PullToRefreshListView) next.findViewById(R.id.listView)).getRefreshableView();
        awaitRows(nextList, 5);
        assertEquals("[全部, 技术, 管理]", wheel(openPicker(next, 3)).toString());
        // Ok is pressed without moving the wheel, yet the same filtered rows return, so the first
        // screen's choice carries over; the picker's error view also stays hidden.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        awaitRows(nextList, 3);
        assertEquals("[王安全, 往期, 冯管理]", names(nextList).toString());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.exception_layout).getVisibility());
    }
}
