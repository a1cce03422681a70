/*
 * Shows a multi-page document as a swipeable image pager with a horizontal strip of page numbers
 * below it. The pager, the strip and a "current/total" label are kept in step through the 1-based
 * currPage field. The page count, start page, source url and the choice of the PPT-style adapter
 * come in as intent extras, and a missing or empty url shows a toast and closes the screen. The
 * top-bar button, the back key and the missing-url case each return result 101 with currPage and
 * file_id. The handler, which is also given to the pager adapter, slides the top bar and the
 * number strip in and out on message 2 and on rotation.
 */
package com.huawei.android.knowledge.module.detail.ui;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.base.ui.BaseActivity;
import com.huawei.android.knowledge.module.detail.adapter.TeamDetailBottomAdapter;
import com.huawei.android.knowledge.module.detail.adapter.ViewPagerAdapter;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.widget.HorizontalListView;
import com.huawei.android.knowledge.widget.TopBar;

import java.util.ArrayList;

/*
 * 放大查看大图的activity
 */
public class ImageReadActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    private TeamDetailBottomAdapter adapter;

    private TopBar topBar;

    private HorizontalListView numListView;

    private TextView numTv, titleTv;

    /**
     * Total number of pages; the number strip lists 1 through this value.
     */
    int pageCount;

    /**
     * 1-based page number; the pager index is always currPage - 1.
     */
    private int currPage = 1;

    String url;

    private LinearLayout numLl;

    /**
     * Slide animations, each 500 ms. The top bar moves by minus one of its own height and the
     * bottom strip by plus one, so each slides off or onto its own screen edge.
     */
    TranslateAnimation mShowActionTop;
    TranslateAnimation mHiddenActionTop;
    TranslateAnimation mShowActionDown;
    TranslateAnimation mHiddenActionDown;

    // 屏幕旋转的handler msg
    private final int WHAT_ORIENTATION_LANDSCAPE = 101;
    /**
     * Message codes for rotation: 101 hides the bars in landscape and 102 shows them in portrait.
     */
    private final int WHAT_ORIENTATION_PORTRAIT = 102;

    private String file_id;
    private boolean pptData;
    private String pptImgData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕方向解锁
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        file_id = getIntent().getStringExtra("file_id");
        url = getIntent().getStringExtra("file_url");
        pageCount = getIntent().getIntExtra("page_count", 1);
        currPage = getIntent().getIntExtra("page", 1);
        pptData = getIntent().getBooleanExtra("ppt_data", false);
        pptImgData = getIntent().getStringExtra("img_id");

        boolean isFullUrl = getIntent().getBooleanExtra("fullUrl", false);
        setContentView(R.layout.activity_imageread);
        // finish() only schedules the close, so the rest of onCreate still runs after this block
        // with the null or empty url.
        if ((null == url) || ((url != null) && ("".equals(url)))) {
            HW3msToast.makeText(this,
                    getResources().getString(R.string.no_found_file),
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("currPage", currPage);
            intent.putExtra("file_id", file_id);
            // This is the same result the back paths return, so the caller gets the page to resume
            // from on every exit.
            this.setResult(101, intent);
            this.finish();
        }

        topBar = (TopBar) findViewById(R.id.ai_topbar);
        numTv = (TextView) findViewById(R.id.team_imageread_page_text);
        numLl = (LinearLayout) findViewById(R.id.team_imageread_ll);
        topBar.setLeft(false);
        topBar.setTopBarLeftClickListener(new TopBar.TopBarLeftClickListener() {

            @Override
            public void onClickLeft() {

                Intent intent = new Intent();
                intent.putExtra("currPage", currPage);
                intent.putExtra("file_id", file_id);
                ImageReadActivity.this.setResult(101, intent);
                ImageReadActivity.this.finish();

            }
        });

        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        // Both adapter variants receive the handler. This file never sends message 2 itself, so
        // the tap toggle in case 2 relies on the handler being passed here.
        if (pptData) {
            viewPager.setAdapter(new ViewPagerAdapter(this, pageCount, url,
                    handler, true, pptImgData));
        } else {
            viewPager.setAdapter(new ViewPagerAdapter(this, pageCount, url,
                    handler).setIsFullUrl(isFullUrl));
        }
        viewPager.setOnPageChangeListener(this);
        // Page labels for the strip, for example pageCount 3 gives [1, 2, 3]. A page count of zero
        // or less leaves the list empty.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i <= pageCount; i++) {
            list.add(i);
        }
        numListView = (HorizontalListView) findViewById(R.id.team_imageread_bottom_horlist);
        adapter = new TeamDetailBottomAdapter(ImageReadActivity.this, list,
                currPage);
        numListView.setAdapter(adapter);
        numListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                    int position, long id) {
                // The page is read back from the item's text rather than from position. Nothing
                // happens when the tapped page is already current. imageChange then triggers
                // onPageSelected, which refreshes the strip a second time.
                TextView tv = (TextView) view
                        .findViewById(R.id.team_detail_bottom_tvitem);
                String num = tv.getText().toString();
                if (currPage != Integer.parseInt(num)) {
                    currPage = Integer.parseInt(num);
                    numChange();
                    imageChange();
                }
            }
        });

        // Runs from one own-height above (-1) down to the resting place (0), sliding the top bar
        // in.
        mShowActionTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);
        mShowActionTop.setDuration(500);

        mHiddenActionTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1);
        mHiddenActionTop.setDuration(500);

        mShowActionDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        mShowActionDown.setDuration(500);

        mHiddenActionDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        mHiddenActionDown.setDuration(500);

        // The pager starts at index 0, so any other start page needs an explicit jump. That jump
        // fires onPageSelected, which sets the label text.
        if (currPage != 1) {
            imageChange();
            numChange();
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Returns the same result as the top-bar button before the normal back handling closes the
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("currPage", currPage);
        intent.putExtra("file_id", file_id);
        this.setResult(101, intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * position is 0-based. For example, position 4 of 12 gives currPage 5 and the label "5/12".
     */
    @Override
    public void onPageSelected(int position) {

        currPage = position + 1;
        numTv.setText(currPage + "/" + pageCount);
        numChange();
    }

    /**
     * Scrolls the strip so the current page sits near the middle. With 9 or more laid-out children
     * it selects currPage - 5, otherwise currPage - 4, and clamps at 0. For example, currPage 7
     * with 9 children selects index 2, which puts page 7 fifth of nine; currPage 3 with fewer
     * children gives -1, which becomes 0. getChildCount counts views on screen, not list entries.
     */
    public void numChange() {
        adapter.setmCurrentPage(currPage);
        int selectedIndex;
        if (numListView.getChildCount() >= 9) {
            selectedIndex = currPage - 5;
        } else {
            selectedIndex = currPage - 4;
        }
        numListView.setSelection((selectedIndex < 0) ? 0 : selectedIndex);
        adapter.notifyDataSetChanged();
    }

    public void imageChange() {
        // Converts to the 0-based index and scrolls with animation.
        viewPager.setCurrentItem(currPage - 1, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 设置界面整体全屏、非全屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // A message is sent only when the visibility does not already match the new
            // orientation, so repeated changes do not replay the slide.
            if (numLl.getVisibility() == View.VISIBLE) {
                // 隐藏弹出效果
                handler.sendEmptyMessage(WHAT_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (numLl.getVisibility() == View.GONE) {
                // 弹出底部列表
                handler.sendEmptyMessage(WHAT_ORIENTATION_PORTRAIT);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The top bar and the strip toggle together, keyed on the strip's visibility. The
            // label toggles on its own visibility, so it normally shows exactly while the bars are
            // hidden, with the page text refreshed first.
            case 2:
                // 整个界面，单机隐藏、弹出效果
                if (numLl.getVisibility() == View.GONE) {
                    topBar.startAnimation(mShowActionTop);
                    topBar.setVisibility(View.VISIBLE);
                    numLl.startAnimation(mShowActionDown);
                    numLl.setVisibility(View.VISIBLE);
                } else {
                    topBar.startAnimation(mHiddenActionTop);
                    topBar.setVisibility(View.GONE);
                    numLl.startAnimation(mHiddenActionDown);
                    numLl.setVisibility(View.GONE);
                }
                if (numTv.getVisibility() == View.GONE) {
                    numTv.setText(currPage + "/" + pageCount);
                    numTv.setVisibility(View.VISIBLE);
                } else {
                    numTv.setVisibility(View.GONE);
                }
                break;
            // Landscape hides both bars and leaves only the page label.
            case WHAT_ORIENTATION_LANDSCAPE:
                topBar.startAnimation(mHiddenActionTop);
                topBar.setVisibility(View.GONE);
                numLl.startAnimation(mHiddenActionDown);
                numLl.setVisibility(View.GONE);
                numTv.setText(currPage + "/" + pageCount);
                numTv.setVisibility(View.VISIBLE);
                break;
            // Portrait restores both bars and hides the label, because the strip already shows the
            // page.
            case WHAT_ORIENTATION_PORTRAIT:
                topBar.startAnimation(mShowActionTop);
                topBar.setVisibility(View.VISIBLE);
                numLl.startAnimation(mShowActionDown);
                numLl.setVisibility(View.VISIBLE);
                numTv.setVisibility(View.GONE);
                break;
            default:
                break;
            }

        };
    };
}
