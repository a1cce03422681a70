/*
 * Builds one card of the card screen as an abstract RelativeLayout: a themed header and footer, a
 * body that the subclass supplies through cusInit, and a popup with a set-top item. The
 * constructors that take isAvdCard pick between init (the full card) and initAvdView (body only);
 * the XML constructors always call init. Header buttons go through onClick to the abstract
 * clickFresh, clickChange and clickMore hooks, or open the popup. The popup and removeSelf reach
 * the enclosing CardContainer as the card's grandparent, either to move the card into the top slot
 * or to take it out. Once registered, a deletion receiver follows the card on and off the window.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.utility.tool.BroadcastUtils;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.ThemeUtils;
import com.huawei.android.knowledge.widget.RefreshAnimationView;
import com.huawei.android.knowledge.widget.circleimageview.CircleImageView;

/**
 * 卡片抽像基类
 *
 */
public abstract class BaseCardView extends RelativeLayout implements View.OnClickListener {
    /**
     * Database id of the card, set through setCardId. When the set-top item is chosen,
     * CardContainer.setTop passes it to the database helper to store the new top for the current
     * user.
     */
    protected String cardId;

    /**
     * Context given to the constructor. It is the base of the plain and cloned LayoutInflater and
     * the context for HWA reports; the theme itself comes from the application instance.
     */
    protected Context con;

    protected TextView tvFresh;

    protected TextView tvChange;

    protected TextView tvMore;

    protected ImageView moreButton;

    protected RelativeLayout bottomLayout;

    /**
     * When true, CardContainer calls update on this card once, shortly after the container's first
     * draw.
     */
    protected boolean needRequest;

    protected int retryTime;

    protected TextView title;

    protected CircleImageView teamIcon;

    protected RefreshAnimationView refresh_sh;

    // 控件自身的主题资源Context
    protected Context themeContext;

    protected RelativeLayout topLayout;

    protected LayoutInflater inflater;

    protected RelativeLayout baseBody;

    protected Handler handler;

    protected boolean needMeasure = true;

    /**
     * init and initPop read this for button visibility, the top state and the body id, so it must
     * be set before they run. The second constructor assigns it before it builds the card.
     */
    protected CardDetail detail;

    protected TextView tvTop;

    protected View popView;

    /**
     * Created by initPop, so only cards built through init have one; initAvdView leaves it null.
     */
    PopupWindow popupWindow;

    /**
     * Kept after the first registration so that onAttachedToWindow can register the same receiver
     * again after a detach.
     */
    private BroadcastReceiver deleteReceiver;

    /**
     * True while deleteReceiver is registered. Attach and detach check it so the receiver is not
     * registered twice or unregistered twice.
     */
    private boolean deleteReceiverRegistered;

    /**
     * With no detail, init leaves the flag-driven buttons as their layout declares them and gives
     * the body the id R.id.body.
     */
    public BaseCardView(Context con, boolean isAvdCard) {
        super(con);
        this.con = con;
        if(isAvdCard) {
            initAvdView();
        }else {
            init();   
        }
    }
    public BaseCardView(Context con, CardDetail cardDetail, boolean isAvdCard) {
        super(con);
        this.con = con;
        this.detail = cardDetail;
        if(isAvdCard) {
            initAvdView();
        }else {
            init();   
        }
        
    }

    public CardDetail getDetail() {
        return detail;
    }

    public void setDetail(CardDetail detail) {
        this.detail = detail;
    }

    /**
     * 
     * 控件自身删除自身
     *
     */
    protected void removeSelf() {
        // The card is removed only when its grandparent is a CardContainer; in any other hierarchy
        // it stays. The argument is a BaseCardView, so the call resolves to
        // CardContainer.removeView(BaseCardView), which takes the card out of the container's body
        // list.
        if(getParent() != null && getParent().getParent() != null
        && getParent().getParent() instanceof CardContainer){
            CardContainer parent = (CardContainer) getParent().getParent();
            parent.removeView(this);
        }
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.con = context;
        init();

    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.con = context;
        init();
    }

