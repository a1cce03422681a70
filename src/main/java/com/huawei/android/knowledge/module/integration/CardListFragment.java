/*
 * Shows a card container that is built once per fragment instance, filled with card data on a
 * background thread and attached on the main thread. The host passes in the data and a loader
 * listener through the two setters. onCreateView inflates the layout and runs initView the first
 * time, and hands back the same root on later calls. After the first global layout, a worker
 * thread calls setCardData. A handler post then adds the container and signals loadOver, which is
 * also signalled if filling throws.
 */
package com.huawei.android.knowledge.module.integration;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.DeviceInfo;
import com.huawei.android.knowledge.module.base.ui.BaseFragment;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.widget.CardContainer;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;

@SuppressLint("InflateParams")
public class CardListFragment extends BaseFragment {
    /**
     * Bound to the looper of the thread that constructs the fragment. The worker thread posts its
     * view changes and the loadOver callback through it.
     */
    private Handler handler = new Handler();
    private CardContainerFragment.ICardLoader cardLoaderListener;
    private CardBigData cardBigData;
    private FrameLayout frameLayout = null;

    public void setListener(CardContainerFragment.ICardLoader cardLoaderListener) {
        this.cardLoaderListener = cardLoaderListener;
    }
    
    /**
     * Read only once, by the worker thread after the first layout, so data set after that point is
     * never shown.
     */
    public void setCardBidData(CardBigData cardBigData) {
        this.cardBigData = cardBigData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating with a null parent leaves root detached, and the tree and its cards are built
        // only on this first call.
        if (root == null) {
            root = (ViewGroup) getLocalInflater(inflater).inflate(
                    R.layout.fragment_cardlist, null);
            initView(root);
        } else {
            // On recreation the kept root may still sit in its old parent. Returning a view that
            // already has a parent would make the fragment container's addView throw
            // IllegalStateException.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaching here lets the next onCreateView hand the same root to a new container.
        try {
            ((ViewGroup) root.getParent()).removeView(root);
        } catch (Exception e) {
            // root may have no parent
        }

        super.onDestroyView();
    }

    private void initView(View v) {
        frameLayout = (FrameLayout) root.findViewById(R.id.frag_card_list);
        if (AppUtils.getInstance().isLianZhangStyle()) {
            frameLayout.setPadding(0, 0, 0, 0);
        }
        // The container's width is fixed to DeviceInfo.width rather than taken from the parent,
        // while its height follows the parent.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                DeviceInfo.width,
                FrameLayout.LayoutParams.MATCH_PARENT);
        final CardContainer mScrollView = new CardContainer(MyApp.getInstance());
        mScrollView.setLayoutParams(flp);
        mScrollView.setCon(MyApp.getInstance());
        mScrollView.init();

        // Fill the cards once the layout is done, then attach them on the main thread
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the fill run once, so later
                // layouts, including the one caused by adding the container, start no new thread.
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The check repeats on the main thread because removal can begin while
                            // setCardData is still running.
                            if (!isRemoving()) {

                                long startE = System.currentTimeMillis();
                                mScrollView.setCardData(cardBigData);
                                DateUtil.getDataTimeMin("3W 添加卡片时间 ==> ", startE,
                                        System.currentTimeMillis());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isRemoving() && root != null
                                                && mScrollView != null) {
                                            ((ViewGroup) root)
                                                    .addView(mScrollView);
                                        }
                                        // loadOver is sent even when the container was not
                                        // attached.
                                        if (cardLoaderListener != null) {
                                            cardLoaderListener.loadOver();
                                            DateUtil.getDataTimeMin("3W 总时间 ==> ",
                                                    IndexFragment.curDateL, System.currentTimeMillis());
                                        }
                                        
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // If filling throws, nothing is attached, but loadOver is still posted.
                            e.printStackTrace();
                            // Posting keeps the callback on the handler's thread, as on the
                            // success path.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cardLoaderListener != null) {
                                        cardLoaderListener.loadOver();
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
            
        });
    }
}
