/*
 * Exercises the chain that a form's picture button opens (album list, photo grid, preview) and the
 * path lists each screen hands back to the screen before it. A content provider registered under
 * the media store authority answers every image query with the files in PICTURES, so the album
 * list groups them by parent folder. Each screen started for a result is recorded in the started
 * list in start order. The tests remove entries from the deepest screen back to the first when
 * delivering results, so the indexes follow the depth of the chain. Ticks are made through each
 * grid cell's icon, and counts are read from the count labels and from the form grid's adapter.
 */
package com.huawei.android.knowledge.module.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.integration.SendMessageActivity;
import com.huawei.android.knowledge.module.ask.AskTest;
import com.huawei.android.knowledge.module.ask.PostingTestBase;
import com.huawei.android.knowledge.module.ask.ui.AskActitity;
import com.huawei.android.knowledge.module.photo.ui.AlbumActivity;
import com.huawei.android.knowledge.module.photo.ui.AlbumPhotoSelectActivity;
import com.huawei.android.knowledge.module.photo.ui.PhotoPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album, the photo grid and the preview, from the ask form's picture button, and the paths they hand back. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest extends PostingTestBase {

    /** The device's media store: the pictures on external storage, newest first. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Static and shared by every test; putPictures clears and refills it before each test, so
         * files from an earlier test are not reported.
         */
        static final List<File> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows follow the caller's projection, and selection, args and order are ignored, so
            // rows come back in list order. The projection must have exactly two columns, or
            // MatrixCursor.addRow throws IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : PICTURES) {
                // The first column is the full path and the second the folder name, for example
                // Camera for a.png.
                cursor.addRow(new Object[] {file.getPath(), file.getParentFile().getName()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Activities started for a result, in start order. openNext is handed this list, and each back
     * step removes the entry for the screen it returns from.
     */
    private final List<IntentForResult> started = new ArrayList<>();
    private File a;
    private File b;
    private File c;

    @Before
    public void putPictures() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        a = picture(new File(root, "DCIM/Camera/a.png"));
        b = picture(new File(root, "DCIM/Camera/b.png"));
        c = picture(new File(root, "DCIM/Camera/c.png"));
        MediaStoreImages.PICTURES.clear();
        // Three pictures in Camera and one in Screenshots produce the two album rows checked in
        // openCameraAlbum.
        MediaStoreImages.PICTURES.addAll(Arrays.asList(a, b, c, picture(new File(root, "Pictures/Screenshots/s.png"))));
        // Registering under MediaStore.AUTHORITY sends the app's media queries to
        // MediaStoreImages.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
    }

    private AlbumActivity openAlbum(Activity form, int pickButton) throws Exception {
        tap(form.findViewById(pickButton));
        // The picture button opens a popup, and its second item leads to the album.
        popup().findViewById(R.id.pop_send_message_two).performClick();
        return openNext(form, AlbumActivity.class, started);
    }

    private AlbumPhotoSelectActivity openCameraAlbum(AlbumActivity album) throws Exception {
        ListView albums = (ListView) album.findViewById(R.id.aas_listView);
        // Each album shows its name followed by its photo count: Camera with 3, then Screenshots
        // with 1.
        assertEquals(Arrays.asList("Camera", "3 " + string(R.string.album_photo_count_ps),
                "Screenshots", "1 " + string(R.string.album_photo_count_ps)), rows(albums));
        albums.performItemClick(null, 0, 0);
        return openNext(album, AlbumPhotoSelectActivity.class, started);
    }

    private static void tick(GridView grid, int position) {
        // populateItems lays out the grid's child views, so getChildAt returns a cell and its tick
        // icon can be clicked.
        shadowOf(grid).populateItems();
        grid.getChildAt(position).findViewById(R.id.picture_selected_icon).performClick();
    }

    private static int pictures(Activity form, int grid) {
        // One adapter cell is not a picture, so the count minus one gives the number of chosen
        // pictures.
        return ((GridView) form.findViewById(grid)).getAdapter().getCount() - 1;
    }

    @Test
    public void picturesTickedInTheGridAndThePreviewReachTheFormAndThePreviewDeletesOne() throws Exception {
        AskActitity form = AskTest.openForm(R.string.ask);
        AlbumActivity album = openAlbum(form, R.id.aaa_pic);
        AlbumPhotoSelectActivity select = openCameraAlbum(album);
        GridView grid = (GridView) select.findViewById(R.id.ablumselect_item_selector_gv);
        tick(grid, 0);
        tick(grid, 1);
        assertEquals("2", ((TextView) select.findViewById(R.id.ablumselect_item_selector_count)).getText().toString());

        idleFor(510);
        // Tapping cell 2, the unticked c.png, opens the preview at that picture, so the pager
        // starts on item 2.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        PhotoPreviewActivity preview = openNext(select, PhotoPreviewActivity.class, started);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.ViewPager);
        idleFor(100);
        assertEquals(2, pager.getCurrentItem());
        View tick = preview.findViewById(R.id.vtb_img_right);
        // The tick icon follows the pager: item 2 is unticked, and item 0 was ticked in the grid.
        assertFalse(tick.isSelected());
        pager.setCurrentItem(0);
        assertTrue(tick.isSelected());
        pager.setCurrentItem(2);
        // Ticking item 2 in the preview brings the selection to 3.
        preview.findViewById(R.id.vtb_layout_right).performClick();
        assertEquals("3", ((TextView) preview.findViewById(R.id.app_selected_count)).getText().toString());
        preview.findViewById(R.id.app_confirm).performClick();
        // Results go back one screen at a time, deepest first: from the preview to the grid, from
        // the grid to the album, and from the album to the form.
        back(select, started.remove(2), preview);
        back(album, started.remove(1), select);
        back(form, started.remove(0), album);
        assertEquals(3, pictures(form, R.id.aa_image_select));

        GridView chosen = (GridView) form.findViewById(R.id.aa_image_select);
        shadowOf(chosen).populateItems();
        idleFor(510);
        // Tapping the second chosen picture opens a preview titled 2/3. Its right button raises a
        // dialog whose second item removes the shown picture, which leaves 2/2.
        chosen.getChildAt(1).findViewById(R.id.wsq_message_gradview_iv).performClick();
        preview = openNext(form, PhotoPreviewActivity.class, started);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.vtb_tv_title)).getText().toString());
        preview.findViewById(R.id.vtb_layout_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_two).performClick();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.vtb_tv_title)).getText().toString());
        // Back from the preview returns the shortened list, so the form then holds two pictures.
        preview.onBackPressed();
        back(form, started.remove(0), preview);
        assertEquals(2, pictures(form, R.id.aa_image_select));
    }

    @Test
    public void backKeepsTheTickedPicturesAndCancelDropsTheNewTicks() throws Exception {
        // The message composer is opened directly for group 3001; it has its own picture button
        // and grid ids.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class);
        intent.putExtra(Constant.APP.GID, "3001");
        SendMessageActivity composer = open(SendMessageActivity.class, intent);

        AlbumActivity album = openAlbum(composer, R.id.wsq_message_pic);
        AlbumPhotoSelectActivity select = openCameraAlbum(album);
        tick((GridView) select.findViewById(R.id.ablumselect_item_selector_gv), 0);
        // Back from the grid keeps the tick and leaves the album open, and the album's own back
        // then hands the single path to the composer.
        select.onBackPressed();
        back(album, started.remove(1), select);
        assertFalse(album.isFinishing());
        album.onBackPressed();
        back(composer, started.remove(0), album);
        assertEquals(1, pictures(composer, R.id.wsq_send_message_gv));

        album = openAlbum(composer, R.id.wsq_message_pic);
        select = openCameraAlbum(album);
        // Reopening the grid shows the earlier tick, so the counter reads 1.
        assertEquals("1", ((TextView) select.findViewById(R.id.ablumselect_item_selector_count)).getText().toString());
        tick((GridView) select.findViewById(R.id.ablumselect_item_selector_gv), 1);
        // Here the grid's right title button discards the tick just made, so the composer still
        // holds one picture.
        select.findViewById(R.id.vtb_layout_right).performClick();
        back(album, started.remove(1), select);
        back(composer, started.remove(0), album);
        assertEquals(1, pictures(composer, R.id.wsq_send_message_gv));
    }

    @Test
    public void aTenthPictureIsRefusedInTheGridAndInThePreview() throws Exception {
        // Nine paths already chosen, in a folder the media provider does not list, fill the limit
        // before the grid opens.
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            nine.add(picture(new File(Environment.getExternalStorageDirectory(), "wsq/" + i + ".png")).getPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class);
        intent.putExtra("KEY_IS_SINGLE_PREVIEW", true);
        intent.putExtra("selectedPicturePath", nine);
        AlbumPhotoSelectActivity select = openCameraAlbum(open(AlbumActivity.class, intent));
        GridView grid = (GridView) select.findViewById(R.id.ablumselect_item_selector_gv);
        // A tenth tick is refused with the limit toast, and the count stays at 9.
        tick(grid, 0);
        assertToast(string(R.string.max_photo_selecte));
        assertEquals("9", ((TextView) select.findViewById(R.id.ablumselect_item_selector_count)).getText().toString());

        idleFor(510);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhotoPreviewActivity preview = openNext(select, PhotoPreviewActivity.class, started);
        // The toast record is reset so that the next check sees only the preview's toast.
        ShadowToast.reset();
        preview.findViewById(R.id.vtb_layout_right).performClick();
        assertToast(string(R.string.max_photo_selecte));
        assertFalse(preview.findViewById(R.id.vtb_img_right).isSelected());
    }
}