    public void init() {
        // Bound to the main looper, so posted runnables run on the UI thread whichever thread
        // posts them. Only this path creates it; initAvdView leaves it null.
        handler = new Handler(Looper.getMainLooper());
        retryTime = 1;

        // The theme wraps the application instance, not con, so every attribute below resolves
        // against the current app theme.
        this.themeContext = new ContextThemeWrapper(MyApp.getInstance(), ThemeUtils.getTheme());

        // One TypedValue is reused. Each resolveAttribute overwrites it, so resourceId must be
        // read right after each lookup.
        TypedValue value = new TypedValue();

        themeContext.getTheme().resolveAttribute(R.attr.cardBaseViewLayoutPaddingTop, value, true);
        int paddingTop = 0;
        // If the theme does not define the attribute, resourceId stays 0 and the padding stays 0.
        // The bottom padding and the margin follow the same rule.
        if(value.resourceId != 0)
            paddingTop = MyApp.getInstance().getResources().getDimensionPixelOffset(value.resourceId);

        themeContext.getTheme().resolveAttribute(R.attr.cardBaseViewLayoutPaddingBottom, value, true);
        int paddingBottom = 0;
        if(value.resourceId != 0)
            paddingBottom = MyApp.getInstance().getResources().getDimensionPixelOffset(value.resourceId);

        setPadding(0, paddingTop, 0, paddingBottom);

        themeContext.getTheme().resolveAttribute(R.attr.cardBaseViewLayoutMargin, value, true);
        int margin = 0;
        if(value.resourceId != 0)
            margin = MyApp.getInstance().getResources().getDimensionPixelOffset(value.resourceId);

        // These are LinearLayout params because the card is added to CardContainer's LinearLayout
        // body. The equal left and right margins inset the card from both edges.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                                                      android.view.ViewGroup.LayoutParams.FILL_PARENT,
                                                                      android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = margin;
        llp.rightMargin = margin;

        setLayoutParams(llp);

        // Cloning the inflater into themeContext makes the header, footer, popup and subclass body
        // all inflate with the card theme.
        this.inflater = LayoutInflater.from(con).cloneInContext(themeContext);

        themeContext.getTheme().resolveAttribute(R.attr.cardBaseViewLayoutHeader, value, true);
        // The header and footer must be inflated into this view before the findViewById calls
        // below, which look up their buttons. A theme attribute picks the layout for each.
        inflater.inflate(value.resourceId, this);

        themeContext.getTheme().resolveAttribute(R.attr.cardBaseViewLayoutBottom, value, true);
        inflater.inflate(value.resourceId, this);

        // 获取PopView
        this.popView = inflater.inflate(R.layout.base_cardview_popuwindow, null);
        // 获取UI控件
        moreButton = (ImageView)findViewById(R.id.bc_btn_opr_more);
        topLayout = (RelativeLayout)findViewById(R.id.card_head);
        bottomLayout = (RelativeLayout)findViewById(R.id.card_bottom);
        tvFresh = (TextView)findViewById(R.id.bc_tv_fresh);
        tvChange = (TextView)findViewById(R.id.bc_tv_change);
        tvMore = (TextView)findViewById(R.id.bc_tv_more);
        title = (TextView)findViewById(R.id.title);
        teamIcon = (CircleImageView)findViewById(R.id.teamIcon);
        refresh_sh = (RefreshAnimationView)findViewById(R.id.xuanzhuan);

        // The refresh icon, more button, refresh text and change text all report to onClick, which
        // tells them apart by view id. tvMore gets the same listener after the visibility step.
        refresh_sh.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        tvFresh.setOnClickListener(this);
        tvChange.setOnClickListener(this);

        // Each flag string must parse as an int. Only 1 shows the control, any other number hides
        // it, and a non-numeric or null value throws. Without a detail the layout's own
        // visibility is kept.
        if(detail != null) {
        tvChange.setVisibility(Integer.parseInt(detail.getExchangeFlag()) == 1 ? View.VISIBLE
                                                                              : View.GONE);
        tvFresh.setVisibility(Integer.parseInt(detail.getRefreshFlag()) == 1 ? View.VISIBLE
                                                                            : View.GONE);
        refresh_sh.setVisibility(Integer.parseInt(detail.getRefreshFlag()) == 1 ? View.VISIBLE
                                                                               : View.GONE);
        tvMore.setVisibility(Integer.parseInt(detail.getMoreFlag()) == 1 ? View.VISIBLE : View.GONE);
        }
        tvMore.setOnClickListener(this);

        // initPop needs popView, inflated above, and reads detail to grey out the set-top item.
        initPop();

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                          ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the body below the header.
        rlp.addRule(RelativeLayout.BELOW, topLayout.getId());

        // The body's id is the card's list id, which CardContainer numbers from 1, or R.id.body
        // without a detail, so the footer can be placed below it while the body sits below the header.
        View v = cusInit(null, inflater);
        v.setId(detail != null ? detail.getCardListId() : R.id.body);
        v.setLayoutParams(rlp);
        this.addView(v, rlp);

        // Reuses the footer's own RelativeLayout params and adds a BELOW rule on the body id. The
        // id must already be set on v when this runs.
        RelativeLayout.LayoutParams rlp1 = (LayoutParams)bottomLayout.getLayoutParams();
        rlp1.addRule(RelativeLayout.BELOW, v.getId());
        bottomLayout.setLayoutParams(rlp1);
    }

