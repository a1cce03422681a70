/*
 * Checks the category store through its singleton: two items are inserted, read back in insertion
 * order with their ids and titles, then all removed.
 */
package com.huawei.android.knowledge.module.interview.dao;

import static org.junit.Assert.assertEquals;

import com.huawei.android.knowledge.module.interview.dao.impl.InterviewCategoryDaoImpl;
import com.huawei.android.knowledge.module.interview.entity.InterviewCategoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The interview categories kept through DatabaseHelper's InterviewCategory table. */
@RunWith(RobolectricTestRunner.class)
public class InterviewCategoryDaoTest {

    @Test
    public void storesReadsAndClearsCategories() {
        InterviewCategoryDao dao = InterviewCategoryDaoImpl.getInstance();
        // Ids 3 and 7 are kept as given, so index 1 holds 7 with 管理; after deleteAll, queryAll
        // returns an empty list.
        dao.insertAll(Arrays.asList(new InterviewCategoryItem(3, "技术"), new InterviewCategoryItem(7, "管理")));
        List<InterviewCategoryItem> all = dao.queryAll();
        assertEquals(2, all.size());
        assertEquals(7, all.get(1).getId());
        assertEquals("管理", all.get(1).getTitle());
        dao.deleteAll();
        assertEquals(0, dao.queryAll().size());
    }
}
