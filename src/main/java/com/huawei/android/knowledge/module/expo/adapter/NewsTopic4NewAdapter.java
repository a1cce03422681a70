/*
 * Turns a list of NewsTopicInfo.DataEntity posts into list rows and picks each row's layout from
 * how many images the post carries. getView inflates a layout and caches its child views in a
 * matching holder only when ListView offers no recycled view. It then hands the entity and holder
 * to the initializeViews overload for that holder type. Each overload fills the author header,
 * post text, counters, essence badge, source-community label, forwarded-post block and link card,
 * and sets click listeners that open detail screens, share, or toggle a like. A like tap changes
 * the entity in place before its request is sent, so the new count and icon survive scrolling and
 * rebinding. The ismgid flag is fixed at construction and decides for the whole adapter whether
 * the community label is shown.
 */
package com.huawei.android.knowledge.module.expo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.common.ImageLoaderManager;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicImageLoaderParam;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.community.ui.CommunityDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.expo.Bean.NewsTopicInfo;
import com.huawei.android.knowledge.module.expo.view.NineGridImgLayout;
import com.huawei.android.knowledge.utility.tool.AppUtils;
import com.huawei.android.knowledge.utility.tool.DateUtil;
import com.huawei.android.knowledge.utility.tool.DetailUtil;
import com.huawei.android.knowledge.utility.tool.HW3msToast;
import com.huawei.android.knowledge.utility.tool.HWAUtils;
import com.huawei.android.knowledge.utility.tool.NewsTopicAdapterUtils;
import com.huawei.android.knowledge.utility.tool.ParserUtil;
import com.huawei.android.knowledge.utility.tool.ShareUtils;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.android.knowledge.widget.AutoHeightImageView;
import com.huawei.android.knowledge.widget.TextViewfixTouch;
import com.huawei.android.knowledge.widget.circleimageview.IconImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView keeps recycled rows apart by the value getItemViewType returns and hands a convertView
 * back only to a row of the same type. That is why getView can cast the stored tag straight to the
 * holder class for that type. Because the holders are inner classes, the binding methods here read
 * their private fields directly without accessors.
 */
public class NewsTopic4NewAdapter extends BaseAdapter {

    /**
     * Row type ids handed to ListView. Together with IMG they must stay distinct and lie within 0
     * to TOTOALCOUNT - 1, because ListView uses the value to pick a recycle pool. Adding a type
     * means a new constant here, a larger TOTOALCOUNT, a new case in both switches of getView and
     * a rule in getItemViewType that returns it.
     */
    public static final int ONE = 0;
    public static final int TWO = 1;
    public static final int THREE = 2;
    public static final int FOUR = 3;
    public static final int FIVE = 4;
    public static final int SIX = 5;
    public static final int IMG = 6;
    /**
     * Number of row types, returned by getViewTypeCount. It is one more than the largest id, IMG =
     * 6, so every id from 0 to 6 is inside the range ListView is told about.
     */
    public static final int TOTOALCOUNT = 7;

    /**
     * Used to inflate row layouts, start activities, read string resources and build toasts. The
     * row listeners capture it as well, so it stays referenced for as long as any bound row or its
     * listeners exist.
     */
    private Context mContext;
    /**
     * The exact list the caller passed in, not a copy, and getList returns it again. Changes made
     * through either reference are what the next getView call reads. Like taps also write new
     * counts and flags straight into these entities, so the caller sees them too.
     */
    private List<NewsTopicInfo.DataEntity> list;
    /**
     * Set only by the three-argument constructor and never changed afterwards. When true, rows
     * make conFrom invisible and set no tap target on newTopicComfrom. When false, rows show the
     * community name from getGn() and open that community on tap.
     */
    private boolean ismgid;

    /**
     * Leaves list null and ismgid false. The adapter then reports 0 rows.
     */
    public NewsTopic4NewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns the backing list itself, so a caller can append entries or read the like state that
     * taps have stored in the entities before refreshing the list view.
     */
    public List<NewsTopicInfo.DataEntity> getList() {
        return list;
    }

    /**
     * ismgid keeps its default of false, so rows show the source-community label. A null dataList
     * is accepted; getCount then reports 0 and no row is ever bound.
     */
    public NewsTopic4NewAdapter(Context context, List<NewsTopicInfo.DataEntity> dataList) {
        mContext = context;
        list = dataList;
    }

    /**
     * With mgidflag true, every row of this adapter hides the source-community label. There is no
     * setter for the flag, so a screen that needs the label shown must build a separate adapter
     * instance.
     */
    public NewsTopic4NewAdapter(Context context, List<NewsTopicInfo.DataEntity> dataList, boolean mgidflag) {
        mContext = context;
        list = dataList;
        ismgid = mgidflag;
    }

    /**
     * Tells ListView how many recycle pools to keep. Each value getItemViewType can return, which
     * in this class is 0, 1 or 6, must be smaller than this count, or recycling would index past
     * the pools.
     */
    @Override
    public int getViewTypeCount() {
        return TOTOALCOUNT;
    }

    /**
     * Chooses the layout from the image count: a null image list or an empty one gives ONE,
     * exactly one image gives TWO, and two or more give IMG. Example: a post with five images gets
     * IMG, and all five small URLs go to the grid view in the IMG binding. It calls
     * list.get(position) without a null check and relies on ListView asking only for positions
     * below getCount.
     */
    @Override
    public int getItemViewType(int position) {
        // Starting value that stands for a post whose image list is null, since the switch below
        // runs only for a non-null list.
        int type = ONE;

        NewsTopicInfo.DataEntity model = list.get(position);
        List<NewsTopicInfo.DataEntity.ImageInfo> images = model.getImages();
        if (images != null) {
            switch (images.size()) {
                case 0:
                    type = ONE;
                    break;
                case 1:
                    type = TWO;
                    break;
                // Any count of two or more lands here, from 2 up to however many entries the list
                // holds; none are dropped at this point, the IMG binding passes them all on.
                default:
                    type = IMG;
                    break;
            }
        }

        return type;
    }

    /**
     * A null list and an empty list both give 0. ListView does not ask for rows while the count is
     * 0, so getItemViewType, which reads list directly, is not reached when the one-argument
     * constructor leaves list null.
     */
    @Override
    public int getCount() {
        return (list != null && !list.isEmpty()) ? list.size() : 0;
    }

    /**
     * For positions below getCount this returns the entity at that index, which getView casts to
     * NewsTopicInfo.DataEntity before binding.
     */
    @Override
    public Object getItem(int position) {
        return (list != null && !list.isEmpty()) ? list.get(position)
                : new NullPointerException(mContext.getResources().getString(R.string.CommunityDatail_noNum));
    }

