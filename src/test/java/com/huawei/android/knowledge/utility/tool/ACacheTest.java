/*
 * Checks ACache expiry: an entry put with a one-second lifetime reads back until it lapses, a
 * sixty-second one outlives it, and a key never stored reads as null.
 */
package com.huawei.android.knowledge.utility.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void anEntryIsReadUntilItExpires() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("cardList", "[1,2]", 1);
        cache.put("kept", "k", 60);
        assertEquals("[1,2]", cache.getAsString("cardList"));
        // 1.1 seconds passes the one-second lifetime of cardList but not the 60 seconds of kept.
        Thread.sleep(1100);
        assertNull(cache.getAsString("cardList"));
        assertEquals("k", cache.getAsString("kept"));
        assertNull(cache.getAsObject("never-put"));
    }
}
