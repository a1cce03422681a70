/*
 * Two Robolectric tests. One opens LianZhangActivity on its third page with the shared helper and
 * checks the lighthouse cards built from the stub server's data. The other builds Activity_expo
 * directly with a "title" extra and checks the page it shows.
 */
package com.huawei.android.knowledge.module.expo;

import static com.huawei.android.knowledge.module.expo.MicroCommunityTest.startLianZhang;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The lighthouse page (LianZhangActivity's third page) and the "under construction" page MeFragment opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class LighthouseTest extends ServerTestBase {


    /** Starts LianZhangActivity as DetailUtil does and taps its lighthouse tab. */
    public static View lighthouse() throws Exception {
        // Page index 2 is the lighthouse page. Waiting for "分享达人" ensures the cards have loaded
        // before any check.
        View page = currentPage((ViewPager) startLianZhang(2).get().findViewById(R.id.pager));
        awaitText(page, "分享达人");
        return page;
    }

    @Test
    public void theLighthouseCardsShow() throws Exception {
        View page = lighthouse();
        assertTrue(texts(page).contains("入驻大V"));
        assertTrue(texts(page).contains("大V甲"));
        assertTrue(texts(page).contains("大V丙"));
        // "大V丁" must not be shown, even though other names of the same kind are.
        assertFalse(texts(page).contains("大V丁"));
    }

    @Test
    public void myWealthShowsTheUnderConstructionPageWithItsTitle() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_expo.class);
        // The page shows whatever title the intent carries, together with its fixed "under
        // construction" text.
        intent.putExtra("title", "我的财富");
        View screen = Robolectric.buildActivity(Activity_expo.class, intent).setup().get().getWindow().getDecorView();
        assertTrue(texts(screen).contains("我的财富"));
        assertTrue(texts(screen).contains("建设中，敬请期待"));
    }
}