    private void initPop() {
        // The popup wraps its content. Being focusable and outside-touchable, together with the
        // background set in pop, lets a tap outside close it.
        popupWindow = new PopupWindow(popView,
                                      LinearLayout.LayoutParams.WRAP_CONTENT,
                                      LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        TextView tvDel = (TextView)popView.findViewById(R.id.bcp_tv_del);
        tvTop = (TextView)popView.findViewById(R.id.bcp_tv_top);

        // A card already on top gets a grey, disabled set-top item.
        setTopDisable(detail != null && detail.isTop());

        // The delete item is hidden on every card.
        tvDel.setVisibility(View.GONE);

        tvDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if(BaseCardView.this.getParent().getParent() instanceof CardContainer){
                    CardContainer parent = (CardContainer)BaseCardView.this.getParent()
                                                                          .getParent();
                    parent.removeView(BaseCardView.this);
                }
            }
        });
        tvTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is dismissed first, so it closes whether or not the container check
                // below passes.
                popupWindow.dismiss();

                if(BaseCardView.this.getParent().getParent() instanceof CardContainer){
                    CardContainer parent = (CardContainer)BaseCardView.this.getParent()
                                                                          .getParent();
                    // setTop moves this card into the top slot, greys its set-top item and stores
                    // the choice. The HWA report that follows reads detail, so detail must be
                    // non-null here.
                    parent.setTop(BaseCardView.this);
                    // 激活指标HWA上报
                    String extendData = HWAUtils.getHWAString(detail.getCardTitleCn(),
                                                              HWAUtils.SETTOP,
                                                              "",
                                                              "",
                                                              "",
                                                              HWAUtils.SETTOP);
                    HWAUtils.SendHWA(con,
                                     HWAUtils.SETTOP,
                                     extendData,
                                     HWAUtils.SETTOPCN);
                }

            }

        });
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v,
                                   MotionEvent event) {
                // Returning false leaves each touch to the popup's own handling, including the
                // outside-tap dismissal.
                return false;
            }

        });
    }

    /**
     * 通知：设置是否置顶ui
     *
     * @param flag
     */
    public void setTopDisable(boolean flag) {
        // A top card shows its item grey and disabled; any other card shows it black and enabled.
        // tvTop is null before initPop and on the ad path, which the null check allows.
        int topTextcolor = flag ? Color.GRAY: Color.BLACK;
        if(tvTop != null){
            tvTop.setTextColor(topTextcolor);
            tvTop.setEnabled(!flag);
        }
    }

    /**
     * 通知：返回当前卡片在数据库中得id
     *
     * @return
     */
    public String getCardId() {
    	return cardId;
    }

    /**
     * 通知：设置当前卡片在数据库中的id
     *
     * @param cardId
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * 通知：自定义居中显示的内容
     *
     * @param body
     * @param inflater2
     * @return
     */
    protected abstract View cusInit(LinearLayout body,
                                    LayoutInflater inflater2);

    /**
     * 通知：拉取最新数据
     */
    public abstract void update();

    /**
     * 通知：换一换
     */
    public abstract void clickChange();

    /**
     * 通知：刷新
     */
    public abstract void clickFresh();

    /**
     * 通知：更多
     */
    public abstract void clickMore();

    /**
     * Ad path: uses a plain inflater from con and adds only the subclass body, with id R.id.body.
     * No theme, header, footer, popup, handler or listeners are set up.
     */
    public void initAvdView() {
        inflater = LayoutInflater.from(con);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View v = cusInit(null, inflater);
        v.setId(R.id.body);
        this.addView(v, rlp);
    }
    public void pop(View v) {
        // The background is set before showing. showAsDropDown places the popup 60 px left of and
        // 2 px below the anchor's lower-left corner.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_background));
        popupWindow.showAsDropDown(v, -60, 2);
    }

    @Override
    public void onClick(View v) {
        // The refresh icon and refresh text act alike: each starts the spin animation, then calls
        // clickFresh. refreshStop ends the animation.
        switch (v.getId()) {
            case R.id.xuanzhuan:
                refreshStar();
                clickFresh();
                break;
            case R.id.bc_tv_fresh:
                refreshStar();
                clickFresh();
                break;
            case R.id.bc_tv_change:
                clickChange();
                break;
            case R.id.bc_tv_more:
                clickMore();
                break;
            // The more button opens the popup anchored to itself.
            case R.id.bc_btn_opr_more:
                pop(v);
                break;
            default:
                break;
        }
    }

    private void refreshStar() {
        refresh_sh.start();
    }

    public void refreshStop() {
        refresh_sh.stop();
    }

    /**
     * Registers the card's receiver for the deletion broadcast. It is unregistered while the card
     * is off the window and registered again when the card comes back.
     */
    protected void registerDeleteReceiver(BroadcastReceiver receiver) {
        // The receiver is stored so that detach and reattach can find it. The flag is set at once,
        // even if the card is not yet on a window.
        deleteReceiver = receiver;
        deleteReceiverRegistered = true;
        BroadcastUtils.registerReceiver(getContext(), receiver, "com.huawei.android.knowledge.action.refreshlist.for.deleted");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only a receiver that was registered before and then dropped on detach.
        if (deleteReceiver != null && !deleteReceiverRegistered) {
            registerDeleteReceiver(deleteReceiver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calls unRegisterReceiver only when a receiver is actually registered.
        if (deleteReceiverRegistered) {
            BroadcastUtils.unRegisterReceiver(getContext(), deleteReceiver);
            deleteReceiverRegistered = false;
        }
    }

}
