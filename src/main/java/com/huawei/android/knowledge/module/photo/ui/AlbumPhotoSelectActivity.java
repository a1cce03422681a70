/*
 * A grid screen for picking photos from one album that arrives in the intent. The selection is a
 * list of paths, bmpPaths, seeded from the incoming extra. Tapping a cell's tick toggles that path
 * up to Constant.APP.PHOTO_SELECTE_MAX and updates a counter. Tapping the cell itself opens
 * PhotoPreviewActivity, whose result is handled in onActivityResult. The selection goes back to
 * the caller with RESULT_OK on confirm, RESULT_CANCELED on the right top-bar button, or
 * Constant.APP.RESULT_BACK on back.
 */
package com.huawei.android.knowledge.module.photo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.photo.entity.PhotoAlbumModel;
import com.huawei.android.knowledge.module.photo.entity.PhotoItemModel;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;

/**
 * Use: 图片选择页面
 */
public class AlbumPhotoSelectActivity extends BaseActivity {
    /**
     * The photos of the album shown in the grid. This is an empty list when the intent carries no
     * album.
     */
    private ArrayList<PhotoItemModel> list;

    private PictureAdapter adapter;
    /**
     * The selected photo paths, shared by the grid, the counter and every result intent. A result
     * from the preview screen can replace the whole list.
     */
    private ArrayList<String> bmpPaths;
    private GridView gridView;
    private LayoutInflater inflater;
    private Button btnPreview;
    private Button btnConfirm;
    private TextView selectNum;
    private MyListener listener;
    private PhotoAlbumModel aibum;
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ablum_photo_select);

        // Reads the album under "abum" and any earlier selection under "selectedPicturePath";
        // either one may be absent.
        aibum = (PhotoAlbumModel) getIntent().getExtras().get("abum");
        bmpPaths = getIntent().getStringArrayListExtra("selectedPicturePath");
        if (aibum != null) {
            list = (ArrayList<PhotoItemModel>) aibum.getBitList();
        } else {
            list = new ArrayList<PhotoItemModel>();
        }
        setupView();
        setupListener();
    }

    @Override
    public void onBackPressed() {
        // Back returns the current selection with result code RESULT_BACK, which is distinct from
        // confirm (RESULT_OK) and cancel (RESULT_CANCELED).
        Intent data = new Intent();
        data.putExtra("selectedPicturePath", bmpPaths);
        setResult(Constant.APP.RESULT_BACK, data);
        finish();
        super.onBackPressed();
    }

    private void setupView() {
        topBar = (TopBar) findViewById(R.id.aaps_tb_title);
        topBar.setMiddleTitle(MyApp.getInstance().getString(R.string.album));
        topBar.setRightText(MyApp.getInstance().getString(R.string.cancel));
        gridView = (GridView) findViewById(R.id.ablumselect_item_selector_gv);
        // Only app id 2 switches the grid to three columns; other ids keep the layout's own
        // setting.
        if (2 == AppUtils.getInstance().getAppId()) {
            gridView.setNumColumns(3);
        }
        btnPreview = (Button) findViewById(R.id.ablumselect_item_selector_preview);
        btnPreview.setVisibility(View.GONE);
        selectNum = (TextView) findViewById(R.id.ablumselect_item_selector_count);
        btnConfirm = (Button) findViewById(R.id.ablumselect_item_selector_confirm);
        btnConfirm.setText(getResources().getString(R.string.complete));
        // A missing or empty incoming selection is replaced by a new empty list so that later
        // contains, add and remove calls have a list to work on. The counter stays hidden until
        // something is picked.
        if (bmpPaths != null && bmpPaths.size() > 0) {
            selectNum.setVisibility(View.VISIBLE);
            selectNum.setText(bmpPaths.size() + "");
        } else {
            bmpPaths = new ArrayList<String>();
            selectNum.setVisibility(View.GONE);
        }
        inflater = LayoutInflater.from(this);
        // The adapter is created only after bmpPaths is known to be non-null, because getView
        // reads it on every bind.
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        listener = new MyListener();
    }

    private void setupListener() {
        topBar.setTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onClickRight() {
                // Cancel ends the screen with no data, so the caller gets no selection back.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The left top-bar button acts like Back: it keeps the selection and returns result code
        // RESULT_BACK.
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {
            @Override
            public void onClickLeft() {
                Intent data = new Intent();
                data.putExtra("selectedPicturePath", bmpPaths);
                setResult(Constant.APP.RESULT_BACK, data);
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {
                // Opens the preview on the tapped photo in single-preview mode with the whole
                // album. The position sent is one-based, so tapping the first cell sends 1. Both
                // preview launches use request code 12, and onActivityResult does not check it.
                Intent intent = new Intent(AlbumPhotoSelectActivity.this, PhotoPreviewActivity.class);
                intent.putExtra("selectedPicturePath", bmpPaths);
                intent.putExtra("abum", aibum);
                intent.putExtra("preview_photo_current_postion", position + 1);
                intent.putExtra("KEY_IS_SINGLE_PREVIEW", true);
                startActivityForResult(intent, 12);
            }
        });

        btnPreview.setOnClickListener(listener);
        btnConfirm.setOnClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    class PictureAdapter extends BaseAdapter {
        class ViewHolder {
            private ImageView ivPic;
            private ImageView ivSelectIcon;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_picture_selector_item, null);

                holder.ivPic = (ImageView) convertView.findViewById(R.id.picture_item_iv);
                holder.ivSelectIcon = (ImageView) convertView.findViewById(R.id.picture_selected_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoItemModel model = list.get(position);
            final String path = model.getPath();
            PublicImageLoaderParam imageParam = new PublicImageLoaderParam(holder.ivPic, 90, 90, path);
            imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
            ImageLoaderManager.getInstance().loadImage(imageParam);

            holder.ivSelectIcon.setSelected(false);
            if (bmpPaths.contains(path)) {
                holder.ivSelectIcon.setSelected(true);
            } else {
                holder.ivSelectIcon.setSelected(false);
            }

            final ImageView selectIcon = holder.ivSelectIcon;
            holder.ivSelectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle rule: a selected photo is removed. An unselected photo is added only
                    // while the selection is below PHOTO_SELECTE_MAX; otherwise a toast is shown
                    // and nothing changes. For instance, if the limit were 9 and 9 paths were
                    // already chosen, tapping a tenth photo would only show the toast.
                    boolean isSelected = selectIcon.isSelected();
                    if (isSelected) {
                        selectIcon.setSelected(false);
                        bmpPaths.remove(path);
                    } else {
                        if (Constant.APP.PHOTO_SELECTE_MAX <= bmpPaths.size()) {
                            HW3msToast.makeText(AlbumPhotoSelectActivity.this,
                                    MyApp.getInstance().getString(R.string.max_photo_selecte),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            selectIcon.setSelected(true);
                            selectIcon.setSelected(true);
                            bmpPaths.add(path);
                        }
                    }
                    // After each tap, the counter shows the new size when the selection is not
                    // empty and is hidden at zero.
                    if (bmpPaths.size() > 0) {
                        selectNum.setVisibility(View.VISIBLE);
                        selectNum.setText(bmpPaths.size() + "");
                    } else {
                        selectNum.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * One handler serves both the preview and the confirm buttons, telling them apart by view id.
     */
    class MyListener implements View.OnClickListener {
        int index = 0;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ablumselect_item_selector_preview: {
                    // Multi preview sends only the selected paths, not the album, and sets
                    // single-preview to false.
                    Intent intent = new Intent(AlbumPhotoSelectActivity.this, PhotoPreviewActivity.class);
                    intent.putExtra("selectedPicturePath", bmpPaths);
                    intent.putExtra("KEY_IS_SINGLE_PREVIEW", false);
                    startActivityForResult(intent, 12);
                    break;
                }
                case R.id.ablumselect_item_selector_confirm: {
                    // Confirm hands the current selection back with RESULT_OK and closes the
                    // screen.
                    Intent data = new Intent();
                    data.putExtra("selectedPicturePath", bmpPaths);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the preview. RESULT_OK with data passes the preview's selection up and
        // closes this screen too. RESULT_CANCELED closes it as cancelled. RESULT_BACK takes the
        // preview's selection and redraws the grid and counter while staying open.
        if (resultCode == RESULT_OK) {
            // A RESULT_OK without data leaves this screen open and the selection unchanged.
            if (null != data) {
                bmpPaths = data.getStringArrayListExtra("selectedPicturePath");
                Intent intent = new Intent();
                intent.putExtra("selectedPicturePath", bmpPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (resultCode == Constant.APP.RESULT_BACK) {
            bmpPaths = data.getStringArrayListExtra("selectedPicturePath");
            // getView reads bmpPaths on every bind, so redrawing after swapping in the returned
            // list refreshes every tick as well as the counter below.
            adapter.notifyDataSetChanged();
            if (null != bmpPaths && bmpPaths.size() > 0) {
                selectNum.setVisibility(View.VISIBLE);
                selectNum.setText(bmpPaths.size() + "");
            } else {
                selectNum.setVisibility(View.GONE);
            }
        }
        // The base class is called only after this screen's own handling, including after finish()
        // has been requested.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Empties and drops the selection and the photo list, then detaches the adapter from the
        // grid, all before the base class tears down.
        if (null != bmpPaths) {
            bmpPaths.clear();
            bmpPaths = null;
        }
        if (null != list) {
            list.clear();
            list = null;
        }
        if (null != gridView) {
            gridView.setAdapter(null);
            gridView = null;
        }
        super.onDestroy();
    }

}
