/*
 * Shows the card screen: a ScrollView with one inflated layout whose LinearLayout body lists
 * BaseCardView cards. init must run first to create the factory, database helper and body.
 * setCardData then merges each card's stored position into the server data, sorts the cards,
 * builds one view per known view style and passes the collected ids to deleteCardPosition. On its
 * first draw the container asks the cards that need data to update. setTop moves a card into the
 * top slot and stores that choice for the current user, and scrollTo is honoured only during a
 * touch.
 */
package com.huawei.android.knowledge.module.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.card.common.CardViewFactory;
import com.huawei.android.knowledge.module.card.common.SortByPosition;
import com.huawei.android.knowledge.module.card.dao.DbHelper;
import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.utility.tool.SearchLog;
import com.huawei.it.hwa.android.mobstat.StatService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 卡片容器 （线性垂直的）
 * </p>
 */

public class CardContainer extends ScrollView {

    /**
     * 群组动态
     */
    public static final int DRAWINGSWIRELESS = 101;

    /**
     * 最新动态
     */
    public static final int HOT_NEW = 102;

    /**
     * 热门分享
     */
    public static final int PIC_BLOG = 103;

    //广告
    public static final int  ADVANS =1000;
    /**
     * 热门武侠
     */
    public static final int INTERVIEW = 104;

    /**
     * GTS 社区公告
     */
    private static final int COMMUNITY_CARD = 500;

    /**
     * GTS 社区 hotwa ，优酷，活动，热点
     */
    private static final int COMMUNITY_CARD_CENTER = 601;

    /**
     * GTS 社区 ESALE GTS 网优介绍
     */
    private static final int COMMUNITY_CARD_BOTTOM = 602;

    /**
     * ESALE_SPEC 包含 热门资源 文档 视频 件四个 请分别分辨
     */
    private static final int ESALE_SPEC = 501;

