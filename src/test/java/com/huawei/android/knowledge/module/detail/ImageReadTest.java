/*
 * Opens the image reader and the full-screen picture screen straight from Intents shaped like the
 * ones detail pages build, and checks which address each page shows. open retargets any Intent at
 * the reader and runs it through setup; shownPage waits until the pager's current page holds a
 * decoded bitmap, then reads the address kept in the image view's bitmap_url tag. The tests cover
 * a paged document through pager, bottom strip and the result on back, slides named by img_id, a
 * single full image, and a reader given no file URL.
 */
package com.huawei.android.knowledge.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.detail.ui.ImageReadActivity;
import com.huawei.android.knowledge.module.detail.ui.ShowImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The document, slide and picture readers, with the Intents the detail pages build for them. */
@RunWith(RobolectricTestRunner.class)
public class ImageReadTest extends DetailTestBase {

    private static ImageReadActivity open(Intent intent) {
        // setClass replaces whatever component the Intent had, so tests can pass bare Intents that
        // carry only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), ImageReadActivity.class);
        return Robolectric.buildActivity(ImageReadActivity.class, intent).setup().get();
    }

    /** The image of the pager's current page, once loaded; returns the address it shows. */
    private static String shownPage(final ViewPager pager) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The current page can be null before the pager has laid it out, hence the check
                // before the cast.
                View page = currentPage(pager);
                return page != null
                        && ((ImageView) page.findViewById(R.id.zoom_image_view)).getDrawable() instanceof BitmapDrawable;
            }
        });
        // The tag is read rather than the drawable, because a BitmapDrawable does not record the
        // address it was loaded from.
        return (String) currentPage(pager).findViewById(R.id.zoom_image_view).getTag(R.id.bitmap_url);
    }

    @Test
    public void aDocumentPagesByPagerAndStripAndReturnsTheLastPageRead() throws Exception {
        // A document is one file URL plus a page count; each page's address is that URL with
        // &page=n appended, n counted from 1, so pager index 0 shows page=1.
        Intent intent = new Intent()
                .putExtra("file_id", "a1")
                .putExtra("file_url", "http://file.example/doc/a1.png?fid=a1")
                .putExtra("page_count", 3)
                .putExtra("page", 1);
        final ImageReadActivity reader = open(intent);
        ViewPager pager = (ViewPager) reader.findViewById(R.id.ViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("http://file.example/doc/a1.png?fid=a1&page=1", shownPage(pager));

        // Pager index 1 is page 2: the counter reads 2/3 and the address ends in page=2.
        pager.setCurrentItem(1);
        idleFor(100);
        assertEquals("2/3", ((TextView) reader.findViewById(R.id.team_imageread_page_text)).getText().toString());
        assertEquals("http://file.example/doc/a1.png?fid=a1&page=2", shownPage(pager));

        AdapterView<?> strip = (AdapterView<?>) reader.findViewById(R.id.team_imageread_bottom_horlist);
        View three = find(strip, "3");
        // The strip item showing 3 sits at position 2; clicking it moves the pager to index 2, and
        // the longer idle comes before that is checked.
        strip.performItemClick(three, 2, 2);
        idleFor(700);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("http://file.example/doc/a1.png?fid=a1&page=3", shownPage(pager));

        // Back finishes with result code 101, the page last read counted from 1 (index 2 gives 3)
        // and the file id.
        reader.onBackPressed();
        assertEquals(101, shadowOf(reader).getResultCode());
        assertEquals(3, shadowOf(reader).getResultIntent().getIntExtra("currPage", 0));
        assertEquals("a1", shadowOf(reader).getResultIntent().getStringExtra("file_id"));
    }

    @Test
    public void slidesShowTheirImagesAndAFullImageItsAddress() throws Exception {
        // Slides take a base URL and a comma-separated img_id list: page n shows the base joined
        // with the nth name, so p1.png and then p2.png.
        ImageReadActivity slides = open(new Intent()
                .putExtra("file_url", "http://file.example/ppt/")
                .putExtra("page_count", 2)
                .putExtra("ppt_data", true)
                .putExtra("img_id", "p1.png,p2.png"));
        ViewPager pager = (ViewPager) slides.findViewById(R.id.ViewPager);
        assertEquals("http://file.example/ppt/p1.png", shownPage(pager));
        pager.setCurrentItem(1);
        idleFor(100);
        assertEquals("http://file.example/ppt/p2.png", shownPage(pager));

        // With fullUrl set, the file URL is shown exactly as given, with no page parameter added.
        ImageReadActivity full = open(new Intent()
                .putExtra("file_url", "http://img.example/t/1_m.jpg")
                .putExtra("fullUrl", true));
        assertEquals("http://img.example/t/1_m.jpg", shownPage((ViewPager) full.findViewById(R.id.ViewPager)));

        // Without a file URL the reader finishes at once and toasts no_found_file.
        ImageReadActivity none = open(new Intent().putExtra("file_id", "a2"));
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.no_found_file), toast());
    }

    @Test
    public void aPictureOfAPageShowsFullScreen() throws Exception {
        // The picture screen reads a JSON string with the picture's address and size; once the
        // bitmap is in, the tag holds that address and the loading spinner is hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("imageInfo", "{\"pic\":\"http://img.example/a.png\",\"pic_width\":300,\"pic_height\":200}");
        final Activity show = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) show.findViewById(R.id.iv_image_show)).getDrawable() instanceof BitmapDrawable;
            }
        });
        assertEquals("http://img.example/a.png", show.findViewById(R.id.iv_image_show).getTag(R.id.bitmap_url));
        assertFalse(show.findViewById(R.id.pb_image_loading).isShown());
    }
}
