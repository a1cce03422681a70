/*
 * Drives the members issue list screen from the Intent the host sends and checks its three ways
 * out. The more popup's grid of issues moves the pager, the title opens a years popup, and a row
 * of the current page opens the detail screen. Each popup is taken as the latest one the
 * application showed.
 */
package com.huawei.android.knowledge.module.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.membersofhuawe.ui.MembersOfHuaweiDetailActivity;
import com.huawei.android.knowledge.module.membersofhuawe.ui.MembersOfHuaweiListActivity;
import com.huawei.android.knowledge.module.team.TeamScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "Members of Huawei" issues, as the host starts them, with the code's own issues. */
@RunWith(RobolectricTestRunner.class)
public class MembersOfHuaweiTest extends TeamScreens {

    @Test
    public void theIssuesShowTheMoreGridSwitchesThePageTheYearsPopUpAndAnItemOpens() throws Exception {
        MembersOfHuaweiListActivity issues = Robolectric.buildActivity(MembersOfHuaweiListActivity.class,
                hostIntent(MembersOfHuaweiListActivity.class)).setup().get();
        View screen = issues.getWindow().getDecorView();
        ViewPager pager = (ViewPager) issues.findViewById(R.id.aml_viewpage);
        // Once loading ends, the current page must show 标题3 and the indicator 306期.
        awaitText(currentPage(pager), "标题3");
        assertTrue(shows(issues.findViewById(R.id.aml_v_indicator), "306期"));

        issues.findViewById(R.id.aml_btn_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        GridView grid = (GridView) more.getContentView().findViewById(R.id.vtp_gv_content);
        // populateItems makes the shadowed GridView create its child views, without which
        // getChildAt(3) would have nothing to click; position 3 serves as both the item index and
        // its id.
        shadowOf(grid).populateItems();
        assertTrue(shows(grid, "304期"));
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        // Half a second later the pager must be on page 3 and the popup closed, so choosing an
        // issue both switches the page and dismisses the grid.
        later(500);
        assertEquals(3, pager.getCurrentItem());
        assertFalse(more.isShowing());

        issues.findViewById(R.id.vmt_ll_title).performClick();
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(years.isShowing());
        GridView yearGrid = (GridView) years.getContentView().findViewById(R.id.vtp_gv_content);
        shadowOf(yearGrid).populateItems();
        assertTrue(shows(yearGrid, "2013"));

        ListView items = (ListView) currentPage(pager).findViewById(R.id.vmli_lv_content);
        // Row 1 of the current page's list opens the detail screen, whose bottom bar must be
        // visible.
        tapRow(items, 1);
        Intent detail = started();
        assertEquals(MembersOfHuaweiDetailActivity.class.getName(), detail.getComponent().getClassName());
        View page = Robolectric.buildActivity(MembersOfHuaweiDetailActivity.class, detail).setup().get()
                .getWindow().getDecorView();
        assertTrue(page.findViewById(R.id.amd_drv_bottom).isShown());
    }
}
