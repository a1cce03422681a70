/*
 * Shows a card as a banner of ads in a ViewPager that advances by itself, with one radio button
 * per ad as a page indicator. cusInit builds the layout and gets the entries in one of two ways:
 * it parses the card's cached result on a worker thread, or it requests them through
 * Logic.getFirstCard. Both paths store the entries in follow and then call initViewPager. A
 * main-looper Handler moves one page forward on each message 0, and onPageSelected posts the next
 * message, so together they form the auto-advance loop that setIsOnPause and setIsDestroy stop or
 * resume. A broadcast receiver removes deleted ads from follow and rebuilds the pager and its
 * indicators.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.card.adapter.AdvCardPagerAdapter;
import com.huawei.android.knowledge.module.card.entity.AdvModel;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.HorizontalListUtil;
import com.huawei.android.knowledge.utility.tool.ListUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvCardView extends BaseCardView implements View.OnClickListener {

    ViewPager mViewPager;

    RadioGroup mRadioGroup;

    AdvCardPagerAdapter pagerAdapter;

    /**
     * Parsed ad entries. The worker thread, the HTTP callback and the delete receiver write it;
     * the adapter and page listener take their sizes from it.
     */
    public List<Map<String, Object>> follow;

    /**
     * Entry count at the last rebuild; it sets how many indicator buttons initRadioBtn creates and
     * seeds the page listener.
     */
    private int page = 0;

    LayoutInflater mLi;

    RelativeLayout headLinearLayout;

    private boolean isLianzhangStyle;

    /**
     * Last selected pager position. The handler advances from this value, so it must follow
     * onPageSelected.
     */
    private int nowPage = 0;

    private Handler mHandler;

    /**
     * isDestroy and isOnPause gate the auto-advance: a tick that arrives while either is true is
     * dropped and no further tick is posted.
     */
    private boolean isDestroy;

    private boolean isOnPause;

    private MyBroadcastReceiver receiver;

    /**
     * Resuming removes any queued tick before posting a new one 4000 ms out, so it never stacks a
     * second pending tick. Nothing is posted until pagerAdapter exists, that is, until entries
     * have been shown.
     */
    public void setIsOnPause(boolean isOnPause) {
        this.isOnPause = isOnPause;
        if (!isOnPause && !isDestroy && mHandler != null && pagerAdapter != null) {
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 4000);
        }
    }

    /**
     * Destroying only cancels queued ticks; clearing the flag again does not restart the loop.
     */
    public void setIsDestroy(boolean isDestroy) {
        this.isDestroy = isDestroy;
        if (isDestroy && mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    public AdvCardView(Context context, CardDetail detail) {
        super(context, detail, true);
    }

    private Context mContext;

    public AdvCardView(Context context) {
        super(context, true);
        mContext = context;
    }

    public AdvCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AdvCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected View cusInit(LinearLayout body, LayoutInflater inflater) {
        mLi = inflater;
        cardId = detail.getCardId();

        // Auto-advances the banner to the next page
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Returns without posting, so the loop stays stopped until setIsOnPause(false) or
                // a page selection posts a new tick.
                if (isDestroy || isOnPause) {
                    return;
                }
                // Changing the item makes the pager call onPageSelected, which schedules the next
                // tick; the handler never posts one itself.
                nowPage++;
                mViewPager.setCurrentItem(nowPage, true);
            }
        };

        if (AppUtils.getInstance().isLianZhangStyle()) {
            isLianzhangStyle = true;
            headLinearLayout = (RelativeLayout) inflater.inflate(R.layout.card_adv_lianzhang, null);
        } else {
            headLinearLayout = (RelativeLayout) inflater.inflate(R.layout.card_adv, null);
        }

        mViewPager = (ViewPager) headLinearLayout.findViewById(R.id.cm_list_viewpager);
        // Keeps one page on each side alive, so the neighbouring ad is already built when the next
        // tick scrolls to it.
        mViewPager.setOffscreenPageLimit(1);
        mRadioGroup = (RadioGroup) headLinearLayout.findViewById(R.id.cm_radiogroup);

        RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // An advHeight of 0 means unset and selects the style's constant height. Any other value
        // is used directly, so 320 gives a 320 px tall pager whose width always fills the parent.
        if (detail.getAdvHeight() == 0) {
            if (isLianzhangStyle) {
                viewPagerParams.height = Constant.APP.ADV_IMAGE_SHOW_HEIGT_LZ;
            } else {
                viewPagerParams.height = Constant.APP.ADV_IMAGE_SHOW_HEIGT;
            }
        } else {
            viewPagerParams.height = detail.getAdvHeight();
        }
        mViewPager.setLayoutParams(viewPagerParams);

        // A cached result skips the network. It is parsed on a new thread, and initViewPager is
        // posted to the main looper through mHandler because it changes views.
        if (StringUtil.checkStringIsValid(detail.getResult())) {
            new Thread(new Runnable() {
                public void run() {
                    follow = ParserUtil.parseResult(detail.getResult());
                    mHandler.post(new Runnable() {
                        public void run() {
                            initViewPager();
                        }
                    });
                }
            }).start();
        } else {
            // With no usable cached result, the entries are requested instead.
            getHttpData();
        }

        // Listens for deletions so that removed ads drop out of the banner; registration goes
        // through the base class.
        receiver = new MyBroadcastReceiver();
        registerDeleteReceiver(receiver);

        // Sets the pager's scroll animation to 1200 ms through ViewPagerScroller, so each
        // automatic advance glides rather than jumps.
        ViewPagerScroller scroller = new ViewPagerScroller(con);
        scroller.setScrollDuration(1200);
        scroller.initViewPagerScroll(mViewPager);

        return headLinearLayout;
    }

    /**
     * Requests the card's data with refresh=1, keyed by card id and role id. An empty response or
     * an error leaves the banner without pages, and no tick is ever scheduled.
     */
    private void getHttpData() {

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("refresh", "1");

        Logic.getInstance().getFirstCard(detail.getCardId(), detail.getRoleId(), valueMap,
                new PublicHttpCallBack<String>() {

                    @Override
                    public void onResponse(String result) {

                        if (!StringUtil.isEmpty(result)) {
                            // Marks needRequest in the base class, then rebuilds the pager and
                            // asks for a new layout because the card's content height changes.
                            needRequest = true;
                            follow = ParserUtil.parseResult(result);
                            initViewPager();
                            requestLayout();
                        }

                    }

                    @Override
                    public void onError(int errno) {

                    }
                });

    }

    /**
     * Builds AdvModel items only when code equals RESPONSE_CODE_OK. Any exception is printed and
     * the list built so far is returned. A missing items array therefore yields an empty list, and
     * an item that lacks either URL key cuts the list short at that item.
     */
    private ArrayList<AdvModel> parseAdvModel(String result) {

        ArrayList<AdvModel> tList = new ArrayList<AdvModel>();
        try {
            JSONObject jResult = new JSONObject(result);
            if (jResult.getInt("code") == Constant.APP.RESPONSE_CODE_OK) {

                JSONObject mData = jResult.getJSONObject("data");

                JSONArray jItems = mData.optJSONArray("items");

                for (int i = 0; i < jItems.length(); i++) {
                    JSONObject jItem = (JSONObject) jItems.get(i);
                    AdvModel model = new AdvModel();
                    model.setAdsDetailUrl(jItem.getString("adsDetailUrl"));
                    model.setAdsImageUrl(jItem.getString("adsImageUrl"));
                    tList.add(model);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tList;

    }

    private void initViewPager() {
        // Does nothing while follow is null or empty. Otherwise it rebuilds the listener, adapter
        // and indicators for the current list, then starts far from 0 at size × 10000. With 3 ads
        // that is 30000, and 30000 % 3 = 0 matches the first button checked below. The first tick
        // follows 3000 ms later.
        if (follow != null && !follow.isEmpty()) {
            page = follow.size();
            // The listener is built from page, so page must be updated before this line.
            mViewPager.setOnPageChangeListener(new onPageChangeListener(page));
            pagerAdapter = new AdvCardPagerAdapter(con, follow);
            mViewPager.setAdapter(pagerAdapter);
            initRadioBtn();

            mViewPager.setCurrentItem(follow.size() * 10000);
            RadioButton btn = (RadioButton) mRadioGroup.getChildAt(0);
            if (btn != null) {
                btn.setChecked(true);
            }
            mHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String startFrom = intent.getStringExtra(Constant.APP.KEY_START_FROM);
            if ("com.huawei.android.knowledge.action.refreshlist.for.deleted".equals(action)
                    && Constant.APP.START_FROM_CARD_ADVICE.equals(startFrom)) {
                String flag = intent.getStringExtra(Constant.APP.KEY_DELETED_FLAG);
                // Acts only when a list exists. ListUtils removes the entries whose adsDetailUrl
                // matches the deleted flag, and the pager is rebuilt as in initViewPager but from
                // size × 1000. For example, 4 ads minus one leaves 3 and item 3000, which maps to
                // button 0. No new tick is posted here.
                if (follow != null && !follow.isEmpty()) {
                    follow = ListUtils.removeDataForDeleted(follow, "adsDetailUrl", flag);

                    page = follow.size();
                    mViewPager.setOnPageChangeListener(new onPageChangeListener(page));
                    pagerAdapter = new AdvCardPagerAdapter(con, follow);
                    mViewPager.setAdapter(pagerAdapter);
                    mViewPager.setCurrentItem(follow.size() * 1000);
                    initRadioBtn();
                    RadioButton btn = (RadioButton) mRadioGroup.getChildAt(0);
                    if (btn != null) {
                        btn.setChecked(true);
                    }
                }

            }
        }
    }

    private void initRadioBtn() {
        // Empties the row first so repeated rebuilds don't pile up buttons; a single ad gets no
        // indicator at all.
        mRadioGroup.removeAllViews();
        if (page > 1) {
            // Resolves advBlueBtn in the current app theme. That resource becomes each button's
            // background, and the button drawable is made transparent so only the background shows
            // the checked state.
            themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());
            TypedValue typedValue = new TypedValue();
            themeContext.getTheme().resolveAttribute(R.attr.advBlueBtn, typedValue, true);

            // Each dot is 5 dp square. LianZhang style spaces dots by 2.5 dp on each side; the
            // other style reuses the 5 dp size values as side margins.
            int wight = HorizontalListUtil.DensityUtil.dip2px(con, 5f);
            int height = HorizontalListUtil.DensityUtil.dip2px(con, 5f);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(wight, height);
            if (AppUtils.getInstance().isLianZhangStyle()) {
                params.setMargins(HorizontalListUtil.DensityUtil.dip2px(con, 2.5f), 0, HorizontalListUtil.DensityUtil
                        .dip2px(con, 2.5f), 0);
            } else {
                params.setMargins(wight, 0, height, 0);
            }

            for (int i = 0; i < page; i++) {
                RadioButton btn = new RadioButton(getContext());
                btn.setBackgroundResource(typedValue.resourceId);
                btn.setButtonDrawable(android.R.color.transparent);
                btn.setLayoutParams(params);
                mRadioGroup.addView(btn);
            }

        }
    }

    /**
     * This card has no change, refresh or more action, so these base-class hooks do nothing.
     */
    @Override
    public void clickChange() {
    }

    @Override
    public void clickFresh() {
    }

    @Override
    public void clickMore() {
    }

    @Override
    public void update() {
        // Before any data arrives the pager has no adapter and nothing happens. Otherwise
        // needMeasure asks the base class to measure again, and the adapter redraws its pages.
        if (mViewPager.getAdapter() != null) {
            needMeasure = true;
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Keeps the indicator in step with the pager and keeps the auto-advance loop running.
     */
    class onPageChangeListener implements ViewPager.OnPageChangeListener {
        private int num;

        public onPageChangeListener(int page) {
            // page equals follow.size() when the listener is built, so num equals the size: 3 ads
            // give 3 % 4 = 3 buttons to walk.
            num = page % (follow.size() + 1);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Cancels any pending tick first, so a manual swipe restarts the 4000 ms wait instead
            // of being followed by an early advance.
            mHandler.removeMessages(0);
            nowPage = position;
            needMeasure = true;
            mViewPager.setCurrentItem(position);
            try {
                for (int i = 0; i < num; i++) {
                    RadioButton btn = (RadioButton) mRadioGroup.getChildAt(i);
                    // Maps the unbounded position onto the ad list: position 30001 with 3 ads
                    // checks button 1. With one ad no buttons exist, so getChildAt returns null
                    // and the exception is caught below.
                    if (i == position % (follow.size())) {
                        btn.setChecked(true);
                    } else {
                        btn.setChecked(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestLayout();
            // Schedules the next tick; together with the handler's setCurrentItem call, this keeps
            // the banner advancing every 4 seconds.
            mHandler.sendEmptyMessageDelayed(0, 4000);
        }
    }
}