    /**
     * True from the start of a touch event until ACTION_UP or ACTION_CANCEL. scrollTo only acts
     * while it is set.
     */
    private boolean scrollByUser;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scrollByUser = true;
        boolean touch = super.onTouchEvent(ev);
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            // ACTION_UP falls through to ACTION_CANCEL; both end the user scroll.
            case MotionEvent.ACTION_UP:
                scrollByUser = false;
            case MotionEvent.ACTION_CANCEL:
                scrollByUser = false;
                break;
        }
        return touch;
    }

    @Override
    public void scrollTo(int x,
                         int y) {
        // Calls made while no touch is in progress are dropped, so the list stays where the user
        // left it.
        if(scrollByUser)
            super.scrollTo(x, y);
    }

    /**
     * 热门活动 API返回要跟去GTS也保持一致 GTS 三日热点的
     */
    public static final int HOT_DISCUSS_TIP = 106;

    /**
     * HuaweiTopic
     */
    public static final int HUAWEI_TOPIC = 105;

    public static final int HOT_NEWS = 107;

    /**
     * 热门博客
     */
    public static final int HOT_BLOG = 108;

    /**
     * 有谁看过
     */
    public static final int PEOPLE_LOOK = 109;

    /**
     * 团队微博 带右上角刷新的 比如 网优分享的团队组
     */
    public static final int TEAM_BLOG = 110;

    /**
     * 公告
     */
    public static final int W3_NOTICE = 201;

    /**
     * 资料
     */
    public static final int W3_FILE = 202;

    /**
     * 最佳实践
     */
    public static final int OPTIMALMANAGEMENT = 203;

    /**
     * 问题集
     */
    public static final int PROBLEMSETS = 204;

    /**
     * 知识分享
     */
    public static final int KNOWLEDGE_SHARE = 205;

    /**
     * GTS
     */
    public static final int GTS = 206;

    /**
     * 我的团队
     */
    public static final int MY_TEAM = 301;

    /**
     * MOOC视频
     */
    public static final int MOOC_VIDEO = 302;

    /**
     * 3MS视频
     */
    public static final int HW3MS_VIDEO = 305;

    /**
     * 内部富热点 3MS
     */
    public static final int RICH_HOTPOINT = 303;

    /**
     * 内部职称 HW职称 专业领域改成 内部职级
     */
    public static final int HOT_PROFESSIONAL = 304;

    /**
     * ESPACE
     */
    public static final int ESPACE = 130;

    private static final int DA_VI = 401;

    private static final int SHARE_DAREN = 402;

    private CardViewFactory cardFactory;

    private LinearLayout body;

    /**
     * Data from the last setCardData call; buildLayout reads its items.
     */
    private CardBigData cardBigData;

    /**
     * Root inflated from card_container and added as the single child a ScrollView holds.
     */
    private View v;

    private DbHelper dbHelper;

    private static final int MONN_XIN = 403;

    private static final int MONN_FIRST = 404;

    private static final int MONN_PEOPLE = 405;

    /**
     * The card most recently moved by setTop.
     */
    private BaseCardView tempCardView;

    /**
     * Ids of every item of the last build, in sorted order. This includes items whose card could
     * not be built.
     */
    private List<String> cardIds;

    /**
     * True when the first sorted card is an ad. setTop then treats index 1 as the top slot instead
     * of 0.
     */
    private boolean advExist;

    /**
     * Set on the first draw so the delayed update pass is posted only once per container.
     */
    private boolean init;

    /**
     * Makes only the first measure that has layout params use their width and height.
     */
    private boolean firsetMeasure = true;

    /**
     * View style of the item buildLayout handled last; -1 before any build.
     */
    int viewType = -1;
    private int roleLevel;

    public Context getCon() {
        return con;
    }

    public void setCon(Context con) {
        this.con = con;
    }

    public Context con;

    public CardContainer(Context context,
                         AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        this.con = context;
        setVerticalScrollBarEnabled(false);
    }

    public CardContainer(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        this.con = context;
        setVerticalScrollBarEnabled(false);

        // Reads index 0 of the role styleable, with 1 when the attribute is absent. The array is
        // recycled right after.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.role);
        roleLevel = ta.getInteger(0, 1);
        ta.recycle();
    }

    public CardContainer(Context context) {
        super(context);
        this.con = context;
        setVerticalScrollBarEnabled(false);
    }

    public void init() {
    	// Sends the current user id to the statistics service before the container is built.
    	StatService.sendUserId(con, MyApp.getInstance().getUserW3id());
        Log.i("CardTrace", "  --CardContainer.init()");
        cardFactory = new CardViewFactory();
        // The factory, helper and body created here are needed by setCardData and setTop, so init
        // must run before either of them.
        dbHelper = new DbHelper(this.con);
        advExist=false;
        v = LayoutInflater.from(this.con).inflate(R.layout.card_container, null);
        body = (LinearLayout)v.findViewById(R.id.body);
        // 建立卡
        addView(v);
        // Cards are rebuilt from their data and keep no view state. Their body ids (list ids from
        // 1) can equal the ids RadioGroup generates for its buttons, so a restored state could
        // reach a view of another type.
        setSaveFromParentEnabled(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Only the first draw posts the update pass. 190 ms later, each card with needRequest set
        // gets update. A card that throws is skipped so the rest still update.
        if(!init) {
            init = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int size = body.getChildCount();
                    for(int i = 0; i < size; i++) {
                        try {
                            View child = body.getChildAt(i);
                            if(child instanceof BaseCardView) {
                                if(((BaseCardView)child).needRequest)
                                    ((BaseCardView)child).update();
                            }
                        }
                        catch(Exception e) {

                        }
                    }

                }
            }, 190);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        // The parent must supply FrameLayout params, or this cast throws. On the first measure
        // with params present, their width and height become EXACTLY specs (for example 720 by
        // 1200 px); later passes use the parent's specs.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)getLayoutParams();
        if(flp != null && firsetMeasure) {
            firsetMeasure = false;
            super.onMeasure(MeasureSpec.makeMeasureSpec(flp.width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(flp.height, MeasureSpec.EXACTLY));
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setCardData(CardBigData data) {
        this.cardBigData = data;
        // Null data or an empty item list builds nothing and leaves the database untouched.
        if(cardBigData != null && cardBigData.getItems() != null && cardBigData.getItems().size() > 0) {
            // Containers built at once on worker threads open the one card_position database: one at a
            // time, or two first opens both create its table and one fails.
            synchronized (DbHelper.class) {
                try {
                    buildLayout();
                }
                catch(Exception e) {
                    // A failure inside buildLayout is printed, and any cards already added stay in
                    // the body.
                    e.printStackTrace();
                }
                // Runs whether or not buildLayout finished, passing whatever cardIds holds at that
                // moment.
                dbHelper.deleteCardPosition(cardIds);
            }
        }
    }

    /**
     *
     * 通知：组装界面
     *
     */
    private void buildLayout() {
        // A card keeps the position stored for this user (set top raises it); a card seen for the
        // first time stores the server's position.
        String account = MyApp.getInstance().getUserW3id();
        for (CardDetail cd : cardBigData.getItems()) {
            int position = dbHelper.getPositionByCardId(cd.getCardId(), account);
            if (position == -100000) {
                dbHelper.savePosition(cd);
            } else {
                cd.setPosition(position);
            }
        }
        // Sorts the list in place with SortByPosition, using the positions merged above. The loop
        // below sees that order.
        Collections.sort(cardBigData.getItems(), new SortByPosition());

        List<CardDetail> items = cardBigData.getItems();
        this.cardIds = new ArrayList<String>();
        // Example with view styles 1000, 206 and 999: list ids are 1, 2 and 3; the GTS card at
        // index 1 is flagged top; advExist becomes true; 999 matches no case, so no view is added,
        // but its id stays in cardIds.
        for(int i = 0; i < items.size(); i++) {
            // The id is collected before the try, so it stays in cardIds even if the card fails to
            // build.
            cardIds.add(items.get(i).getCardId());
            try {
                CardDetail cd = items.get(i);
                // After sorting, only the top item is flagged: index 1 when an ad card is at index 0, else 0.
                cd.setTop(i == (String.valueOf(ADVANS).equals(items.get(0).getViewStyle()) ? 1 : 0));
                cd.setCardListId(i + 1);
                // A non-numeric view style throws here, and the catch below skips that card.
                viewType = Integer.parseInt(cd.getViewStyle());
                switch (viewType) {
                    // Several styles share a class: 205 with 206, 201 with 202, 302 with 305, and
                    // 401, 403 and 405 all use CardDaViView.
                    case GTS:
                        SearchLog.i("cacheTime", cd.getCardTitleCn() + " GTS >result:" + cd.getResult());
                        body.addView(cardFactory.createCard(CardGTSListView.class, cd, con));
                        break;
                    case KNOWLEDGE_SHARE:
                        SearchLog.i("cacheTime", cd.getCardTitleCn() + " KNOWLEDGE_SHARE >result:" + cd.getResult());
                    	body.addView(cardFactory.createCard(CardGTSListView.class, cd, con));
                    	break;
                    case DRAWINGSWIRELESS: // 通知
                        body.addView(cardFactory.createCard(DrawingWirelessCardView.class, cd, con));
                        break;
                    case HOT_DISCUSS_TIP: // 热门活动 API返回要跟去GTS也保持一致 GTS 三日热点的
                        SearchLog.i("cacheTime", cd.getCardTitleCn() + " HOT_DISCUSS_TIP >result:" + cd.getResult());
                        body.addView(cardFactory.createCard(HotCardView.class, cd, con));
                        break;
                    case PIC_BLOG: // 最新分享
                        body.addView(cardFactory.createCard(GTSTeamBlogAddPicCardView.class, cd, con));
                        break;
                    case INTERVIEW: // 热门话题
                        body.addView(cardFactory.createCard(InterviewCardView.class, cd, con));
                        break;
                    case W3_NOTICE: // 公告
                        body.addView(cardFactory.createCard(W3FileCardView.class, cd, con));
                        break;
                    case W3_FILE: // 资料
                        body.addView(cardFactory.createCard(W3FileCardView.class, cd, con));
                        break;
                    case HOT_NEWS: // 最新公告
                        body.addView(cardFactory.createCard(HotBBSCardView.class, cd, con));
                        break;
                    case PROBLEMSETS: // 问题集
                        body.addView(cardFactory.createCard(ProblemSetsCardView.class, cd, con));
                        break;
                    case HOT_BLOG: // 围观最多
                        body.addView(cardFactory.createCard(HotBlogCardView.class, cd, con));
                        break;
                    case MOOC_VIDEO: // 热点关注
                    case HW3MS_VIDEO: // 3ms
                        SearchLog.i("cacheTime", cd.getCardTitleCn() + " MOOC_VIDEO >result:" + cd.getResult());
                    	body.addView(cardFactory.createCard(VideoCardView.class, cd, con));
                        break;
                    case MY_TEAM: // 我的团队
                        body.addView(cardFactory.createCard(MyTeamCardView.class, cd, con));
                        break;
                    case TEAM_BLOG: // 团队微博
                        body.addView(cardFactory.createCard(GTSTeamBlogCardView.class, cd, con));
                        break;
                    case ESPACE: // 专业微课
                        body.addView(cardFactory.createCard(ESpaceCardView.class, cd, con));
                        break;
                    case DA_VI:
                        body.addView(cardFactory.createCard(CardDaViView.class, cd, con));
                        break;
                    case SHARE_DAREN:
                        body.addView(cardFactory.createCard(CardShareDaRenView.class, cd, con));
                        break;
                    case MONN_FIRST:
                        body.addView(cardFactory.createCard(CardMonnFirstView.class, cd, con));
                        break;
                    case MONN_PEOPLE:
                        body.addView(cardFactory.createCard(CardDaViView.class, cd, con));
                        break;
                    case MONN_XIN:
                        body.addView(cardFactory.createCard(CardDaViView.class, cd, con));
                        break;
                    case COMMUNITY_CARD: // 社区公告
                        body.addView(cardFactory.createCard(CommunityCardView.class, cd, con));
                        break;
                    case COMMUNITY_CARD_CENTER:// 社区 hotwa ，优酷，活动，热点
                    	body.addView(cardFactory.createCard(CommunityCenterCardView.class, cd, con));
                        break;
                    case COMMUNITY_CARD_BOTTOM:// 社区 ESALE GTS 网优介绍
                        body.addView(cardFactory.createCard(CommunityBottomCardView.class, cd, con));
                        break;
                    case ESALE_SPEC: // 包含 热门资源 文档 视频 件四个 请分别分辨
                        body.addView(cardFactory.createCard(EsaleSpecialCardView.class, cd, con));
                        break;
                    case PEOPLE_LOOK: // 有谁看过
                        body.addView(cardFactory.createCard(PeopleLookCardView.class, cd, con));
                        break;
                    case ADVANS:
                    	body.addView(cardFactory.createCard(AdvCardView.class, cd, con));
                    	// A banner on top keeps its place: set top then uses the slot below it.
                    	advExist = advExist || i == 0;
                    	break;
                    // An unknown style adds no view.
                    default:
                        break;
                }
            }
            catch(Exception e) {

            }

        }

    }


    /**
     * Overloads ViewGroup.removeView. Calls with a BaseCardView argument land here, so the card
     * leaves the body list while the root view stays.
     */
    public void removeView(BaseCardView view) {
        body.removeView(view);
    }

    public void setTop(BaseCardView view) {
        Log.i("CardTrace", "  --CardContainer.setTop()");
        // Greys out the moved card's set-top item and re-enables the item of the card now in the
        // top slot (index 1 when an ad leads, else 0). The card in that slot must be a
        // BaseCardView, or the cast throws.
        view.setTopDisable(true);
        ((BaseCardView)body.getChildAt(advExist?1:0)).setTopDisable(false); // 去掉current顶置
        // removeViewInLayout skips the immediate relayout; addView at the top slot then requests
        // one.
        body.removeViewInLayout(view);
        tempCardView = view;
        body.addView(tempCardView, !advExist?0:1);
        // Stops any refresh animation on the moved card.
        tempCardView.refreshStop();
        // Stores the choice for the current user. buildLayout reads each card's stored position
        // the next time it builds.
        dbHelper.setTopForAccount(view.getCardId(), MyApp.getInstance().getUserW3id());
    }

}
