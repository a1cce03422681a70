/*
 * Shows full-screen photo pages in a ViewPager in one of two modes, chosen by the
 * KEY_IS_SINGLE_PREVIEW extra. In the first mode it reviews the already selected paths, and the
 * top bar's right action opens a delete dialog. In the second it browses an album's photo list,
 * and the right image toggles whether the current photo is selected. Both modes share imgPaths as
 * the working selection and currPage as a 1-based page number, which onPageSelected keeps current.
 * onCreate reads the extras before initView builds the views, and setListener runs last because it
 * needs what initView creates. The bars are shown and hidden through handler messages, and the
 * back key and every exit button return imgPaths to the caller.
 */
package com.huawei.android.knowledge.module.photo.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.photo.adapter.PhotoPreviewViewPagerAdapter;
import com.huawei.android.knowledge.module.photo.entity.PhotoAlbumModel;
import com.huawei.android.knowledge.module.photo.entity.PhotoItemModel;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.BottomSelectDialog;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;

/**
 * 照片预览
 * 
 */
public class PhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /** 滑动viewpager */
    private ViewPager viewPager;

    /** viewpager 适配器 */
    private PhotoPreviewViewPagerAdapter viewPagerAdapter;

    /** 顶部条 */
    private TopBar topBar;

    /** 存储的图片路径 */
    private ArrayList<String> imgPaths;

    /** 此相册 */
    private PhotoAlbumModel aibum;

    /** 此相册相片的list */
    private ArrayList<PhotoItemModel> list;

    /** 顶部条显示动画 */
    private TranslateAnimation mShowActionTop;

    /** 顶部条隐藏动画 */
    private TranslateAnimation mHiddenActionTop;

    /** 底部条显示动画 */
    private TranslateAnimation mShowActionDown;

    /** 底部条隐藏动画 */
    private TranslateAnimation mHiddenActionDown;

    /**
     * 页数
     */
    private int pageCount;

    /**
     * 当前页码
     */
    private int currPage = 1;

    /** 底部条 */
    private RelativeLayout rlBottom;

    /** 确认按钮 */
    private Button btnSure;

    /** 选中项数量 */
    private TextView tvSelectedNum;

    /**
     * 底部菜单
     */
    private BottomSelectDialog dialog;

    /**
     * 是否查看单个照片
     */
    private boolean isFromSinglePriview = false;

    /**
     * 横屏Handle 值
     */
    private final int WHAT_ORIENTATION_LANDSCAPE = 101;

    /**
     * 竖屏Handle 值
     */
    private final int WHAT_ORIENTATION_PORTRAIT = 102;

    /**
     * 隐藏动画的Handler
     */
    private Handler handler = new Handler()
    {
        // Handles what 101 and 102 posted by onConfigurationChanged, and what 2, which toggles the
        // bars; the handler is also passed to the pager adapter in initView. Each case pairs
        // startAnimation with a visibility change so the bar slides as it changes state.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // 横屏时隐藏顶部条和底部条
                case WHAT_ORIENTATION_LANDSCAPE: {
                    topBar.startAnimation(mHiddenActionTop);
                    topBar.setVisibility(View.GONE);

                    // The bottom bar takes part only in single-photo mode; in the other mode
                    // initView leaves it gone and it is never animated.
                    if (isFromSinglePriview) {
                        rlBottom.startAnimation(mHiddenActionDown);
                        rlBottom.setVisibility(View.GONE);
                    }
                }
                    break;

                // 竖屏时显示顶部条和底部条
                case WHAT_ORIENTATION_PORTRAIT: {
                    topBar.startAnimation(mShowActionTop);
                    topBar.setVisibility(View.VISIBLE);

                    if (isFromSinglePriview) {
                        rlBottom.startAnimation(mShowActionDown);
                        rlBottom.setVisibility(View.VISIBLE);
                    }
                }
                    break;
                // 切换顶部条和底部条的显示状态
                case 2: {
                    // The toggle goes by the top bar's visibility alone, and the bottom bar
                    // follows the same direction, so both stay matched because initView starts
                    // both gone.
                    if (topBar.getVisibility() == View.GONE) {
                        topBar.startAnimation(mShowActionTop);
                        topBar.setVisibility(View.VISIBLE);

                        if (isFromSinglePriview) {
                            rlBottom.startAnimation(mShowActionDown);
                            rlBottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        topBar.startAnimation(mHiddenActionTop);
                        topBar.setVisibility(View.GONE);

                        if (isFromSinglePriview) {
                            rlBottom.startAnimation(mHiddenActionDown);
                            rlBottom.setVisibility(View.GONE);
                        }
                    }
                }
                    break;
            }
        }
    };

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // A message is posted only when the bar's state disagrees with the new orientation:
        // landscape hides a visible bar, and any other orientation shows a gone bar. Going through
        // the handler runs the change after this callback returns.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (topBar.getVisibility() == View.VISIBLE)
            {
                handler.sendEmptyMessage(WHAT_ORIENTATION_LANDSCAPE);
            }

        } else
        {
            if (topBar.getVisibility() == View.GONE)
            {
                handler.sendEmptyMessage(WHAT_ORIENTATION_PORTRAIT);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Lets the screen orientation follow the device sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.activity_photopreview);

        // 获取传递过来的数据
        aibum = (PhotoAlbumModel) getIntent().getExtras().get("abum");
        // The selection comes in and goes out under the same selectedPicturePath key, which every
        // result intent below reuses.
        imgPaths = getIntent().getStringArrayListExtra("selectedPicturePath");
        isFromSinglePriview = getIntent().getBooleanExtra("KEY_IS_SINGLE_PREVIEW", false);
        // The position extra is 1-based like currPage; a missing extra gives 1, the first page.
        currPage = getIntent().getIntExtra("preview_photo_current_postion", 1);

        // A missing list becomes empty, so later size and contains calls never meet null.
        if (imgPaths == null) {
            imgPaths = new ArrayList<String>();
        }

        // initView must come first, since setListener attaches to the dialog and views it creates.
        initView();
        setListener();
    }

    /**
     * 初始化界面控件
     */
    private void initView()
    {
        topBar = (TopBar) findViewById(R.id.app_topbar);
        topBar.setTvTitleColoc(getResources().getColor(R.color.white));
        topBar.setTopBarBackGroundColor(getResources().getColor(R.color.photo_preview_topbar_bg));
        topBar.setLeftImage(R.mipmap.back_lianzhang);
        // Both bars start gone; a portrait message or a what 2 toggle brings them in with
        // animation.
        topBar.setVisibility(View.GONE);
        topBar.setLineVisible(false);

        tvSelectedNum = (TextView) findViewById(R.id.app_selected_count);

        btnSure = (Button) findViewById(R.id.app_confirm);
        rlBottom = (RelativeLayout) findViewById(R.id.app_rl_bottom);
        rlBottom.setVisibility(View.GONE);

        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        viewPager.setOffscreenPageLimit(1);

        // 预览已选图片（可删除）的处理
        if (!isFromSinglePriview)
        {
            // An empty list still counts as one page, so the title reads 1/1 rather than 1/0; with
            // 3 paths on page 2 it reads 2/3.
            pageCount = imgPaths.size() == 0 ? 1 : imgPaths.size();
            topBar.setMiddleTitle(currPage + "/" + pageCount);
            topBar.setRightText(MyApp.getInstance().getString(R.string.delete));
            topBar.setTvRightTextColor(getResources().getColor(R.color.white));
            tvSelectedNum.setVisibility(View.GONE);
            // 底部提示框的
            dialog = new BottomSelectDialog(PhotoPreviewActivity.this, "",
                    MyApp.getInstance().getString(R.string.delete), MyApp.getInstance().getString(R.string.cancel));
            // The delete label's color is read from a theme attribute resolved to a color resource
            // id.
            int resourceId = ThemeUtils.getThemeResourceId(PhotoPreviewActivity.this,
                    R.attr.photoDeleteDialogDeleteTextColor);
            dialog.setMiddleTipsColor(getResources().getColor(resourceId));
            dialog.setBottomTipsColor(getResources().getColor(R.color.grey_black));

            // The adapter gets imgPaths itself, so deletions made in dealSelectedList show after
            // notifyDataSetChanged.
            viewPagerAdapter = new PhotoPreviewViewPagerAdapter(PhotoPreviewActivity.this, handler, imgPaths, false);
        } else
        {

            if (aibum != null)
            {
                // Pages come from the album's photo list; without an album the list is empty and
                // still counts as one page below.
                list = (ArrayList<PhotoItemModel>) aibum.getBitList();
            } else
            {
                list = new ArrayList<PhotoItemModel>();
            }
            pageCount = list.size() == 0 ? 1 : list.size();
            int resourceId = ThemeUtils
                    .getThemeResourceId(PhotoPreviewActivity.this, R.attr.titleBarRightPhotoSelector);
            topBar.setRightImage(resourceId);
            // The right image starts selected only if the start page's path is already in
            // imgPaths.
            boolean isCurrentPageSelected = isCurrentPageSelected(currPage);
            topBar.getImgRight().setSelected(isCurrentPageSelected);

            // The counter shows how many paths are selected and stays hidden at zero.
            if (imgPaths.size() > 0)
            {
                tvSelectedNum.setText(imgPaths.size() + "");
                tvSelectedNum.setVisibility(View.VISIBLE);
            } else
            {
                tvSelectedNum.setVisibility(View.GONE);
            }
            viewPagerAdapter = new PhotoPreviewViewPagerAdapter(PhotoPreviewActivity.this, handler, list);
        }

        viewPager.setAdapter(viewPagerAdapter);

        // 顶部条显示动画
        mShowActionTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        // Y moves from -1 to 0 of the bar's own height, so the bar slides down from just above;
        // the hide animation reverses this, and the bottom pair uses +1 to slide from and to just
        // below.
        mShowActionTop.setDuration(500);

        // 顶部条隐藏动画
        mHiddenActionTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        mHiddenActionTop.setDuration(500);

        // 底部条显示动画
        mShowActionDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mShowActionDown.setDuration(500);

        // 底部条隐藏动画
        mHiddenActionDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        mHiddenActionDown.setDuration(500);

        // 跳转到选择的图片
        if (currPage != 1)
        {
            // The pager already opens at index 0, so only another start page needs a jump:
            // currPage 4 scrolls to index 3. The page-change listener is attached later in
            // setListener, so the title and selection state set above from currPage stand for this
            // jump.
            imageChange();
        }
    }

    /**
     * 设置监听
     */
    private void setListener()
    {
        // The delete dialog exists only in the selected-paths mode, so its listener is attached
        // only there.
        if (!isFromSinglePriview)
        {
            // 底部选择框
            dialog.setOnSelectedListener(new BottomSelectDialog.OnBottomSelectDialogSelectListener()
            {

                @Override
                public void onSelectedTop()
                {
                }

                @Override
                public void onSelectedMiddle()
                {
                    // The path to delete is the current page's, found by turning 1-based currPage
                    // into an index: page 2 gives index 1.
                    String path = "";
                    if (isFromSinglePriview)
                    {
                        path = list.get(currPage - 1).getPath();
                    } else
                    {
                        path = imgPaths.get(currPage - 1);
                    }

                    // False removes the path; dealSelectedList then refreshes the pager, or
                    // finishes when nothing is left.
                    dealSelectedList(path, false);
                    dialog.dismiss();
                }

                @Override
                public void onSelectedBottom()
                {
                    dialog.dismiss();
                }
            });
        }

        // 顶部条的右边
        topBar.setTopBarClickListener(new TopBar.TopBarClickListener()
        {

            // In single-photo mode the right image toggles the current photo in or out of the
            // selection; otherwise it opens the delete dialog.
            @Override
            public void onClickRight()
            {
                // 来自单个预览
                if (isFromSinglePriview)
                {
                    // 判断是否是选择
                    boolean isSelect = topBar.getImgRight().isSelected();
                    // 判断是否可以添加（最多9张）
                    if (!isSelect && Constant.APP.PHOTO_SELECTE_MAX <= imgPaths.size())
                    {
                        // Adding is refused once the selection has reached PHOTO_SELECTE_MAX;
                        // removing always passes because the check needs the photo to be
                        // unselected.
                        HW3msToast.makeText(
                                PhotoPreviewActivity.this,
                                MyApp.getInstance().getString(R.string.max_photo_selecte),
                                Toast.LENGTH_LONG).show();
                    } else
                    {
                        // 设置状态
                        topBar.getImgRight().setSelected(!isSelect);
                        // 记录选择项
                        String path = list.get(currPage - 1).getPath();
                        // Passing the opposite of the old state adds a newly selected path and
                        // removes a deselected one.
                        dealSelectedList(path, isSelect ? false : true);
                    }
                } else
                {
                    dialog.show();
                }
            }
        });

        // 顶部条的左边
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener()
        {
            @Override
            public void onClickLeft()
            {
                Intent intent = new Intent();
                intent.putExtra("selectedPicturePath", imgPaths);
                // Back and the top-bar left button return result code RESULT_BACK, while the
                // confirm button returns RESULT_OK. Both carry the current path list, so the caller
                // can tell the two exits apart by the code.
                setResult(Constant.APP.RESULT_BACK, intent);
                PhotoPreviewActivity.this.finish();
            }
        });

        // 确认按钮
        btnSure.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.putExtra("selectedPicturePath", imgPaths);
                // Confirm returns the selection with the standard RESULT_OK.
                setResult(RESULT_OK, intent);
                PhotoPreviewActivity.this.finish();
            }
        });

        // From here on each page change keeps currPage, the title and the right image current.
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 返回监听
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        intent.putExtra("selectedPicturePath", imgPaths);
        // Back sets the same result as the top-bar left button before the default finish.
        setResult(Constant.APP.RESULT_BACK, intent);
        super.onBackPressed();
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy()
    {
        if (imgPaths != null)
        {
            imgPaths.clear();
            imgPaths = null;
        }

        if (list != null)
        {
            list.clear();
            list = null;
        }

        if (viewPager != null)
        {
            // The adapter is detached before its destroy call, so the pager stops asking it for
            // pages once its resources are released.
            viewPager.setAdapter(null);
        }

        // 销毁适配器内的资源
        viewPagerAdapter.destroy();

        if (handler != null)
        {
            // Pending orientation or toggle messages are removed so none run against the views
            // after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Reports the menu as shown without adding any items.
        return true;
    }

    /**
     * page滑动状态变化
     * 
     * @param arg0
     */
    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    /**
     * page滑动时时间的处理
     * 
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * page切换结束后事件的处理
     * 
     * @param position
     */
    @Override
    public void onPageSelected(int position)
    {
        // The pager reports a 0-based position while currPage is 1-based: position 0 gives page 1.
        currPage = position + 1;

        if (!isFromSinglePriview)
        {
            topBar.setMiddleTitle(currPage + "/" + pageCount);
        } else
        {
            // The right image is refreshed to show whether the new page's photo is in the
            // selection.
            boolean isSelect = isCurrentPageSelected(currPage);
            topBar.getImgRight().setSelected(isSelect);
        }
    }

    /**
     * 刷新图片
     */
    public void imageChange()
    {
        viewPager.setCurrentItem(currPage - 1, true);
    }

    /**
     * 处理选择的数据
     * 
     * @param path 路径
     * @param isSelected 是否选择
     */
    private void dealSelectedList(String path, boolean isSelected)
    {
        // Both adding and removing check contains first, so a path appears at most once and
        // removing an absent path changes nothing.
        if (isSelected)
        {
            if (!imgPaths.contains(path))
            {
                imgPaths.add(path);
            }
        } else
        {
            if (imgPaths.contains(path))
            {
                imgPaths.remove(path);
            }
        }

        // Only the selected-paths mode reworks its pages here, because there the pager shows
        // imgPaths itself.
        if (!isFromSinglePriview)
        {
            if (imgPaths.size() > 0)
            {
                viewPagerAdapter.notifyDataSetChanged();

                // Example: with 3 paths on page 3, deleting leaves 2, currPage equals size + 1,
                // and the pager moves to index 1, the new last page. On page 1 it stays at index
                // 0; between the ends currPage is kept and that index now holds the following
                // path.
                if (currPage == 1)
                {
                    viewPager.setCurrentItem(0, true);
                } else if (currPage == imgPaths.size() + 1)
                {
                    viewPager.setCurrentItem(imgPaths.size() - 1, true);
                }

                // The size is positive in this branch, so pageCount is simply the new count.
                pageCount = imgPaths.size() == 0 ? 1 : imgPaths.size();
                topBar.setMiddleTitle(currPage + "/" + pageCount);
            } else
            {
                // Deleting the last path ends the preview with RESULT_OK and the now empty list.
                Intent intent = new Intent();
                intent.putExtra("selectedPicturePath", imgPaths);
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }

        // The counter shows only in single-photo mode with at least one selection, e.g. 2 after a
        // second photo is added.
        if (!isFromSinglePriview || imgPaths.size() <= 0)
        {
            tvSelectedNum.setVisibility(View.GONE);
        } else
        {
            tvSelectedNum.setText(imgPaths.size() + "");
            tvSelectedNum.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 判断指定位置的图片是否是选中的
     * 
     * @param currPage
     * @return boolean
     */
    public boolean isCurrentPageSelected(int currPage)
    {
        // Outside single-photo mode list stays null, so the answer is false.
        boolean isSelected = false;

        if (list != null)
        {
            // The page must lie between 1 and list.size(), since it is turned into a list index
            // here.
            String path = list.get(currPage - 1).getPath();
            isSelected = imgPaths.contains(path);
        }

        return isSelected;
    }

}
