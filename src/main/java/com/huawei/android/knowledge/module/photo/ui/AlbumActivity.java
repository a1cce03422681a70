/*
 * Builds an album list from the device's image media store on a worker thread and shows it.
 * Tapping an album hands that album and the current selection to AlbumPhotoSelectActivity. The
 * selection bmpPaths comes in with the caller's intent, goes out with every album opened, and is
 * replaced when the picker comes back with RESULT_BACK. The worker fills only its own local map;
 * albumList and the adapter change only on the UI thread.
 */
package com.huawei.android.knowledge.module.photo.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.photo.adapter.AblumListAdapter;
import com.huawei.android.knowledge.module.photo.entity.PhotoAlbumModel;
import com.huawei.android.knowledge.module.photo.entity.PhotoItemModel;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：按文件夹列出手机里的图片，点一个相册进入选图。选图的结果原样返回给调用方：
 * 完成为RESULT_OK，取消为RESULT_CANCELED，返回为100，都带"selectedPicturePath"。
 */
public class AlbumActivity extends BaseActivity {
    /**
     * onActivityResult checks this code and ignores results for any other request.
     */
    private static final int REQUEST_SELECT_PHOTO = 10;

    /**
     * The adapter gets this same list instance, so it is refilled in place and never reassigned.
     */
    private List<PhotoAlbumModel> albumList = new ArrayList<PhotoAlbumModel>();
    private AblumListAdapter adapter;
    /** 已选图片的路径 */
    private ArrayList<String> bmpPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_selecte);
        bmpPaths = getIntent().getStringArrayListExtra("selectedPicturePath");
        // A missing extra becomes an empty list, so every later putExtra sends a list rather than
        // null.
        if (bmpPaths == null) {
            bmpPaths = new ArrayList<String>();
        }

        TopBar topBar = (TopBar) findViewById(R.id.aas_tb_title);
        topBar.setMiddleTitle(MyApp.getInstance().getString(R.string.album));
        topBar.setRightText(MyApp.getInstance().getString(R.string.cancel));
        topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onClickRight() {
                // Cancel returns no data, so the caller gets no selection back.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            @Override
            public void onClickLeft() {
                backWithSelection();
            }
        });

        ListView listView = (ListView) findViewById(R.id.aas_listView);
        adapter = new AblumListAdapter(this, albumList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AlbumActivity.this, AlbumPhotoSelectActivity.class);
                intent.putExtra("abum", albumList.get(position));
                // Intent extras are marshalled when another activity starts, so the picker's
                // changes come back only through onActivityResult and never through this list.
                intent.putExtra("selectedPicturePath", bmpPaths);
                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }
        });
        loadAlbums();
    }

    /**
     * 在后台线程读取媒体库中的图片，按所在文件夹分组，最新的在前
     */
    private void loadAlbums() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // LinkedHashMap keeps insertion order, and rows arrive newest first. For example,
                // images a in X, then b in Y, then c in X give albums X [a, c] and Y [b], in that
                // order.
                final Map<String, PhotoAlbumModel> albums = new LinkedHashMap<String, PhotoAlbumModel>();
                Cursor cursor = null;
                try {
                    // Only two columns are requested, and the loop reads them by index: 0 is the
                    // file path and 1 is the bucket name.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                            null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                    // A null cursor skips the loop, so an empty album list is shown.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        String name = cursor.getString(1);
                        // Rows without a path are dropped. A null bucket name is still a valid
                        // LinkedHashMap key, so all such images share one album whose name is
                        // null.
                        if (path == null) {
                            continue;
                        }
                        PhotoAlbumModel album = albums.get(name);
                        if (album == null) {
                            album = new PhotoAlbumModel(name);
                            albums.put(name, album);
                        }
                        album.getBitList().add(new PhotoItemModel(path));
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // The adapter and its list may only change on the UI thread, so the finished map
                // is handed over here and not touched again by the worker.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first replaces the old albums instead of adding to them.
                        albumList.clear();
                        albumList.addAll(albums.values());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void backWithSelection() {
        // RESULT_BACK carries the current selection, so leaving with the back button or the left
        // button keeps the picks.
        Intent data = new Intent();
        data.putExtra("selectedPicturePath", bmpPaths);
        setResult(Constant.APP.RESULT_BACK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the left button, not like cancel.
        backWithSelection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SELECT_PHOTO) {
            return;
        }
        // Done and cancel in the picker end this screen too. On done, the picker's data passes
        // through unchanged.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (resultCode == Constant.APP.RESULT_BACK && data != null) {
            // 返回相册列表，保留已选的图片
            ArrayList<String> paths = data.getStringArrayListExtra("selectedPicturePath");
            // A RESULT_BACK without a path list keeps the previous selection. Any other result
            // code leaves the screen open with its selection unchanged.
            if (paths != null) {
                bmpPaths = paths;
            }
        }
    }
}