    /**
     * Uses the position itself as the id, so ids are not stable: inserting one post at the top
     * shifts the id of every row below it by one.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works in two passes over the row type. The first builds a layout and its holder only when
     * convertView is null; the second always binds, taking the holder from the view's tag. A
     * recycled view still shows its previous post, so each overload sets the texts, images,
     * visibilities and listeners it uses on every call instead of only once.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View.inflate is given a null root, so the layout's root layout_width and layout_height
        // are not turned into layout params at inflation; the list supplies default params when it
        // attaches the row.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case ONE:
                    convertView = View.inflate(mContext, R.layout.adapter_new_topic_one, null);
                    // Storing the holder as the tag means a recycled view of this type skips the
                    // findViewById lookups on later binds. The second switch below depends on this
                    // tag being present and of the matching class.
                    convertView.setTag(new ViewHolderOne(convertView));
                    break;
                case TWO:
                    convertView = View.inflate(mContext, R.layout.adapter_new_topic_two, null);
                    convertView.setTag(new ViewHolderTwo(convertView));
                    break;
                case THREE:
                    convertView = View.inflate(mContext, R.layout.adapter_new_topic_three, null);
                    convertView.setTag(new ViewHolderThree(convertView));
                    break;
                case FOUR:
                    convertView = View.inflate(mContext, R.layout.adapter_new_topic_four, null);
                    convertView.setTag(new ViewHolderFour(convertView));
                    break;
                case FIVE:
                    convertView = View.inflate(mContext, R.layout.adapter_new_topic_five, null);
                    convertView.setTag(new ViewHolderFive(convertView));
                    break;
                case SIX:
                    convertView = View.inflate(mContext, R.layout.adapter_new_topic_six, null);
                    convertView.setTag(new ViewHolderSix(convertView));
                    break;
                case IMG:
                    convertView = View.inflate(mContext, R.layout.adapter_new_topic_img, null);
                    convertView.setTag(new ViewHolderImg(convertView));
                    break;
                default:
                    break;

            }
        }

        // Each case casts the tag to the holder made for the same type and passes the entity to
        // initializeViews. Java picks the overload at compile time from the declared holder type
        // in that case, so a case and its cast must name the same holder class.
        switch (getItemViewType(position)) {
            case ONE:
                final ViewHolderOne mHolder = (ViewHolderOne) convertView.getTag();
                initializeViews((NewsTopicInfo.DataEntity) getItem(position), mHolder);
                break;
            case TWO:
                final ViewHolderTwo mHolder1 = (ViewHolderTwo) convertView.getTag();
                initializeViews((NewsTopicInfo.DataEntity) getItem(position), mHolder1);
                break;
            case THREE:
                final ViewHolderThree mHolder2 = (ViewHolderThree) convertView.getTag();
                initializeViews((NewsTopicInfo.DataEntity) getItem(position), mHolder2);
                break;
            case FOUR:
                final ViewHolderFour mHolder3 = (ViewHolderFour) convertView.getTag();
                initializeViews((NewsTopicInfo.DataEntity) getItem(position), mHolder3);
                break;
            case FIVE:
                final ViewHolderFive mHolder4 = (ViewHolderFive) convertView.getTag();
                initializeViews((NewsTopicInfo.DataEntity) getItem(position), mHolder4);
                break;
            case SIX:
                final ViewHolderSix mHolder5 = (ViewHolderSix) convertView.getTag();
                initializeViews((NewsTopicInfo.DataEntity) getItem(position), mHolder5);
                break;
            case IMG:
                final ViewHolderImg mHolder6 = (ViewHolderImg) convertView.getTag();
                initializeViews((NewsTopicInfo.DataEntity) getItem(position), mHolder6);
                break;
            default:
                break;
        }

        // The returned view is either the recycled one or the one just inflated, now showing the
        // post at this position.
        return convertView;
    }

    /**
     * 查看图片的动态
     */
    private void initializeViews(final NewsTopicInfo.DataEntity model, final ViewHolderImg mHolder) {

        // Row tap opens LocalTopicDetailActivity. Its extras are strings: communityId from the
        // post's group id, topicId from its wid, and gid from the app-wide current group held by
        // AppUtils, not from the post. After the launch a VIEWID event is sent. Its extend string
        // wraps the result of ParserUtil.replaceWeBokeUrl, which receives the current gid, the
        // post's group id and wid, and a URL template with {gid}, {mgid} and {wid} placeholders.
        mHolder.newsTopicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Tap on the comment area: the same launch and VIEWID event as a row tap, plus
        // comment_from set to the boolean false. Both taps send the same event name and extend
        // string, so tracking cannot tell a comment-area tap from a row tap.
        mHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mIntent.putExtra("comment_from", false);
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // getSsContent supplies the body text. The movement method from TextViewfixTouch is
        // applied on every bind to handle touches inside that text, whichever row the recycled
        // view showed before.
        mHolder.newsTopicTitle.setText(model.getSsContent());
        mHolder.newsTopicTitle.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
        // bindAuthor fills the avatar, nickname and id, or clears them when the post has no user,
        // so a recycled row never keeps the previous post's author.
        bindAuthor(model, mHolder.newTopicPic, mHolder.newTopicName, mHolder.newTopicId);
        // getCtime must be a decimal number string. Long.parseLong throws NumberFormatException on
        // null, empty or non-numeric text; the bind stops there, before the share and like
        // listeners below are set for this row. DateUtil.getTime turns the parsed value into
        // display text.
        mHolder.newTopicTime.setText(DateUtil.getTime(Long.parseLong(model.getCtime())));
        // dig_c is the count that like taps raise and lower, com_c the comment count. Both are
        // read from the entity, which the like listener updates in place, so a row rebound after
        // scrolling shows the toggled count.
        mHolder.newTopicPraise.setText("" + model.getDig_c());
        mHolder.newTopicBrowse.setText("" + model.getCom_c());
        // Exactly one of the two icons is set on every bind; a recycled view would otherwise keep
        // the icon of the post it showed before.
        if (model.isPraise()) {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
        } else {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
        }

        // Sharing runs only if ShareUtils.isShareIconShow() is true at tap time, not at bind time;
        // otherwise the tap does nothing. The share id, group id, target URL, resource origin and
        // team info all come from NewsTopicAdapterUtils reading this entity, and the two empty
        // strings are passed through as they are.
        mHolder.newsTopicShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isShareIconShow()) {
                    ShareUtils.shareForAnyone(mContext, "", NewsTopicAdapterUtils.getShareId(model),
                            NewsTopicAdapterUtils.getShareGroupId(model), "", NewsTopicAdapterUtils.getShareToUrl(model),
                            NewsTopicAdapterUtils.getShareResourceFrom(model), NewsTopicAdapterUtils.getShareFromTeamInfo(model));
                }
            }
        });

        // Like toggle applied optimistically: icon, label and entity change first, then the
        // request is sent. Example: dig_c 4 and isPraise false give a label of 5, dig_c 5, a '+1'
        // animation and isPraise true. A second tap gives a label of 4, dig_c 4, '-1' and isPraise
        // false. The listener is replaced on every bind, so it always acts on the post the row
        // currently shows.
        mHolder.newTopicRlAddOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isPraise()) {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
                    // The label is set from getDig_c() + 1 before setDig_c runs, so both read the
                    // old count; updating the entity first would make the label show one more than
                    // intended.
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() + 1));
                    model.setDig_c(model.getDig_c() + 1);
                    startPraiseAnimation(mHolder.tvAnnimation, true);
                } else {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
                    // The label again reads the old count, here minus one, before the entity is
                    // lowered. The animation call in between does not touch the model, so its
                    // position relative to setDig_c does not change the result.
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() - 1));
                    startPraiseAnimation(mHolder.tvAnnimation, false);
                    model.setDig_c(model.getDig_c() - 1);
                }
                // Flipped after both branches have read the old isPraise, so the branch taken and
                // the new stored state agree. Flipping it before the if would invert which branch
                // runs, raising the count on an unlike.
                model.setPraise(!model.isPraise());

                // Request body: type is always 'dig', app_id a fixed value, w3_id the signed-in
                // user from MyApp, and wid and mgid the post and its group as strings. It carries
                // no like-or-unlike field, so liking and unliking send identical maps.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", "" + model.getWid());
                map.put("mgid", "" + model.getGroupId());

                // The response body is ignored. On error only the detail_dig_failed toast appears;
                // the icon, count and isPraise changed above stay as toggled.
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        HW3msToast.makeText(mContext, mContext.getResources().getString(R.string.detail_dig_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, map);

                // The DIG event is built and sent right after getAddOne is called, without regard
                // to what its callback later reports, so tracking counts taps rather than
                // successful requests.
                String extend =
                        HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                HWAUtils.SendHWA(mContext, HWAUtils.DIG, extend, HWAUtils.DIGCN);
            }
        });


        // The badge shows only when getHasEssence() is exactly 1; any other value hides it.
        // INVISIBLE keeps the badge's space, so the header does not shift between rows with and
        // without it.
        if (1 == model.getHasEssence()) {
            mHolder.newsTopicTopRight.setVisibility(View.VISIBLE);
            mHolder.newsTopicTopRight.setImageResource(R.mipmap.item_essence_lable);
        } else {
            mHolder.newsTopicTopRight.setVisibility(View.INVISIBLE);
        }

        // With ismgid false the label shows getGn() and a tap opens CommunityDetailActivity with
        // the post's group id under Constant.APP.GID. Visibility is set on conFrom, while the text
        // and the tap go to newTopicComfrom.
        if (!ismgid){
            mHolder.conFrom.setVisibility(View.VISIBLE);
            mHolder.newTopicComfrom.setText(model.getGn());
            mHolder.newTopicComfrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra(Constant.APP.GID,""+model.getGroupId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            // INVISIBLE rather than GONE, so the surrounding layout keeps the space the label
            // would take.
            mHolder.conFrom.setVisibility(View.INVISIBLE);
        }

        // 查看微博转发贴
        if (model.getOriginal_weibo_data() != null) {
            // The forwarded block appears only when the post wraps an original post. Each of its
            // three parts below gets an explicit VISIBLE or GONE, because a recycled row may still
            // show the previous post's parts. When the block is absent it is GONE, so listeners
            // left on it from an earlier post cannot be reached.
            mHolder.weiboLl.setVisibility(View.VISIBLE);
            mHolder.weiboLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the original post rather than this one; see GoToWeiBoDetail.
                    GoToWeiBoDetail(model);
                }
            });

            // 显示微博内容
            if (model.getOriginal_weibo_data().getUser() != null) {
                // Builds HTML from the original author's nickname after '@' inside a font tag,
                // then a colon and the original content. Example: nickname Ann and content ok give
                // '@Ann:ok', with '@Ann' colored once Html.fromHtml parses it. With no user the
                // whole line is hidden, even when the original has content.
                String weiboContent =
                        "<font color='#177ee5'>@" + model.getOriginal_weibo_data().getUser().getNc() + "</font>:"
                                + model.getOriginal_weibo_data().getContent();
                // Cleaning runs on the whole string, font tag included, before parsing; the tag
                // holds neither 'amp;' nor '<img', so it passes through getNoampString unchanged.
                weiboContent = getNoampString(weiboContent);
                mHolder.weiboTv.setText(Html.fromHtml(weiboContent));
                mHolder.weiboTv.setVisibility(View.VISIBLE);
            } else {
                mHolder.weiboTv.setVisibility(View.GONE);
            }

            // 显示微博内容图片
            if (model.getOriginal_weibo_data().getImages() != null
                    && model.getOriginal_weibo_data().getImages().size() > 0) {
                // Only the first image of the original post is shown, at medium size from
                // getPic_m. An empty list is treated like null and hides the view, so get(0) is
                // never called on it. setResId gives the loader its loading and failure drawables.
                mHolder.weiboIv.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParamWeibo = new PublicImageLoaderParam(mHolder.weiboIv, model
                        .getOriginal_weibo_data().getImages().get(0).getPic_m());
                imageParamWeibo.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParamWeibo);
            } else {
                mHolder.weiboIv.setVisibility(View.GONE);
            }

            // 显示微博 博客信息
            if (model.getOriginal_weibo_data().getThird_party() != null) {
                // Link card inside the forwarded block. Its title goes through getNoampString, its
                // icon comes from the source type via setBlogImg, and a tap opens the original's
                // getLinkUrl through DetailUtil.gotoDetail with the topic-list origin.
                mHolder.newTopicBlog1.setVisibility(View.VISIBLE);
                mHolder.newTopicBlogText1.setText(getNoampString(model.getOriginal_weibo_data().getThird_party().getTitle()));
                setBlogImg(model.getOriginal_weibo_data().getThird_party().getSource(), mHolder.newTopicBlogImg1);
                mHolder.newTopicBlog1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, model.getOriginal_weibo_data()
                                .getThird_party().getLinkUrl(), mContext);
                    }
                });

            } else {
                mHolder.newTopicBlog1.setVisibility(View.GONE);
            }

        } else {
            mHolder.weiboLl.setVisibility(View.GONE);
        }

        // 显示博客信息
        if (model.getThird_party() != null) {
            // The post's own link card. Unlike the forwarded card, its title is set without
            // getNoampString, and a tap opens the URL from NewsTopicAdapterUtils.getShareUrl,
            // looked up at tap time, instead of getLinkUrl.
            mHolder.newTopicBlog.setVisibility(View.VISIBLE);
            mHolder.newTopicBlogText.setText(model.getThird_party().getTitle());
            setBlogImg(model.getThird_party().getSource(), mHolder.newTopicBlogImg);

            mHolder.newTopicBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, NewsTopicAdapterUtils.getShareUrl(model), mContext);
                }
            });
        } else {
            mHolder.newTopicBlog.setVisibility(View.GONE);
        }

        // 显示浏览数
        mHolder.newTopicViewcount.setText(TextUtils.isEmpty("" + model.getViewCount()) ? "0" : ("" + model.getViewCount()));

        // 显示图片
        if (null != model.getImages()) {
            mHolder.layoutNineGrid.setVisibility(View.VISIBLE);
            mHolder.layoutNineGrid.setIsShowAll(false);
            ArrayList<String> urls = new ArrayList<String>();
            for (NewsTopicInfo.DataEntity.ImageInfo imageInfo : model.getImages()) {
                urls.add(imageInfo.getPic_s());
            }
            mHolder.layoutNineGrid.setUrlList(urls);
        } else {
            mHolder.layoutNineGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 显示没有图片的动态
     */
    private void initializeViews(NewsTopicInfo.DataEntity model, ViewHolderOne mHolder) {

        // Serves posts whose image list is null or empty, so it loads no post images at all. The
        // row tap launches the detail screen and sends VIEWID in the same way as the grid row; gid
        // again comes from AppUtils, not from the post.
        mHolder.newsTopicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Comment-area tap: the row-tap launch plus comment_from false, followed by the same
        // VIEWID event as the row tap.
        mHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mIntent.putExtra("comment_from", false);
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Header and counters follow the same rules as the other overloads; getCtime must parse as
        // a long, or the bind throws before the share and like listeners further down are set.
        mHolder.newsTopicTitle.setText(model.getSsContent());
        mHolder.newsTopicTitle.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
        bindAuthor(model, mHolder.newTopicPic, mHolder.newTopicName, mHolder.newTopicId);
        mHolder.newTopicTime.setText(DateUtil.getTime(Long.parseLong(model.getCtime())));
        mHolder.newTopicPraise.setText("" + model.getDig_c());
        mHolder.newTopicBrowse.setText("" + model.getCom_c());
        if (model.isPraise()) {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
        } else {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
        }

        // The share check runs at tap time, so the share area stays clickable while sharing is
        // switched off, and a tap then does nothing.
        mHolder.newsTopicShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isShareIconShow()) {
                    ShareUtils.shareForAnyone(mContext, "", NewsTopicAdapterUtils.getShareId(model),
                            NewsTopicAdapterUtils.getShareGroupId(model), "", NewsTopicAdapterUtils.getShareToUrl(model),
                            NewsTopicAdapterUtils.getShareResourceFrom(model), NewsTopicAdapterUtils.getShareFromTeamInfo(model));
                }
            }
        });

        // Optimistic like toggle with the same read-before-write order: the label shows the old
        // dig_c plus or minus one, the entity is then updated, and isPraise is flipped last.
        // Example: dig_c 0 and isPraise false show 1, store 1 and set isPraise true.
        mHolder.newTopicRlAddOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isPraise()) {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() + 1));
                    model.setDig_c(model.getDig_c() + 1);
                    startPraiseAnimation(mHolder.tvAnnimation, true);
                } else {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() - 1));
                    startPraiseAnimation(mHolder.tvAnnimation, false);
                    model.setDig_c(model.getDig_c() - 1);
                }
                model.setPraise(!model.isPraise());

                // Built on each tap rather than at bind time, so the user id is read from MyApp at
                // the moment of the tap.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", "" + model.getWid());
                map.put("mgid", "" + model.getGroupId());

                // Only failures are reported, through a short toast; a success leaves the
                // already-updated row as it is.
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        HW3msToast.makeText(mContext, mContext.getResources().getString(R.string.detail_dig_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, map);

                // DIGCN is the event label here. The same event goes out for like and unlike taps,
                // since nothing in the call depends on the new isPraise.
                String extend =
                        HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                HWAUtils.SendHWA(mContext, HWAUtils.DIG, extend, HWAUtils.DIGCN);
            }
        });
        // Essence badge rule as in the other overloads: item_essence_lable only for
        // getHasEssence() == 1, otherwise INVISIBLE.
        if (1 == model.getHasEssence()) {
            mHolder.newsTopicTopRight.setVisibility(View.VISIBLE);
            mHolder.newsTopicTopRight.setImageResource(R.mipmap.item_essence_lable);
        } else {
            mHolder.newsTopicTopRight.setVisibility(View.INVISIBLE);
        }

        // Community label rule: shown with the group name and a tap to that community, unless the
        // adapter was built with mgidflag true.
        if (!ismgid){
            mHolder.conFrom.setVisibility(View.VISIBLE);
            mHolder.newTopicComfrom.setText(model.getGn());
            mHolder.newTopicComfrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra(Constant.APP.GID,""+model.getGroupId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            mHolder.conFrom.setVisibility(View.INVISIBLE);
        }

        // 查看微博转发贴
        if (model.getOriginal_weibo_data() != null) {
            // Forwarded-post block: its three parts (author line, first image, link card) are
            // shown or hidden independently, so any mix of them can appear under one post.
            mHolder.weiboLl.setVisibility(View.VISIBLE);
            mHolder.weiboLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToWeiBoDetail(model);
                }
            });

            // 显示微博内容
            if (model.getOriginal_weibo_data().getUser() != null) {
                // The nickname prefix is built only when the original has a user object; the
                // content alone is never shown without it.
                String weiboContent =
                        "<font color='#177ee5'>@" + model.getOriginal_weibo_data().getUser().getNc() + "</font>:"
                                + model.getOriginal_weibo_data().getContent();
                weiboContent = getNoampString(weiboContent);
                mHolder.weiboTv.setText(Html.fromHtml(weiboContent));
                mHolder.weiboTv.setVisibility(View.VISIBLE);
            } else {
                mHolder.weiboTv.setVisibility(View.GONE);
            }

            // 显示微博内容图片
            if (model.getOriginal_weibo_data().getImages() != null
                    && model.getOriginal_weibo_data().getImages().size() > 0) {
                // At least one image must exist before index 0 is read; a null or empty list hides
                // weiboIv instead.
                mHolder.weiboIv.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParamWeibo = new PublicImageLoaderParam(mHolder.weiboIv, model
                        .getOriginal_weibo_data().getImages().get(0).getPic_m());
                imageParamWeibo.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParamWeibo);
            } else {
                mHolder.weiboIv.setVisibility(View.GONE);
            }

            // 显示微博 博客信息
            if (model.getOriginal_weibo_data().getThird_party() != null) {
                // The forwarded card's title is cleaned with getNoampString, while the post's own
                // card further down shows its title raw.
                mHolder.newTopicBlog1.setVisibility(View.VISIBLE);
                mHolder.newTopicBlogText1.setText(getNoampString(model.getOriginal_weibo_data().getThird_party().getTitle()));
                setBlogImg(model.getOriginal_weibo_data().getThird_party().getSource(), mHolder.newTopicBlogImg1);
                mHolder.newTopicBlog1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, model.getOriginal_weibo_data()
                                .getThird_party().getLinkUrl(), mContext);
                    }
                });

            } else {
                mHolder.newTopicBlog1.setVisibility(View.GONE);
            }

        } else {
            mHolder.weiboLl.setVisibility(View.GONE);
        }

        // 显示博客信息
        if (model.getThird_party() != null) {
            // The post's own link card; the click target is resolved at tap time through
            // NewsTopicAdapterUtils.getShareUrl, reading the entity as it is then.
            mHolder.newTopicBlog.setVisibility(View.VISIBLE);
            mHolder.newTopicBlogText.setText(model.getThird_party().getTitle());
            setBlogImg(model.getThird_party().getSource(), mHolder.newTopicBlogImg);

            mHolder.newTopicBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, NewsTopicAdapterUtils.getShareUrl(model), mContext);
                }
            });
        } else {
            mHolder.newTopicBlog.setVisibility(View.GONE);
        }

        // 显示浏览数
        mHolder.newTopicViewcount.setText(TextUtils.isEmpty("" + model.getViewCount()) ? "0" : ("" + model.getViewCount()));
    }

    /**
     * Cleans text before it is shown. Every occurrence of "amp;" is removed, not only inside
     * "&amp;", so "camp;" also becomes "c". Then every "<img", whitespace, ... "/>" run on one
     * line is cut out. Example: "Tom &amp; Jerry<img src=\"a.png\" />!" becomes "Tom & Jerry!"
     * before StringUtil.replaceAll runs. "<img>" without whitespace, or without the closing "/>",
     * is left in place.
     */
    private String getNoampString(String sourceString) {
        String resultString = "";

        // TextUtils.isEmpty treats null and '' alike: both skip the regexes and reach
        // StringUtil.replaceAll unchanged.
        if (!TextUtils.isEmpty(sourceString)) {
            // "amp;" is removed first, so a doubly encoded "&amp;lt;" becomes "&lt;", which
            // Html.fromHtml later shows as "<".
            resultString = sourceString.replaceAll("amp;", "");
            // '.*?' is lazy, so two tags on one line are cut separately and the text between them
            // stays: 'a<img x/>b<img y/>c' becomes 'abc'.
            resultString = resultString.replaceAll("<img\\s+.*?/>", "");
        } else {
            resultString = sourceString;
        }

        // Each path ends in StringUtil.replaceAll with true as its second argument, so whatever it
        // does applies to the regex output as well as to null or empty input.
        return StringUtil.replaceAll(resultString, true);
    }

    /**
     * 显示单个图片的话题
     */
    private void initializeViews(NewsTopicInfo.DataEntity model, ViewHolderTwo mHolder) {

        // Single-image row. getView reaches it only for posts with exactly one image, which is
        // what makes the get(0) at the end of this method valid. The row tap opens the detail
        // screen and sends VIEWID like the other overloads.
        mHolder.newsTopicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Comment-area tap, adding comment_from false to the row-tap launch and sending the same
        // VIEWID event.
        mHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mIntent.putExtra("comment_from", false);
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Same header binding as the other overloads, including the rule that getCtime must parse
        // as a long.
        mHolder.newsTopicTitle.setText(model.getSsContent());
        mHolder.newsTopicTitle.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
        bindAuthor(model, mHolder.newTopicPic, mHolder.newTopicName, mHolder.newTopicId);
        mHolder.newTopicTime.setText(DateUtil.getTime(Long.parseLong(model.getCtime())));
        mHolder.newTopicPraise.setText("" + model.getDig_c());
        mHolder.newTopicBrowse.setText("" + model.getCom_c());
        if (model.isPraise()) {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
        } else {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
        }

        // Share runs only while ShareUtils.isShareIconShow() is true when tapped; all share
        // arguments are derived from this entity.
        mHolder.newsTopicShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isShareIconShow()) {
                    ShareUtils.shareForAnyone(mContext, "", NewsTopicAdapterUtils.getShareId(model),
                            NewsTopicAdapterUtils.getShareGroupId(model), "", NewsTopicAdapterUtils.getShareToUrl(model),
                            NewsTopicAdapterUtils.getShareResourceFrom(model), NewsTopicAdapterUtils.getShareFromTeamInfo(model));
                }
            }
        });

        // Like toggle: UI and entity first, request second, isPraise flipped last. Example: dig_c
        // 12 and isPraise true show 11 with '-1', then store 11 and false.
        mHolder.newTopicRlAddOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isPraise()) {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() + 1));
                    model.setDig_c(model.getDig_c() + 1);
                    startPraiseAnimation(mHolder.tvAnnimation, true);
                } else {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() - 1));
                    startPraiseAnimation(mHolder.tvAnnimation, false);
                    model.setDig_c(model.getDig_c() - 1);
                }
                model.setPraise(!model.isPraise());

                // Same five request fields as in the other overloads; none of them depends on the
                // direction of the tap.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", "" + model.getWid());
                map.put("mgid", "" + model.getGroupId());

                // Errors only raise the detail_dig_failed toast; the optimistic change to the row
                // and entity is kept.
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        HW3msToast.makeText(mContext, mContext.getResources().getString(R.string.detail_dig_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, map);

                // DIG tracking is sent on every tap, independent of the request's outcome.
                String extend =
                        HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                HWAUtils.SendHWA(mContext, HWAUtils.DIG, extend, HWAUtils.DIGCN);
            }
        });
        // Badge only for getHasEssence() == 1; INVISIBLE otherwise, which keeps its space.
        if (1 == model.getHasEssence()) {
            mHolder.newsTopicTopRight.setVisibility(View.VISIBLE);
            mHolder.newsTopicTopRight.setImageResource(R.mipmap.item_essence_lable);
        } else {
            mHolder.newsTopicTopRight.setVisibility(View.INVISIBLE);
        }

        // Label and community tap only when ismgid is false; otherwise conFrom is INVISIBLE.
        if (!ismgid){
            mHolder.conFrom.setVisibility(View.VISIBLE);
            mHolder.newTopicComfrom.setText(model.getGn());
            mHolder.newTopicComfrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra(Constant.APP.GID,""+model.getGroupId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            mHolder.conFrom.setVisibility(View.INVISIBLE);
        }

        // 查看微博转发贴
        if (model.getOriginal_weibo_data() != null) {
            // Forwarded block, shown when original data exists; its parts are set one by one
            // below.
            mHolder.weiboLl.setVisibility(View.VISIBLE);
            mHolder.weiboLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToWeiBoDetail(model);
                }
            });

            // 显示微博内容
            if (model.getOriginal_weibo_data().getUser() != null) {
                // Author line of the forwarded post: nickname markup plus content, cleaned by
                // getNoampString, then parsed as HTML.
                String weiboContent =
                        "<font color='#177ee5'>@" + model.getOriginal_weibo_data().getUser().getNc() + "</font>:"
                                + model.getOriginal_weibo_data().getContent();
                weiboContent = getNoampString(weiboContent);
                mHolder.weiboTv.setText(Html.fromHtml(weiboContent));
                mHolder.weiboTv.setVisibility(View.VISIBLE);
            } else {
                mHolder.weiboTv.setVisibility(View.GONE);
            }

            // 显示微博内容图片
            if (model.getOriginal_weibo_data().getImages() != null
                    && model.getOriginal_weibo_data().getImages().size() > 0) {
                // First original image at medium size; a null or empty list hides the view.
                mHolder.weiboIv.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParamWeibo = new PublicImageLoaderParam(mHolder.weiboIv, model
                        .getOriginal_weibo_data().getImages().get(0).getPic_m());
                imageParamWeibo.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParamWeibo);
            } else {
                mHolder.weiboIv.setVisibility(View.GONE);
            }

            // 显示微博 博客信息
            if (model.getOriginal_weibo_data().getThird_party() != null) {
                // Forwarded link card, opening the original's getLinkUrl on tap.
                mHolder.newTopicBlog1.setVisibility(View.VISIBLE);
                mHolder.newTopicBlogText1.setText(getNoampString(model.getOriginal_weibo_data().getThird_party().getTitle()));
                setBlogImg(model.getOriginal_weibo_data().getThird_party().getSource(), mHolder.newTopicBlogImg1);
                mHolder.newTopicBlog1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, model.getOriginal_weibo_data()
                                .getThird_party().getLinkUrl(), mContext);
                    }
                });

            } else {
                mHolder.newTopicBlog1.setVisibility(View.GONE);
            }

        } else {
            mHolder.weiboLl.setVisibility(View.GONE);
        }

        // 显示浏览数
        mHolder.newTopicViewcount.setText(TextUtils.isEmpty("" + model.getViewCount()) ? "0" : ("" + model.getViewCount()));

        // 显示博客信息
        if (model.getThird_party() != null) {
            // In this overload the view count is set before the post's link card; the order does
            // not matter, since the two steps touch different views.
            mHolder.newTopicBlog.setVisibility(View.VISIBLE);
            mHolder.newTopicBlogText.setText(model.getThird_party().getTitle());
            setBlogImg(model.getThird_party().getSource(), mHolder.newTopicBlogImg);

            mHolder.newTopicBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, NewsTopicAdapterUtils.getShareUrl(model), mContext);
                }
            });
        } else {
            mHolder.newTopicBlog.setVisibility(View.GONE);
        }

        // 显示图片
        PublicImageLoaderParam imageParam =
                new PublicImageLoaderParam(mHolder.newsTopicListRadioBag, model.getImages().get(0).getPic_m());
        // The single image loads at medium size (getPic_m) into newsTopicListRadioBag with the
        // loading and failure drawables. Called with an empty image list, get(0) above would throw
        // IndexOutOfBoundsException, so this overload relies on TWO being given only for exactly
        // one image.
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam);
    }

    /**
     * 显示3图的话题
     */
    private void initializeViews(NewsTopicInfo.DataEntity model, ViewHolderThree mHolder) {

        // Three-slot row: the shared bindings, then images 0, 1 and 2 at medium size go to
        // newsTopicImg1, newsTopicImg2 and newsTopicImg3. It needs at least three entries in
        // getImages(); with fewer, get(1) or get(2) throws IndexOutOfBoundsException, and entries
        // past the third are not shown.
        mHolder.newsTopicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Comment-area tap: the same launch as the row tap, plus comment_from false.
        mHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mIntent.putExtra("comment_from", false);
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });
        // Header, counters and like icon, bound as in the other overloads.
        mHolder.newsTopicTitle.setText(model.getSsContent());
        mHolder.newsTopicTitle.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
        bindAuthor(model, mHolder.newTopicPic, mHolder.newTopicName, mHolder.newTopicId);
        mHolder.newTopicTime.setText(DateUtil.getTime(Long.parseLong(model.getCtime())));
        mHolder.newTopicPraise.setText("" + model.getDig_c());
        mHolder.newTopicBrowse.setText("" + model.getCom_c());
        if (model.isPraise()) {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
        } else {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
        }

        // Share, gated at tap time by ShareUtils.isShareIconShow().
        mHolder.newsTopicShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isShareIconShow()) {
                    ShareUtils.shareForAnyone(mContext, "", NewsTopicAdapterUtils.getShareId(model),
                            NewsTopicAdapterUtils.getShareGroupId(model), "", NewsTopicAdapterUtils.getShareToUrl(model),
                            NewsTopicAdapterUtils.getShareResourceFrom(model), NewsTopicAdapterUtils.getShareFromTeamInfo(model));
                }
            }
        });

        // Like toggle: the old count is read for the label before the entity changes, and isPraise
        // is flipped at the end.
        mHolder.newTopicRlAddOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isPraise()) {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() + 1));
                    model.setDig_c(model.getDig_c() + 1);
                    startPraiseAnimation(mHolder.tvAnnimation, true);
                } else {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() - 1));
                    startPraiseAnimation(mHolder.tvAnnimation, false);
                    model.setDig_c(model.getDig_c() - 1);
                }
                model.setPraise(!model.isPraise());

                // Request fields: fixed type and app_id, the current user, and the post's wid and
                // group id.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", "" + model.getWid());
                map.put("mgid", "" + model.getGroupId());

                // Only failures are handled, by a toast; the response body is not read.
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        HW3msToast.makeText(mContext, mContext.getResources().getString(R.string.detail_dig_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, map);

                // DIG tracking, sent whatever the request's result.
                String extend =
                        HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                HWAUtils.SendHWA(mContext, HWAUtils.DIG, extend, HWAUtils.DIGCN);
            }
        });
        // Essence badge for getHasEssence() == 1, INVISIBLE for any other value.
        if (1 == model.getHasEssence()) {
            mHolder.newsTopicTopRight.setVisibility(View.VISIBLE);
            mHolder.newsTopicTopRight.setImageResource(R.mipmap.item_essence_lable);
        } else {
            mHolder.newsTopicTopRight.setVisibility(View.INVISIBLE);
        }


        // Community label and tap unless ismgid is true.
        if (!ismgid){
            mHolder.conFrom.setVisibility(View.VISIBLE);
            mHolder.newTopicComfrom.setText(model.getGn());
            mHolder.newTopicComfrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra(Constant.APP.GID,""+model.getGroupId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            mHolder.conFrom.setVisibility(View.INVISIBLE);
        }


        // 查看微博转发贴
        if (model.getOriginal_weibo_data() != null) {
            // Forwarded block with three independently shown parts.
            mHolder.weiboLl.setVisibility(View.VISIBLE);
            mHolder.weiboLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToWeiBoDetail(model);
                }
            });

            // 显示微博内容
            if (model.getOriginal_weibo_data().getUser() != null) {
                // Forwarded author line built from nickname and content, then cleaned and parsed.
                String weiboContent =
                        "<font color='#177ee5'>@" + model.getOriginal_weibo_data().getUser().getNc() + "</font>:"
                                + model.getOriginal_weibo_data().getContent();
                weiboContent = getNoampString(weiboContent);
                mHolder.weiboTv.setText(Html.fromHtml(weiboContent));
                mHolder.weiboTv.setVisibility(View.VISIBLE);
            } else {
                mHolder.weiboTv.setVisibility(View.GONE);
            }

            // 显示微博内容图片
            if (model.getOriginal_weibo_data().getImages() != null
                    && model.getOriginal_weibo_data().getImages().size() > 0) {
                // First forwarded image, only when the image list is non-null and non-empty.
                mHolder.weiboIv.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParamWeibo = new PublicImageLoaderParam(mHolder.weiboIv, model
                        .getOriginal_weibo_data().getImages().get(0).getPic_m());
                imageParamWeibo.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParamWeibo);
            } else {
                mHolder.weiboIv.setVisibility(View.GONE);
            }

            // 显示微博 博客信息
            if (model.getOriginal_weibo_data().getThird_party() != null) {
                // Forwarded link card with a cleaned title and the original's link URL.
                mHolder.newTopicBlog1.setVisibility(View.VISIBLE);
                mHolder.newTopicBlogText1.setText(getNoampString(model.getOriginal_weibo_data().getThird_party().getTitle()));
                setBlogImg(model.getOriginal_weibo_data().getThird_party().getSource(), mHolder.newTopicBlogImg1);
                mHolder.newTopicBlog1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, model.getOriginal_weibo_data()
                                .getThird_party().getLinkUrl(), mContext);
                    }
                });

            } else {
                mHolder.newTopicBlog1.setVisibility(View.GONE);
            }

        } else {
            mHolder.weiboLl.setVisibility(View.GONE);
        }

        // 显示浏览数
        mHolder.newTopicViewcount.setText(TextUtils.isEmpty("" + model.getViewCount()) ? "0" : ("" + model.getViewCount()));

        // 显示博客信息
        if (model.getThird_party() != null) {
            // The post's own link card; title shown raw, URL from getShareUrl at tap time.
            mHolder.newTopicBlog.setVisibility(View.VISIBLE);
            mHolder.newTopicBlogText.setText(model.getThird_party().getTitle());
            setBlogImg(model.getThird_party().getSource(), mHolder.newTopicBlogImg);

            mHolder.newTopicBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, NewsTopicAdapterUtils.getShareUrl(model), mContext);
                }
            });
        } else {
            mHolder.newTopicBlog.setVisibility(View.GONE);
        }

        // 显示图片
        PublicImageLoaderParam imageParam =
                new PublicImageLoaderParam(mHolder.newsTopicImg1, model.getImages().get(0).getPic_m());
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        // Each slot gets its own PublicImageLoaderParam and its own loadImage call, so the three
        // images are requested separately, in list order.
        ImageLoaderManager.getInstance().loadImage(imageParam);

        PublicImageLoaderParam imageParam1 =
                new PublicImageLoaderParam(mHolder.newsTopicImg2, model.getImages().get(1).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam1);

        PublicImageLoaderParam imageParam2 =
                new PublicImageLoaderParam(mHolder.newsTopicImg3, model.getImages().get(2).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam2);
    }

    /**
     * 显示4图的动态
     */
    private void initializeViews(NewsTopicInfo.DataEntity model, ViewHolderFour mHolder) {

        // Four-slot row: the shared bindings, then images 0 to 3 at medium size go to
        // newsTopicImg1 to newsTopicImg4 in order. It needs at least four entries in getImages();
        // with fewer, one of the get calls throws IndexOutOfBoundsException, and entries past the
        // fourth are not shown.
        mHolder.newsTopicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Comment-area tap: row-tap launch plus comment_from false, then a VIEWID event.
        mHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mIntent.putExtra("comment_from", false);
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });
        // Header binding; getCtime must hold a parseable long.
        mHolder.newsTopicTitle.setText(model.getSsContent());
        mHolder.newsTopicTitle.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
        bindAuthor(model, mHolder.newTopicPic, mHolder.newTopicName, mHolder.newTopicId);
        mHolder.newTopicTime.setText(DateUtil.getTime(Long.parseLong(model.getCtime())));
        mHolder.newTopicPraise.setText("" + model.getDig_c());
        mHolder.newTopicBrowse.setText("" + model.getCom_c());
        if (model.isPraise()) {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
        } else {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
        }

        // Share, checked against ShareUtils.isShareIconShow() when tapped.
        mHolder.newsTopicShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isShareIconShow()) {
                    ShareUtils.shareForAnyone(mContext, "", NewsTopicAdapterUtils.getShareId(model),
                            NewsTopicAdapterUtils.getShareGroupId(model), "", NewsTopicAdapterUtils.getShareToUrl(model),
                            NewsTopicAdapterUtils.getShareResourceFrom(model), NewsTopicAdapterUtils.getShareFromTeamInfo(model));
                }
            }
        });

        // Like toggle, optimistic: label and icon from the old state, then the entity, then
        // isPraise.
        mHolder.newTopicRlAddOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isPraise()) {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() + 1));
                    model.setDig_c(model.getDig_c() + 1);
                    startPraiseAnimation(mHolder.tvAnnimation, true);
                } else {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() - 1));
                    startPraiseAnimation(mHolder.tvAnnimation, false);
                    model.setDig_c(model.getDig_c() - 1);
                }
                model.setPraise(!model.isPraise());

                // Same request fields as the other overloads; wid and mgid come from the entity as
                // strings.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", "" + model.getWid());
                map.put("mgid", "" + model.getGroupId());

                // A failed request only shows a toast; the toggled state stays.
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        HW3msToast.makeText(mContext, mContext.getResources().getString(R.string.detail_dig_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, map);

                // DIG event sent on each tap.
                String extend =
                        HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                HWAUtils.SendHWA(mContext, HWAUtils.DIG, extend, HWAUtils.DIGCN);
            }
        });
        // Essence badge rule, shown only for 1.
        if (1 == model.getHasEssence()) {
            mHolder.newsTopicTopRight.setVisibility(View.VISIBLE);
            mHolder.newsTopicTopRight.setImageResource(R.mipmap.item_essence_lable);
        } else {
            mHolder.newsTopicTopRight.setVisibility(View.INVISIBLE);
        }

        // Community label shown only when ismgid is false.
        if (!ismgid){
            mHolder.conFrom.setVisibility(View.VISIBLE);
            mHolder.newTopicComfrom.setText(model.getGn());
            mHolder.newTopicComfrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra(Constant.APP.GID,""+model.getGroupId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            mHolder.conFrom.setVisibility(View.INVISIBLE);
        }

        // 查看微博转发贴
        if (model.getOriginal_weibo_data() != null) {
            // Forwarded block, hidden entirely when the post wraps no original.
            mHolder.weiboLl.setVisibility(View.VISIBLE);
            mHolder.weiboLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToWeiBoDetail(model);
                }
            });

            // 显示微博内容
            if (model.getOriginal_weibo_data().getUser() != null) {
                // Forwarded author line, only when the original has a user.
                String weiboContent =
                        "<font color='#177ee5'>@" + model.getOriginal_weibo_data().getUser().getNc() + "</font>:"
                                + model.getOriginal_weibo_data().getContent();
                weiboContent = getNoampString(weiboContent);
                mHolder.weiboTv.setText(Html.fromHtml(weiboContent));
                mHolder.weiboTv.setVisibility(View.VISIBLE);
            } else {
                mHolder.weiboTv.setVisibility(View.GONE);
            }

            // 显示微博内容图片
            if (model.getOriginal_weibo_data().getImages() != null
                    && model.getOriginal_weibo_data().getImages().size() > 0) {
                // First forwarded image at medium size, guarded against an empty list.
                mHolder.weiboIv.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParamWeibo = new PublicImageLoaderParam(mHolder.weiboIv, model
                        .getOriginal_weibo_data().getImages().get(0).getPic_m());
                imageParamWeibo.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParamWeibo);
            } else {
                mHolder.weiboIv.setVisibility(View.GONE);
            }

            // 显示微博 博客信息
            if (model.getOriginal_weibo_data().getThird_party() != null) {
                // Forwarded link card; its title passes through getNoampString.
                mHolder.newTopicBlog1.setVisibility(View.VISIBLE);
                mHolder.newTopicBlogText1.setText(getNoampString(model.getOriginal_weibo_data().getThird_party().getTitle()));
                setBlogImg(model.getOriginal_weibo_data().getThird_party().getSource(), mHolder.newTopicBlogImg1);
                mHolder.newTopicBlog1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, model.getOriginal_weibo_data()
                                .getThird_party().getLinkUrl(), mContext);
                    }
                });

            } else {
                mHolder.newTopicBlog1.setVisibility(View.GONE);
            }

        } else {
            mHolder.weiboLl.setVisibility(View.GONE);
        }

        // 显示浏览数
        mHolder.newTopicViewcount.setText(TextUtils.isEmpty("" + model.getViewCount()) ? "0" : ("" + model.getViewCount()));

        // 显示博客信息
        if (model.getThird_party() != null) {
            // The post's own link card, title shown as is.
            mHolder.newTopicBlog.setVisibility(View.VISIBLE);
            mHolder.newTopicBlogText.setText(model.getThird_party().getTitle());
            setBlogImg(model.getThird_party().getSource(), mHolder.newTopicBlogImg);

            mHolder.newTopicBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, NewsTopicAdapterUtils.getShareUrl(model), mContext);
                }
            });
        } else {
            mHolder.newTopicBlog.setVisibility(View.GONE);
        }

        // 显示图片
        PublicImageLoaderParam imageParam =
                new PublicImageLoaderParam(mHolder.newsTopicImg1, model.getImages().get(0).getPic_m());
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        // Slot loads are requested one after another, one param per image view, following list
        // order.
        ImageLoaderManager.getInstance().loadImage(imageParam);

        PublicImageLoaderParam imageParam1 =
                new PublicImageLoaderParam(mHolder.newsTopicImg2, model.getImages().get(1).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam1);

        PublicImageLoaderParam imageParam2 =
                new PublicImageLoaderParam(mHolder.newsTopicImg3, model.getImages().get(2).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam2);

        PublicImageLoaderParam imageParam3 =
                new PublicImageLoaderParam(mHolder.newsTopicImg4, model.getImages().get(3).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam3);
    }

    /**
     * 显示9图的动态
     */
    private void initializeViews(NewsTopicInfo.DataEntity model, ViewHolderFive mHolder) {

        // Nine-slot row: images 0 to 8 at medium size go to newsTopicImg1 to newsTopicImg9 in
        // order. It needs at least nine entries in getImages(); with eight or fewer, a get call
        // throws IndexOutOfBoundsException, and a tenth or later image is not shown.
        mHolder.newsTopicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Comment-area tap with comment_from false and a VIEWID event, as in the other overloads.
        mHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mIntent.putExtra("comment_from", false);
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });
        // Header binding as elsewhere; the row fails to bind if getCtime is not a long.
        mHolder.newsTopicTitle.setText(model.getSsContent());
        mHolder.newsTopicTitle.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
        bindAuthor(model, mHolder.newTopicPic, mHolder.newTopicName, mHolder.newTopicId);
        mHolder.newTopicTime.setText(DateUtil.getTime(Long.parseLong(model.getCtime())));
        mHolder.newTopicPraise.setText("" + model.getDig_c());
        mHolder.newTopicBrowse.setText("" + model.getCom_c());
        if (model.isPraise()) {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
        } else {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
        }

        // Share gated by ShareUtils.isShareIconShow() at tap time.
        mHolder.newsTopicShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isShareIconShow()) {
                    ShareUtils.shareForAnyone(mContext, "", NewsTopicAdapterUtils.getShareId(model),
                            NewsTopicAdapterUtils.getShareGroupId(model), "", NewsTopicAdapterUtils.getShareToUrl(model),
                            NewsTopicAdapterUtils.getShareResourceFrom(model), NewsTopicAdapterUtils.getShareFromTeamInfo(model));
                }
            }
        });

        // Like toggle: label from the old dig_c, then the entity, then isPraise. Example: dig_c 7
        // and isPraise false show 8 and store 8 and true.
        mHolder.newTopicRlAddOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isPraise()) {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() + 1));
                    model.setDig_c(model.getDig_c() + 1);
                    startPraiseAnimation(mHolder.tvAnnimation, true);
                } else {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() - 1));
                    startPraiseAnimation(mHolder.tvAnnimation, false);
                    model.setDig_c(model.getDig_c() - 1);
                }
                model.setPraise(!model.isPraise());

                // Request map built per tap from the user and this post's ids.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", "" + model.getWid());
                map.put("mgid", "" + model.getGroupId());

                // Error callback shows a toast; nothing else reacts to the result.
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        HW3msToast.makeText(mContext, mContext.getResources().getString(R.string.detail_dig_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, map);

                // DIG tracking, sent for both like and unlike taps.
                String extend =
                        HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                HWAUtils.SendHWA(mContext, HWAUtils.DIG, extend, HWAUtils.DIGCN);
            }
        });
        // Essence badge for getHasEssence() == 1.
        if (1 == model.getHasEssence()) {
            mHolder.newsTopicTopRight.setVisibility(View.VISIBLE);
            mHolder.newsTopicTopRight.setImageResource(R.mipmap.item_essence_lable);
        } else {
            mHolder.newsTopicTopRight.setVisibility(View.INVISIBLE);
        }

        // Community label unless ismgid.
        if (!ismgid){
            mHolder.conFrom.setVisibility(View.VISIBLE);
            mHolder.newTopicComfrom.setText(model.getGn());
            mHolder.newTopicComfrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra(Constant.APP.GID,""+model.getGroupId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            mHolder.conFrom.setVisibility(View.INVISIBLE);
        }

        // 查看微博转发贴
        if (model.getOriginal_weibo_data() != null) {
            // Forwarded block; each part is set to VISIBLE or GONE below.
            mHolder.weiboLl.setVisibility(View.VISIBLE);
            mHolder.weiboLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToWeiBoDetail(model);
                }
            });

            // 显示微博内容
            if (model.getOriginal_weibo_data().getUser() != null) {
                // Forwarded author line: '@' nickname in a font tag, a colon, then the content.
                String weiboContent =
                        "<font color='#177ee5'>@" + model.getOriginal_weibo_data().getUser().getNc() + "</font>:"
                                + model.getOriginal_weibo_data().getContent();
                weiboContent = getNoampString(weiboContent);
                mHolder.weiboTv.setText(Html.fromHtml(weiboContent));
                mHolder.weiboTv.setVisibility(View.VISIBLE);
            } else {
                mHolder.weiboTv.setVisibility(View.GONE);
            }

            // 显示微博内容图片
            if (model.getOriginal_weibo_data().getImages() != null
                    && model.getOriginal_weibo_data().getImages().size() > 0) {
                // First forwarded image only when one exists.
                mHolder.weiboIv.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParamWeibo = new PublicImageLoaderParam(mHolder.weiboIv, model
                        .getOriginal_weibo_data().getImages().get(0).getPic_m());
                imageParamWeibo.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParamWeibo);
            } else {
                mHolder.weiboIv.setVisibility(View.GONE);
            }

            // 显示微博 博客信息
            if (model.getOriginal_weibo_data().getThird_party() != null) {
                // Forwarded link card, opening getLinkUrl of the original.
                mHolder.newTopicBlog1.setVisibility(View.VISIBLE);
                mHolder.newTopicBlogText1.setText(getNoampString(model.getOriginal_weibo_data().getThird_party().getTitle()));
                setBlogImg(model.getOriginal_weibo_data().getThird_party().getSource(), mHolder.newTopicBlogImg1);
                mHolder.newTopicBlog1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, model.getOriginal_weibo_data()
                                .getThird_party().getLinkUrl(), mContext);
                    }
                });

            } else {
                mHolder.newTopicBlog1.setVisibility(View.GONE);
            }

        } else {
            mHolder.weiboLl.setVisibility(View.GONE);
        }

        // 显示浏览数
        mHolder.newTopicViewcount.setText(TextUtils.isEmpty("" + model.getViewCount()) ? "0" : ("" + model.getViewCount()));

        // 显示博客信息
        if (model.getThird_party() != null) {
            // The post's own link card with its icon from setBlogImg.
            mHolder.newTopicBlog.setVisibility(View.VISIBLE);
            mHolder.newTopicBlogText.setText(model.getThird_party().getTitle());
            setBlogImg(model.getThird_party().getSource(), mHolder.newTopicBlogImg);

            mHolder.newTopicBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, NewsTopicAdapterUtils.getShareUrl(model), mContext);
                }
            });
        } else {
            mHolder.newTopicBlog.setVisibility(View.GONE);
        }

        // 显示图片
        PublicImageLoaderParam imageParam =
                new PublicImageLoaderParam(mHolder.newsTopicImg1, model.getImages().get(0).getPic_m());
        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        // The nine image loads follow, one param and one loadImage call per slot, in list order
        // from index 0.
        ImageLoaderManager.getInstance().loadImage(imageParam);

        PublicImageLoaderParam imageParam1 =
                new PublicImageLoaderParam(mHolder.newsTopicImg2, model.getImages().get(1).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam1);

        PublicImageLoaderParam imageParam2 =
                new PublicImageLoaderParam(mHolder.newsTopicImg3, model.getImages().get(2).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam2);

        PublicImageLoaderParam imageParam3 =
                new PublicImageLoaderParam(mHolder.newsTopicImg4, model.getImages().get(3).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam3);

        PublicImageLoaderParam imageParam4 =
                new PublicImageLoaderParam(mHolder.newsTopicImg5, model.getImages().get(4).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam4);

        PublicImageLoaderParam imageParam5 =
                new PublicImageLoaderParam(mHolder.newsTopicImg6, model.getImages().get(5).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam5);

        PublicImageLoaderParam imageParam6 =
                new PublicImageLoaderParam(mHolder.newsTopicImg7, model.getImages().get(6).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam6);

        PublicImageLoaderParam imageParam7 =
                new PublicImageLoaderParam(mHolder.newsTopicImg8, model.getImages().get(7).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam7);

        PublicImageLoaderParam imageParam8 =
                new PublicImageLoaderParam(mHolder.newsTopicImg9, model.getImages().get(8).getPic_m());

        imageParam.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);

        ImageLoaderManager.getInstance().loadImage(imageParam8);
    }

    /**
     * Binds the header, counters, badge, community label, forwarded block and link card like the
     * other overloads but loads no post images, so the size of the image list does not matter
     * here.
     */
    private void initializeViews(NewsTopicInfo.DataEntity model, ViewHolderSix mHolder) {

        mHolder.newsTopicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Comment-area tap: row-tap launch with comment_from false, then VIEWID.
        mHolder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null) {
                    Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
                    mIntent.putExtra("communityId", "" + model.getGroupId());
                    mIntent.putExtra("topicId", "" + model.getWid());
                    mIntent.putExtra("gid", AppUtils.getInstance().getGid());
                    mIntent.putExtra("comment_from", false);
                    mContext.startActivity(mIntent);
                    String extend =
                            HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                    "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                    HWAUtils.SendHWA(mContext, HWAUtils.VIEWID, extend, HWAUtils.VIEWCN);
                }
            }
        });

        // Header binding, again requiring getCtime to parse as a long.
        mHolder.newsTopicTitle.setText(model.getSsContent());
        mHolder.newsTopicTitle.setMovementMethod(TextViewfixTouch.LocalLinkMovementMethod.getInstance());
        bindAuthor(model, mHolder.newTopicPic, mHolder.newTopicName, mHolder.newTopicId);
        mHolder.newTopicTime.setText(DateUtil.getTime(Long.parseLong(model.getCtime())));
        mHolder.newTopicPraise.setText("" + model.getDig_c());
        mHolder.newTopicBrowse.setText("" + model.getCom_c());
        if (model.isPraise()) {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
        } else {
            mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
        }

        // Share only when ShareUtils.isShareIconShow() is true at tap time.
        mHolder.newsTopicShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShareUtils.isShareIconShow()) {
                    ShareUtils.shareForAnyone(mContext, "", NewsTopicAdapterUtils.getShareId(model),
                            NewsTopicAdapterUtils.getShareGroupId(model), "", NewsTopicAdapterUtils.getShareToUrl(model),
                            NewsTopicAdapterUtils.getShareResourceFrom(model), NewsTopicAdapterUtils.getShareFromTeamInfo(model));
                }
            }
        });

        // Optimistic like toggle in the same order as the other overloads: old count to the label,
        // new count to the entity, isPraise flipped last.
        mHolder.newTopicRlAddOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!model.isPraise()) {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_red);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() + 1));
                    model.setDig_c(model.getDig_c() + 1);
                    startPraiseAnimation(mHolder.tvAnnimation, true);
                } else {
                    mHolder.newTopicPraiseImage.setImageResource(R.mipmap.good_normal);
                    mHolder.newTopicPraise.setText("" + (model.getDig_c() - 1));
                    startPraiseAnimation(mHolder.tvAnnimation, false);
                    model.setDig_c(model.getDig_c() - 1);
                }
                model.setPraise(!model.isPraise());

                // Request parameters for the like call, built on each tap.
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "dig");
                map.put("app_id", "45");
                map.put("w3_id", MyApp.getInstance().getUserW3id());
                map.put("wid", "" + model.getWid());
                map.put("mgid", "" + model.getGroupId());

                // Failure raises the detail_dig_failed toast; success is not acted on.
                Logic.getInstance().getAddOne(new PublicHttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {

                    }

                    @Override
                    public void onError(int errorCode) {
                        HW3msToast.makeText(mContext, mContext.getResources().getString(R.string.detail_dig_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                }, map);

                // DIG tracking on each tap.
                String extend =
                        HWAUtils.getHWAString(HWAUtils.TOPICLIST, "", "", ParserUtil.replaceWeBokeUrl(AppUtils.getInstance().getGid(),
                                "" + model.getGroupId(), "" + model.getWid(), "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1"), "", "");
                HWAUtils.SendHWA(mContext, HWAUtils.DIG, extend, HWAUtils.DIGCN);
            }
        });
        // Essence badge only for getHasEssence() == 1.
        if (1 == model.getHasEssence()) {
            mHolder.newsTopicTopRight.setVisibility(View.VISIBLE);
            mHolder.newsTopicTopRight.setImageResource(R.mipmap.item_essence_lable);
        } else {
            mHolder.newsTopicTopRight.setVisibility(View.INVISIBLE);
        }

        // Community label and tap unless the adapter was built with mgidflag true.
        if (!ismgid){
            mHolder.conFrom.setVisibility(View.VISIBLE);
            mHolder.newTopicComfrom.setText(model.getGn());
            mHolder.newTopicComfrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommunityDetailActivity.class);
                    intent.putExtra(Constant.APP.GID,""+model.getGroupId());
                    mContext.startActivity(intent);
                }
            });
        }else {
            mHolder.conFrom.setVisibility(View.INVISIBLE);
        }

        // 查看微博转发贴
        if (model.getOriginal_weibo_data() != null) {
            // Forwarded block, shown only with original data.
            mHolder.weiboLl.setVisibility(View.VISIBLE);
            mHolder.weiboLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoToWeiBoDetail(model);
                }
            });

            // 显示微博内容
            if (model.getOriginal_weibo_data().getUser() != null) {
                // Forwarded author line, built and cleaned before Html.fromHtml.
                String weiboContent =
                        "<font color='#177ee5'>@" + model.getOriginal_weibo_data().getUser().getNc() + "</font>:"
                                + model.getOriginal_weibo_data().getContent();
                weiboContent = getNoampString(weiboContent);
                mHolder.weiboTv.setText(Html.fromHtml(weiboContent));
                mHolder.weiboTv.setVisibility(View.VISIBLE);
            } else {
                mHolder.weiboTv.setVisibility(View.GONE);
            }

            // 显示微博内容图片
            if (model.getOriginal_weibo_data().getImages() != null
                    && model.getOriginal_weibo_data().getImages().size() > 0) {
                // First forwarded image at medium size when the list is non-empty.
                mHolder.weiboIv.setVisibility(View.VISIBLE);
                PublicImageLoaderParam imageParamWeibo = new PublicImageLoaderParam(mHolder.weiboIv, model
                        .getOriginal_weibo_data().getImages().get(0).getPic_m());
                imageParamWeibo.setResId(R.mipmap.drawingwireless_nor, R.mipmap.drawingwireless_fail);
                ImageLoaderManager.getInstance().loadImage(imageParamWeibo);
            } else {
                mHolder.weiboIv.setVisibility(View.GONE);
            }

            // 显示微博 博客信息
            if (model.getOriginal_weibo_data().getThird_party() != null) {
                // Forwarded link card with cleaned title and getLinkUrl target.
                mHolder.newTopicBlog1.setVisibility(View.VISIBLE);
                mHolder.newTopicBlogText1.setText(getNoampString(model.getOriginal_weibo_data().getThird_party().getTitle()));
                setBlogImg(model.getOriginal_weibo_data().getThird_party().getSource(), mHolder.newTopicBlogImg1);
                mHolder.newTopicBlog1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, model.getOriginal_weibo_data()
                                .getThird_party().getLinkUrl(), mContext);
                    }
                });

            } else {
                mHolder.newTopicBlog1.setVisibility(View.GONE);
            }

        } else {
            mHolder.weiboLl.setVisibility(View.GONE);
        }

        // 显示浏览数
        mHolder.newTopicViewcount.setText(TextUtils.isEmpty("" + model.getViewCount()) ? "0" : ("" + model.getViewCount()));

        // 显示博客信息
        if (model.getThird_party() != null) {
            // The post's own link card; its URL comes from getShareUrl when tapped.
            mHolder.newTopicBlog.setVisibility(View.VISIBLE);
            mHolder.newTopicBlogText.setText(model.getThird_party().getTitle());
            setBlogImg(model.getThird_party().getSource(), mHolder.newTopicBlogImg);

            mHolder.newTopicBlog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailUtil.gotoDetail(Constant.APP.FROM_TOPIC_LIST, NewsTopicAdapterUtils.getShareUrl(model), mContext);
                }
            });
        } else {
            mHolder.newTopicBlog.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the link's source string to one of seven icons. The literal is the receiver of equals,
     * so a null source falls through to the blog icon instead of throwing. Example:
     * 'group_share_wiki' gives the wiki icon, while any unlisted value such as 'group_share_video'
     * gives the blog icon. Matching is exact and case-sensitive.
     */
    private void setBlogImg(String typeImage, ImageView img) {
        if ("group_share_ask".equals(typeImage)) {
            img.setImageResource(R.mipmap.ask);
        } else if ("group_share_topic".equals(typeImage)) {
            img.setImageResource(R.mipmap.bbs);
        } else if ("group_share_wiki".equals(typeImage)) {
            img.setImageResource(R.mipmap.wiki);
        } else if ("group_share_activity".equals(typeImage)) {
            img.setImageResource(R.mipmap.activity);
        } else if ("group_share_ka".equals(typeImage)) {
            img.setImageResource(R.mipmap.ka);
        } else if ("group_share_file".equals(typeImage)) {
            img.setImageResource(R.mipmap.doc);
        } else {
            img.setImageResource(R.mipmap.blog);
        }
    }

    /**
     * Opens the detail screen for the original post inside a forward, using the original's group
     * id and wid, while gid is still the app's current group. Unlike row taps it sends no tracking
     * event. It calls getOriginal_weibo_data() without a null check, so it is wired up only inside
     * the branches where that data is non-null.
     */
    private void GoToWeiBoDetail(NewsTopicInfo.DataEntity model) {
        Intent mIntent = new Intent(mContext, LocalTopicDetailActivity.class);
        mIntent.putExtra("communityId", "" + model.getOriginal_weibo_data().getGroupId());
        mIntent.putExtra("topicId", "" + model.getOriginal_weibo_data().getWid());
        mIntent.putExtra("gid", AppUtils.getInstance().getGid());
        mContext.startActivity(mIntent);
    }

    /**
     * Caches the child views of the grid row once per inflated layout, so binding does no lookups.
     * Each lookup searches only this row's view tree, and an id missing from the layout leaves its
     * field null.
     */
    protected class ViewHolderImg {
        private LinearLayout newsTopicItem;
        private RelativeLayout newTopicTitle;
        private IconImage newTopicPic;
        private TextView newTopicName;
        private TextView newTopicId;
        private TextView newTopicTime;
        private LinearLayout newTopicContent;
        private TextViewfixTouch newsTopicTitle;
        /**
         * Receives the small-size URLs of the post's images on each bind.
         */
        private NineGridImgLayout layoutNineGrid;
        private LinearLayout weiboLl;
        private ImageView weiboIv;
        private TextView weiboTv;
        private LinearLayout newTopicBlog;
        private ImageView newTopicBlogImg;
        private TextView newTopicBlogText;
        private LinearLayout newTopicRlAddOne;
        private ImageView newTopicPraiseImage;
        private TextView newTopicPraise;
        private LinearLayout llComments;
        private LinearLayout newTopicGotoComments;
        private TextView newTopicBrowse;
        private LinearLayout newsTopicShareLl;
        private TextView newTopicShare;
        private TextView newTopicViewcount;
        private LinearLayout newTopicBlog1;
        private ImageView newTopicBlogImg1;
        private TextView newTopicBlogText1;
        private TextView newTopicComfrom;
        private ImageView newsTopicTopRight;
        private TextView conFrom;
        /**
         * Target of startPraiseAnimation for this row; its text becomes '+1' or '-1' on each like
         * tap.
         */
        private TextView tvAnnimation;

        /**
         * Runs once, right after getView inflates a new grid row; the order of the lookups does
         * not change the result.
         */
        public ViewHolderImg(View view) {
            conFrom = (TextView) view.findViewById(R.id.comfrom);
            newTopicViewcount = (TextView) view.findViewById(R.id.new_topic_viewcount);
            newTopicBlog1 = (LinearLayout) view.findViewById(R.id.new_topic_blog_1);
            newTopicBlogImg1 = (ImageView) view.findViewById(R.id.new_topic_blog_img_1);
            newTopicBlogText1 = (TextView) view.findViewById(R.id.new_topic_blog_text_1);

            layoutNineGrid = (NineGridImgLayout) view.findViewById(R.id.layout_nine_grid);

            newsTopicItem = (LinearLayout) view.findViewById(R.id.news_topic_item);
            newTopicTitle = (RelativeLayout) view.findViewById(R.id.new_topic_title);
            newTopicPic = (IconImage) view.findViewById(R.id.new_topic_pic);
            newTopicName = (TextView) view.findViewById(R.id.new_topic_name);
            newTopicId = (TextView) view.findViewById(R.id.new_topic_id);
            newTopicTime = (TextView) view.findViewById(R.id.new_topic_time);
            newTopicContent = (LinearLayout) view.findViewById(R.id.new_topic_content);
            newsTopicTitle = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);

            weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
            weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
            weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);

            newTopicBlog = (LinearLayout) view.findViewById(R.id.new_topic_blog);
            newTopicBlogImg = (ImageView) view.findViewById(R.id.new_topic_blog_img);
            newTopicBlogText = (TextView) view.findViewById(R.id.new_topic_blog_text);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicRlAddOne = (LinearLayout) view.findViewById(R.id.new_topic_rl_add_one);
            tvAnnimation = (TextView) view.findViewById(R.id.tv_annimation);
            newTopicPraiseImage = (ImageView) view.findViewById(R.id.new_topic_praise_image);
            newTopicPraise = (TextView) view.findViewById(R.id.new_topic_praise);
            llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
            newTopicGotoComments = (LinearLayout) view.findViewById(R.id.new_topic_goto_comments);
            newTopicBrowse = (TextView) view.findViewById(R.id.new_topic_browse);
            newsTopicShareLl = (LinearLayout) view.findViewById(R.id.news_topic_share_ll);
            newTopicShare = (TextView) view.findViewById(R.id.new_topic_share);
            newsTopicTopRight = (ImageView) view.findViewById(R.id.news_topic_top_right);
        }
    }

    /**
     * Holder for the layout of posts without images. Besides the shared header, counters,
     * forwarded block and link cards, it also looks up image slots and a framed image view by id.
     */
    protected class ViewHolderOne {
        private LinearLayout newsTopicItem;
        private RelativeLayout newTopicTitle;
        private IconImage newTopicPic;
        private TextView newTopicName;
        private TextView newTopicId;
        private TextView newTopicTime;
        private LinearLayout newTopicContent;
        private TextViewfixTouch newsTopicTitle;
        private LinearLayout newsTopicListLieImgs;
        private ImageView newsTopicImg1;
        private ImageView newsTopicImg2;
        private ImageView newsTopicImg3;
        private FrameLayout newsTopicListLieVideo;
        private ImageView newsTopicListRadioBag;
        private ImageView newsTopicListRadio;
        private LinearLayout weiboLl;
        private ImageView weiboIv;
        private TextView weiboTv;
        private LinearLayout newTopicBlog;
        private ImageView newTopicBlogImg;
        private TextView newTopicBlogText;
        private LinearLayout newTopicRlAddOne;
        private ImageView newTopicPraiseImage;
        private TextView newTopicPraise;
        private LinearLayout llComments;
        private LinearLayout newTopicGotoComments;
        private TextView newTopicBrowse;
        private LinearLayout newsTopicShareLl;
        private TextView newTopicShare;
        private TextView newTopicViewcount;
        private LinearLayout newTopicBlog1;
        private ImageView newTopicBlogImg1;
        private TextView newTopicBlogText1;
        private TextView newTopicComfrom;
        private ImageView newsTopicTopRight;
        private TextView conFrom;
        private TextView tvAnnimation;

        /**
         * Called once per newly inflated no-image row; each cast throws ClassCastException if the
         * view at that id is not of the declared type.
         */
        public ViewHolderOne(View view) {
            conFrom = (TextView) view.findViewById(R.id.comfrom);
            newTopicViewcount = (TextView) view.findViewById(R.id.new_topic_viewcount);
            newTopicBlog1 = (LinearLayout) view.findViewById(R.id.new_topic_blog_1);
            newTopicBlogImg1 = (ImageView) view.findViewById(R.id.new_topic_blog_img_1);
            newTopicBlogText1 = (TextView) view.findViewById(R.id.new_topic_blog_text_1);

            newsTopicItem = (LinearLayout) view.findViewById(R.id.news_topic_item);
            newTopicTitle = (RelativeLayout) view.findViewById(R.id.new_topic_title);
            newTopicPic = (IconImage) view.findViewById(R.id.new_topic_pic);
            newTopicName = (TextView) view.findViewById(R.id.new_topic_name);
            newTopicId = (TextView) view.findViewById(R.id.new_topic_id);
            newTopicTime = (TextView) view.findViewById(R.id.new_topic_time);
            newTopicContent = (LinearLayout) view.findViewById(R.id.new_topic_content);
            newsTopicTitle = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);
            newsTopicListLieImgs = (LinearLayout) view.findViewById(R.id.news_topic_list_lie_imgs);
            newsTopicImg1 = (ImageView) view.findViewById(R.id.news_topic_img_1);
            newsTopicImg2 = (ImageView) view.findViewById(R.id.news_topic_img_2);
            newsTopicImg3 = (ImageView) view.findViewById(R.id.news_topic_img_3);
            newsTopicListLieVideo = (FrameLayout) view.findViewById(R.id.news_topic_list_lie_video);
            newsTopicListRadioBag = (ImageView) view.findViewById(R.id.news_topic_list_radio_bag);
            newsTopicListRadio = (ImageView) view.findViewById(R.id.news_topic_list_radio);

            weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
            weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
            weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);

            newTopicBlog = (LinearLayout) view.findViewById(R.id.new_topic_blog);
            newTopicBlogImg = (ImageView) view.findViewById(R.id.new_topic_blog_img);
            newTopicBlogText = (TextView) view.findViewById(R.id.new_topic_blog_text);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicRlAddOne = (LinearLayout) view.findViewById(R.id.new_topic_rl_add_one);
            tvAnnimation = (TextView) view.findViewById(R.id.tv_annimation);
            newTopicPraiseImage = (ImageView) view.findViewById(R.id.new_topic_praise_image);
            newTopicPraise = (TextView) view.findViewById(R.id.new_topic_praise);
            llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
            newTopicGotoComments = (LinearLayout) view.findViewById(R.id.new_topic_goto_comments);
            newTopicBrowse = (TextView) view.findViewById(R.id.new_topic_browse);
            newsTopicShareLl = (LinearLayout) view.findViewById(R.id.news_topic_share_ll);
            newTopicShare = (TextView) view.findViewById(R.id.new_topic_share);
            newsTopicTopRight = (ImageView) view.findViewById(R.id.news_topic_top_right);
        }
    }

    /**
     * Holder for the single-image layout. The image field is typed AutoHeightImageView, so the
     * cast in the constructor throws ClassCastException unless the layout uses that class at
     * news_topic_list_radio_bag.
     */
    protected class ViewHolderTwo {
        private LinearLayout newsTopicItem;
        private RelativeLayout newTopicTitle;
        private IconImage newTopicPic;
        private TextView newTopicName;
        private TextView conFrom;
        private TextView newTopicId;
        private TextView newTopicTime;
        private LinearLayout newTopicContent;
        private TextViewfixTouch newsTopicTitle;
        private FrameLayout newsTopicListLieVideo;
        private AutoHeightImageView newsTopicListRadioBag;
        private LinearLayout weiboLl;
        private ImageView weiboIv;
        private TextView weiboTv;
        private LinearLayout newTopicBlog;
        private ImageView newTopicBlogImg;
        private TextView newTopicBlogText;
        private LinearLayout newTopicRlAddOne;
        private ImageView newTopicPraiseImage;
        private TextView newTopicPraise;
        private LinearLayout llComments;
        private LinearLayout newTopicGotoComments;
        private TextView newTopicBrowse;
        private LinearLayout newsTopicShareLl;
        private TextView newTopicShare;
        private TextView newTopicViewcount;
        private LinearLayout newTopicBlog1;
        private ImageView newTopicBlogImg1;
        private TextView newTopicBlogText1;
        private TextView newTopicComfrom;
        private ImageView newsTopicTopRight;
        private TextView tvAnnimation;

        /**
         * Called once per inflated single-image row, before getView stores the holder as the
         * view's tag.
         */
        public ViewHolderTwo(View view) {
            newTopicViewcount = (TextView) view.findViewById(R.id.new_topic_viewcount);
            newTopicBlog1 = (LinearLayout) view.findViewById(R.id.new_topic_blog_1);
            newTopicBlogImg1 = (ImageView) view.findViewById(R.id.new_topic_blog_img_1);
            newTopicBlogText1 = (TextView) view.findViewById(R.id.new_topic_blog_text_1);
            newsTopicItem = (LinearLayout) view.findViewById(R.id.news_topic_item);
            newTopicTitle = (RelativeLayout) view.findViewById(R.id.new_topic_title);
            newTopicPic = (IconImage) view.findViewById(R.id.new_topic_pic);
            newTopicName = (TextView) view.findViewById(R.id.new_topic_name);
            newTopicId = (TextView) view.findViewById(R.id.new_topic_id);
            newTopicTime = (TextView) view.findViewById(R.id.new_topic_time);
            newTopicContent = (LinearLayout) view.findViewById(R.id.new_topic_content);
            newsTopicTitle = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);
            newsTopicListLieVideo = (FrameLayout) view.findViewById(R.id.news_topic_list_lie_video);
            newsTopicListRadioBag = (AutoHeightImageView) view.findViewById(R.id.news_topic_list_radio_bag);

            weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
            weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
            weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);

            newTopicBlog = (LinearLayout) view.findViewById(R.id.new_topic_blog);
            newTopicBlogImg = (ImageView) view.findViewById(R.id.new_topic_blog_img);
            newTopicBlogText = (TextView) view.findViewById(R.id.new_topic_blog_text);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            conFrom = (TextView) view.findViewById(R.id.comfrom);
            newTopicRlAddOne = (LinearLayout) view.findViewById(R.id.new_topic_rl_add_one);
            tvAnnimation = (TextView) view.findViewById(R.id.tv_annimation);
            newTopicPraiseImage = (ImageView) view.findViewById(R.id.new_topic_praise_image);
            newTopicPraise = (TextView) view.findViewById(R.id.new_topic_praise);
            llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
            newTopicGotoComments = (LinearLayout) view.findViewById(R.id.new_topic_goto_comments);
            newTopicBrowse = (TextView) view.findViewById(R.id.new_topic_browse);
            newsTopicShareLl = (LinearLayout) view.findViewById(R.id.news_topic_share_ll);
            newTopicShare = (TextView) view.findViewById(R.id.new_topic_share);
            newsTopicTopRight = (ImageView) view.findViewById(R.id.news_topic_top_right);
        }
    }

    /**
     * Holder for the three-slot layout; newsTopicImg1 to newsTopicImg3 receive images 0 to 2 from
     * the matching overload.
     */
    protected class ViewHolderThree {
        private LinearLayout newsTopicItem;
        private RelativeLayout newTopicTitle;
        private IconImage newTopicPic;
        private TextView newTopicName;
        private TextView conFrom;
        private TextView newTopicId;
        private TextView newTopicTime;
        private LinearLayout newTopicContent;
        private TextViewfixTouch newsTopicTitle;
        private LinearLayout newsTopicListLieImgs;
        private ImageView newsTopicImg1;
        private ImageView newsTopicImg2;
        private ImageView newsTopicImg3;
        private LinearLayout weiboLl;
        private ImageView weiboIv;
        private TextView weiboTv;
        private LinearLayout newTopicBlog;
        private ImageView newTopicBlogImg;
        private TextView newTopicBlogText;
        private TextView newTopicComfrom;
        private LinearLayout newTopicRlAddOne;
        private ImageView newTopicPraiseImage;
        private TextView newTopicPraise;
        private LinearLayout llComments;
        private LinearLayout newTopicGotoComments;
        private TextView newTopicBrowse;
        private LinearLayout newsTopicShareLl;
        private TextView newTopicShare;
        private TextView newTopicViewcount;
        private LinearLayout newTopicBlog1;
        private ImageView newTopicBlogImg1;
        private TextView newTopicBlogText1;
        private ImageView newsTopicTopRight;
        private TextView tvAnnimation;

        /**
         * Called once per inflated three-slot row; lookups are by id within that row only.
         */
        public ViewHolderThree(View view) {
            conFrom = (TextView) view.findViewById(R.id.comfrom);
            newTopicViewcount = (TextView) view.findViewById(R.id.new_topic_viewcount);
            newTopicBlog1 = (LinearLayout) view.findViewById(R.id.new_topic_blog_1);
            newTopicBlogImg1 = (ImageView) view.findViewById(R.id.new_topic_blog_img_1);
            newTopicBlogText1 = (TextView) view.findViewById(R.id.new_topic_blog_text_1);
            newsTopicItem = (LinearLayout) view.findViewById(R.id.news_topic_item);
            newTopicTitle = (RelativeLayout) view.findViewById(R.id.new_topic_title);
            newTopicPic = (IconImage) view.findViewById(R.id.new_topic_pic);
            newTopicName = (TextView) view.findViewById(R.id.new_topic_name);
            newTopicId = (TextView) view.findViewById(R.id.new_topic_id);
            newTopicTime = (TextView) view.findViewById(R.id.new_topic_time);
            newTopicContent = (LinearLayout) view.findViewById(R.id.new_topic_content);
            newsTopicTitle = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);
            newsTopicListLieImgs = (LinearLayout) view.findViewById(R.id.news_topic_list_lie_imgs);
            newsTopicImg1 = (ImageView) view.findViewById(R.id.news_topic_img_1);
            newsTopicImg2 = (ImageView) view.findViewById(R.id.news_topic_img_2);
            newsTopicImg3 = (ImageView) view.findViewById(R.id.news_topic_img_3);

            weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
            weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
            weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);
            newTopicBlog = (LinearLayout) view.findViewById(R.id.new_topic_blog);
            newTopicBlogImg = (ImageView) view.findViewById(R.id.new_topic_blog_img);
            newTopicBlogText = (TextView) view.findViewById(R.id.new_topic_blog_text);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicRlAddOne = (LinearLayout) view.findViewById(R.id.new_topic_rl_add_one);
            tvAnnimation = (TextView) view.findViewById(R.id.tv_annimation);
            newTopicPraiseImage = (ImageView) view.findViewById(R.id.new_topic_praise_image);
            newTopicPraise = (TextView) view.findViewById(R.id.new_topic_praise);
            llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
            newTopicGotoComments = (LinearLayout) view.findViewById(R.id.new_topic_goto_comments);
            newTopicBrowse = (TextView) view.findViewById(R.id.new_topic_browse);
            newsTopicShareLl = (LinearLayout) view.findViewById(R.id.news_topic_share_ll);
            newTopicShare = (TextView) view.findViewById(R.id.new_topic_share);
            newsTopicTopRight = (ImageView) view.findViewById(R.id.news_topic_top_right);
        }
    }

    /**
     * Holder for the four-slot layout; newsTopicImg1 to newsTopicImg4 receive images 0 to 3, and
     * the two LinearLayout fields hold the image containers looked up by id.
     */
    protected class ViewHolderFour {
        private LinearLayout newsTopicItem;
        private RelativeLayout newTopicTitle;
        private IconImage newTopicPic;
        private TextView newTopicName;
        private TextView conFrom;
        private TextView newTopicId;
        private TextView newTopicTime;
        private LinearLayout newTopicContent;
        private TextViewfixTouch newsTopicTitle;
        private LinearLayout newsTopicListLieImgs2;
        private ImageView newsTopicImg3;
        private ImageView newsTopicImg4;
        private LinearLayout newsTopicListLieImgs1;
        private ImageView newsTopicImg1;
        private ImageView newsTopicImg2;
        private LinearLayout weiboLl;
        private ImageView weiboIv;
        private TextView weiboTv;
        private LinearLayout newTopicBlog;
        private ImageView newTopicBlogImg;
        private TextView newTopicBlogText;
        private TextView newTopicComfrom;
        private LinearLayout newTopicRlAddOne;
        private ImageView newTopicPraiseImage;
        private TextView newTopicPraise;
        private LinearLayout llComments;
        private LinearLayout newTopicGotoComments;
        private TextView newTopicBrowse;
        private LinearLayout newsTopicShareLl;
        private TextView newTopicShare;
        private TextView newTopicViewcount;
        private LinearLayout newTopicBlog1;
        private ImageView newTopicBlogImg1;
        private TextView newTopicBlogText1;
        private ImageView newsTopicTopRight;
        private TextView tvAnnimation;

        /**
         * Called once per inflated four-slot row, before the holder becomes the view's tag.
         */
        public ViewHolderFour(View view) {
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicViewcount = (TextView) view.findViewById(R.id.new_topic_viewcount);
            newTopicBlog1 = (LinearLayout) view.findViewById(R.id.new_topic_blog_1);
            newTopicBlogImg1 = (ImageView) view.findViewById(R.id.new_topic_blog_img_1);
            newTopicBlogText1 = (TextView) view.findViewById(R.id.new_topic_blog_text_1);
            newsTopicItem = (LinearLayout) view.findViewById(R.id.news_topic_item);
            newTopicTitle = (RelativeLayout) view.findViewById(R.id.new_topic_title);
            newTopicPic = (IconImage) view.findViewById(R.id.new_topic_pic);
            newTopicName = (TextView) view.findViewById(R.id.new_topic_name);
            newTopicId = (TextView) view.findViewById(R.id.new_topic_id);
            newTopicTime = (TextView) view.findViewById(R.id.new_topic_time);
            newTopicContent = (LinearLayout) view.findViewById(R.id.new_topic_content);
            newsTopicTitle = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);
            newsTopicListLieImgs2 = (LinearLayout) view.findViewById(R.id.news_topic_list_lie_imgs_2);
            newsTopicImg3 = (ImageView) view.findViewById(R.id.news_topic_img_3);
            newsTopicImg4 = (ImageView) view.findViewById(R.id.news_topic_img_4);
            newsTopicListLieImgs1 = (LinearLayout) view.findViewById(R.id.news_topic_list_lie_imgs_1);
            newsTopicImg1 = (ImageView) view.findViewById(R.id.news_topic_img_1);
            newsTopicImg2 = (ImageView) view.findViewById(R.id.news_topic_img_2);

            weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
            weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
            weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);
            newTopicBlog = (LinearLayout) view.findViewById(R.id.new_topic_blog);
            newTopicBlogImg = (ImageView) view.findViewById(R.id.new_topic_blog_img);
            newTopicBlogText = (TextView) view.findViewById(R.id.new_topic_blog_text);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicRlAddOne = (LinearLayout) view.findViewById(R.id.new_topic_rl_add_one);
            tvAnnimation = (TextView) view.findViewById(R.id.tv_annimation);
            newTopicPraiseImage = (ImageView) view.findViewById(R.id.new_topic_praise_image);
            newTopicPraise = (TextView) view.findViewById(R.id.new_topic_praise);
            llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
            newTopicGotoComments = (LinearLayout) view.findViewById(R.id.new_topic_goto_comments);
            newTopicBrowse = (TextView) view.findViewById(R.id.new_topic_browse);
            newsTopicShareLl = (LinearLayout) view.findViewById(R.id.news_topic_share_ll);
            newTopicShare = (TextView) view.findViewById(R.id.new_topic_share);
            newsTopicTopRight = (ImageView) view.findViewById(R.id.news_topic_top_right);
        }
    }

    /**
     * Holder for the nine-slot layout; newsTopicImg1 to newsTopicImg9 receive images 0 to 8 from
     * the matching overload.
     */
    protected class ViewHolderFive {
        private LinearLayout newsTopicItem;
        private RelativeLayout newTopicTitle;
        private IconImage newTopicPic;
        private TextView newTopicName;
        private TextView conFrom;
        private TextView newTopicId;
        private TextView newTopicTime;
        private LinearLayout newTopicContent;
        private TextViewfixTouch newsTopicTitle;
        private LinearLayout newsTopicListLieImgs3;
        private ImageView newsTopicImg7;
        private ImageView newsTopicImg8;
        private ImageView newsTopicImg9;
        private LinearLayout newsTopicListLieImgs2;
        private ImageView newsTopicImg4;
        private ImageView newsTopicImg5;
        private ImageView newsTopicImg6;
        private LinearLayout newsTopicListLieImgs1;
        private ImageView newsTopicImg1;
        private ImageView newsTopicImg2;
        private ImageView newsTopicImg3;
        private LinearLayout weiboLl;
        private ImageView weiboIv;
        private TextView weiboTv;
        private LinearLayout newTopicBlog;
        private ImageView newTopicBlogImg;
        private TextView newTopicBlogText;
        private TextView newTopicComfrom;
        private LinearLayout newTopicRlAddOne;
        private ImageView newTopicPraiseImage;
        private TextView newTopicPraise;
        private LinearLayout llComments;
        private LinearLayout newTopicGotoComments;
        private TextView newTopicBrowse;
        private LinearLayout newsTopicShareLl;
        private TextView newTopicShare;
        private TextView newTopicViewcount;
        private LinearLayout newTopicBlog1;
        private ImageView newTopicBlogImg1;
        private TextView newTopicBlogText1;
        private ImageView newsTopicTopRight;
        private TextView tvAnnimation;

        /**
         * Called once per inflated nine-slot row; each of the nine slots is found by its own id.
         */
        public ViewHolderFive(View view) {
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicViewcount = (TextView) view.findViewById(R.id.new_topic_viewcount);
            newTopicBlog1 = (LinearLayout) view.findViewById(R.id.new_topic_blog_1);
            newTopicBlogImg1 = (ImageView) view.findViewById(R.id.new_topic_blog_img_1);
            newTopicBlogText1 = (TextView) view.findViewById(R.id.new_topic_blog_text_1);
            newsTopicItem = (LinearLayout) view.findViewById(R.id.news_topic_item);
            newTopicTitle = (RelativeLayout) view.findViewById(R.id.new_topic_title);
            newTopicPic = (IconImage) view.findViewById(R.id.new_topic_pic);
            newTopicName = (TextView) view.findViewById(R.id.new_topic_name);
            newTopicId = (TextView) view.findViewById(R.id.new_topic_id);
            newTopicTime = (TextView) view.findViewById(R.id.new_topic_time);
            newTopicContent = (LinearLayout) view.findViewById(R.id.new_topic_content);
            newsTopicTitle = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);
            newsTopicListLieImgs3 = (LinearLayout) view.findViewById(R.id.news_topic_list_lie_imgs_3);
            newsTopicImg7 = (ImageView) view.findViewById(R.id.news_topic_img_7);
            newsTopicImg8 = (ImageView) view.findViewById(R.id.news_topic_img_8);
            newsTopicImg9 = (ImageView) view.findViewById(R.id.news_topic_img_9);
            newsTopicListLieImgs2 = (LinearLayout) view.findViewById(R.id.news_topic_list_lie_imgs_2);
            newsTopicImg4 = (ImageView) view.findViewById(R.id.news_topic_img_4);
            newsTopicImg5 = (ImageView) view.findViewById(R.id.news_topic_img_5);
            newsTopicImg6 = (ImageView) view.findViewById(R.id.news_topic_img_6);
            newsTopicListLieImgs1 = (LinearLayout) view.findViewById(R.id.news_topic_list_lie_imgs_1);
            newsTopicImg1 = (ImageView) view.findViewById(R.id.news_topic_img_1);
            newsTopicImg2 = (ImageView) view.findViewById(R.id.news_topic_img_2);
            newsTopicImg3 = (ImageView) view.findViewById(R.id.news_topic_img_3);

            weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
            weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
            weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);
            newTopicBlog = (LinearLayout) view.findViewById(R.id.new_topic_blog);
            newTopicBlogImg = (ImageView) view.findViewById(R.id.new_topic_blog_img);
            newTopicBlogText = (TextView) view.findViewById(R.id.new_topic_blog_text);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicRlAddOne = (LinearLayout) view.findViewById(R.id.new_topic_rl_add_one);
            tvAnnimation = (TextView) view.findViewById(R.id.tv_annimation);
            newTopicPraiseImage = (ImageView) view.findViewById(R.id.new_topic_praise_image);
            newTopicPraise = (TextView) view.findViewById(R.id.new_topic_praise);
            llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
            newTopicGotoComments = (LinearLayout) view.findViewById(R.id.new_topic_goto_comments);
            newTopicBrowse = (TextView) view.findViewById(R.id.new_topic_browse);
            newsTopicShareLl = (LinearLayout) view.findViewById(R.id.news_topic_share_ll);
            newTopicShare = (TextView) view.findViewById(R.id.new_topic_share);
            newsTopicTopRight = (ImageView) view.findViewById(R.id.news_topic_top_right);
        }
    }

    /**
     * Holder for the layout that is bound without post images; it also looks up a frame and two
     * image views by id.
     */
    protected class ViewHolderSix {
        private TextView conFrom;
        private LinearLayout newsTopicItem;
        private RelativeLayout newTopicTitle;
        private IconImage newTopicPic;
        private TextView newTopicName;
        private TextView newTopicId;
        private TextView newTopicTime;
        private LinearLayout newTopicContent;
        private TextViewfixTouch newsTopicTitle;
        private FrameLayout newsTopicListLieVideo;
        private ImageView newsTopicListRadioBag;
        private ImageView newsTopicListRadio;
        private LinearLayout weiboLl;
        private ImageView weiboIv;
        private TextView weiboTv;
        private LinearLayout newTopicBlog;
        private ImageView newTopicBlogImg;
        private TextView newTopicBlogText;
        private TextView newTopicComfrom;
        private LinearLayout newTopicRlAddOne;
        private ImageView newTopicPraiseImage;
        private TextView newTopicPraise;
        private LinearLayout llComments;
        private LinearLayout newTopicGotoComments;
        private TextView newTopicBrowse;
        private LinearLayout newsTopicShareLl;
        private TextView newTopicShare;
        private TextView newTopicViewcount;
        private LinearLayout newTopicBlog1;
        private ImageView newTopicBlogImg1;
        private TextView newTopicBlogText1;
        private ImageView newsTopicTopRight;
        private TextView tvAnnimation;

        /**
         * Called once per inflated row of this type, before the holder is stored as the tag.
         */
        public ViewHolderSix(View view) {

            newTopicViewcount = (TextView) view.findViewById(R.id.new_topic_viewcount);
            newTopicBlog1 = (LinearLayout) view.findViewById(R.id.new_topic_blog_1);
            newTopicBlogImg1 = (ImageView) view.findViewById(R.id.new_topic_blog_img_1);
            newTopicBlogText1 = (TextView) view.findViewById(R.id.new_topic_blog_text_1);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newsTopicItem = (LinearLayout) view.findViewById(R.id.news_topic_item);
            newTopicTitle = (RelativeLayout) view.findViewById(R.id.new_topic_title);
            newTopicPic = (IconImage) view.findViewById(R.id.new_topic_pic);
            newTopicName = (TextView) view.findViewById(R.id.new_topic_name);
            newTopicId = (TextView) view.findViewById(R.id.new_topic_id);
            newTopicTime = (TextView) view.findViewById(R.id.new_topic_time);
            newTopicContent = (LinearLayout) view.findViewById(R.id.new_topic_content);
            newsTopicTitle = (TextViewfixTouch) view.findViewById(R.id.news_topic_title);
            newsTopicListLieVideo = (FrameLayout) view.findViewById(R.id.news_topic_list_lie_video);
            newsTopicListRadioBag = (ImageView) view.findViewById(R.id.news_topic_list_radio_bag);
            newsTopicListRadio = (ImageView) view.findViewById(R.id.news_topic_list_radio);

            weiboLl = (LinearLayout) view.findViewById(R.id.weibo_ll);
            weiboTv = (TextView) view.findViewById(R.id.weibo_tv);
            weiboIv = (ImageView) view.findViewById(R.id.weibo_iv);
            newTopicBlog = (LinearLayout) view.findViewById(R.id.new_topic_blog);
            newTopicBlogImg = (ImageView) view.findViewById(R.id.new_topic_blog_img);
            newTopicBlogText = (TextView) view.findViewById(R.id.new_topic_blog_text);
            newTopicComfrom = (TextView) view.findViewById(R.id.new_topic_comfrom);
            newTopicRlAddOne = (LinearLayout) view.findViewById(R.id.new_topic_rl_add_one);
            tvAnnimation = (TextView) view.findViewById(R.id.tv_annimation);
            newTopicPraiseImage = (ImageView) view.findViewById(R.id.new_topic_praise_image);
            newTopicPraise = (TextView) view.findViewById(R.id.new_topic_praise);
            llComments = (LinearLayout) view.findViewById(R.id.ll_comments);
            newTopicGotoComments = (LinearLayout) view.findViewById(R.id.new_topic_goto_comments);
            newTopicBrowse = (TextView) view.findViewById(R.id.new_topic_browse);
            newsTopicShareLl = (LinearLayout) view.findViewById(R.id.news_topic_share_ll);
            newTopicShare = (TextView) view.findViewById(R.id.new_topic_share);
            newsTopicTopRight = (ImageView) view.findViewById(R.id.news_topic_top_right);
        }
    }

    /**
     * 
     * @param flag 为true 加1；为false减一
     */
    private void startPraiseAnimation(TextView mText,boolean flag){
        // Each start gets its own AnimationSet, so rows do not share one. clearAnimation
        // detaches whatever this label is still running before a new set is started on it.
        // Both directions use red text; only the "+1" or "-1" text differs.
        mText.clearAnimation();
        // The flag picks only the text; color and animation are the same in both branches. The
        // label keeps '+1' or '-1' after the animation, since nothing here resets it.
        if(flag){
            mText.setText("+1");
            mText.setTextColor(Color.RED);
            // A fresh set is started on this label; a tap on another row starts its own there.
            mText.startAnimation(buildPraiseAnimation());
        }else{
            mText.setText("-1");
            mText.setTextColor(Color.RED);
            mText.startAnimation(buildPraiseAnimation());
        }
    }

    /**
     * With a null user, the avatar is hidden and the name and id are cleared.
     */
    private void bindAuthor(NewsTopicInfo.DataEntity model, IconImage pic, TextView name, TextView id) {
        // With a user, LoadIcon receives the w3 id, which also fills the id label, while the
        // nickname fills the name label; the '' + prefix turns each value into a String. INVISIBLE
        // in the other branch keeps the avatar's space in the header.
        if (model.getUser() != null) {
            pic.setVisibility(View.VISIBLE);
            pic.LoadIcon(model.getUser().getW3_id());
            name.setText("" + model.getUser().getNc());
            id.setText("" + model.getUser().getW3_id());
        } else {
            pic.setVisibility(View.INVISIBLE);
            name.setText("");
            id.setText("");
        }
    }

    /**
     * Builds a new set on each call. AnimationSet(true) makes both child animations use the set's
     * interpolator, and equal 500 ms durations make them start and end together. No fillAfter is
     * set, so after the end the label is drawn at its laid-out place at full opacity, the same
     * state both animations finish in.
     */
    private AnimationSet buildPraiseAnimation() {
        AnimationSet set = new AnimationSet(true);
        // The float constructor works in absolute pixels: the label starts 1 px to the right and 5
        // px below its place and slides back to an offset of 0, 0.
        TranslateAnimation animation = new TranslateAnimation(1.0f, 0.0f, 5.0f, 0.0f);
        animation.setDuration(500L);
        // Fades from half to full opacity while it slides, over the same 500 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(500L);
        set.addAnimation(animation);
        set.addAnimation(alphaAnimation);
        return set;
    }
}
