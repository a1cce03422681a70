/*
 * Routes a share request to a bottom-grid dialog chosen by app id and style, then turns the user's
 * pick in that grid into an outgoing intent. shareForAnyone is the entry point: the LianZhang
 * style flag wins over the app id, and the per-group open-share check only decides whether the
 * default app gets a one-item dialog. Each dialog listener maps grid positions to targets, so the
 * order in which items are added to titlelist and iconlist must match the positions it tests.
 * shareToeSpace hands text to an ACTION_SEND activity inside espacePackagename, shareToWeiSheQu
 * opens the community picker, and the remaining static helpers build request parameters and decide
 * whether a share icon appears.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.community.ui.SelectCommunityActiviry;
import com.huawei.android.knowledge.widget.BottomGridViewSelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareUtils {

    /**
     * Matched case-insensitively against shareName in shareToeSpace to choose which resolved
     * activity receives the text; neither constant is used as a component class name.
     */
    public static final String shareEspace = "com.huawei.espace.widget.share.ShareReceiveActivity ";
    public static final String shareEspaceCircle = "com.huawei.espace.widget.share.ShareCircleActivity ";
    /**
     * Package that the ACTION_SEND query in shareToeSpace is restricted to.
     */
    public static final String espacePackagename = "com.huawei.espacev2";

    /**
     * 分享到不同的站点
     *
     * @param context
     * @param title
     */
    public static void shareForAnyone(final Context context, final String title, final String id, final String gid, String commentSum,
            String url, final String from, final String fromchannel) {

        // Both branches route LianZhang style, W3 and ESALES the same way; they differ only in the
        // default case, where an open-share group gets the single-target dialog and a closed one
        // shows nothing.
        if (ToLianZhangUtils.getInstance().isOpenShare(gid)) {
            if (AppUtils.getInstance().isLianZhangStyle()) {
                shareForLianZhang(context, title, id, gid, url, from, fromchannel);
            } else {
                switch (AppUtils.getInstance().getAppId()) {
                    case AppUtils.APP_W3:
                        shareForW3();
                        break;
                    case AppUtils.APP_ESALES:
                        shareForESales(context, title, id, gid, commentSum, url, from, fromchannel);
                        break;
                    default:
                        shareToEspaceForSingleTeam(context, title, fromchannel, url);
                        break;
                }
            }
        } else {
            if (AppUtils.getInstance().isLianZhangStyle()) {
                shareForLianZhang(context, title, id, gid, url, from, fromchannel);
            } else {
                switch (AppUtils.getInstance().getAppId()) {
                    case AppUtils.APP_W3:
                        shareForW3();
                        break;
                    case AppUtils.APP_ESALES:
                        shareForESales(context, title, id, gid, commentSum, url, from, fromchannel);
                        break;
                    default:
                        break;
                }
            }
        }

        // Runs on every call whichever branch was taken, so the share event is reported when the
        // dialog opens, or when nothing is shown, not when the user picks a target or cancels.
        HWAUtils.SendHWA(context, HWAUtils.SHARE, HWAUtils.getHWAString("", "", title, url, "", HWAUtils.SHARE), HWAUtils.SHARECN);
    }

    public static void shareForW3() {
    }

    /**
     * 只提供eSpace一个分享入口的对话框
     */
    private static void shareToEspaceForSingleTeam(final Context context, final String title, final String fromchannel, final String url) {
        // One title and one icon, so the grid has a single cell and only position 0 can be
        // clicked.
        final ArrayList<String> titlelist = new ArrayList<String>();
        titlelist.add(MyApp.getInstance().getResources().getString(R.string.share_title_espace_mater));

        final ArrayList<Integer> iconlist = new ArrayList<Integer>();
        iconlist.add(R.mipmap.share_espase);

        final BottomGridViewSelectDialog dialogEspace = new BottomGridViewSelectDialog(context, titlelist, iconlist);
        dialogEspace.setOnBottomItemSelectedListener(new BottomGridViewSelectDialog.OnBottomItemSelectDialogSelectListener() {

            @Override
            public void onGridViewItemClick(View view, int position) {
                if (position == 0) {
                    // The shared text is share_from_start + fromchannel + ": " + title, a CRLF,
                    // then url; with a null title it becomes share_from_start + fromchannel + ":"
                    // then CRLF and url. Passing shareEspace rather than shareEspaceCircle makes
                    // shareToeSpace use the first resolved activity.
                    shareToeSpace(context, shareEspace, (null != title ? MyApp.getInstance().getString(R.string.share_from_start) + fromchannel
                            + ": " + title + "\r\n" + url : MyApp.getInstance().getString(R.string.share_from_start) + fromchannel + ":\r\n" + url));
                }
            }

            @Override
            public void onCancelClick() {
            }
        });

        dialogEspace.show();
    }

    /**
     * 联掌分享
     *
     * @param title
     * @param id
     * @param gid
     * @param url
     * @param from
     */
    private static void shareForLianZhang(final Context context, final String title, final String id, final String gid, final String url, final String from,
            final String fromchannel) {
        // Titles and icons are added in the same order: index 0 is the community target and index
        // 1 the espace target, matching the positions checked in the listener below.
        final ArrayList<String> titlelist = new ArrayList<String>();
        titlelist.add(MyApp.getInstance().getResources().getString(R.string.share_title_weishequ));
        titlelist.add(MyApp.getInstance().getResources().getString(R.string.share_title_espace_mater));

        final ArrayList<Integer> iconlist = new ArrayList<Integer>();
        iconlist.add(R.mipmap.share_weishequ);
        iconlist.add(R.mipmap.share_espase);

        final BottomGridViewSelectDialog dialogLianZhang = new BottomGridViewSelectDialog(context, titlelist, iconlist);
        dialogLianZhang.setOnBottomItemSelectedListener(new BottomGridViewSelectDialog.OnBottomItemSelectDialogSelectListener() {

            @Override
            public void onGridViewItemClick(View view, int position) {
                if (position == 0) {
                    shareToWeiSheQu(context, title, id, gid, url, from);
                } else if (position == 1) {
                    shareToeSpace(context, shareEspace, (null != title ? MyApp.getInstance().getString(R.string.share_from_start) + fromchannel + ": " + title
                            + "\r\n" + url : MyApp.getInstance().getString(R.string.share_from_start) + fromchannel + ":\r\n" + url));
                }
            }

            @Override
            public void onCancelClick() {
            }
        });

        dialogLianZhang.show();
    }

    /**
     * 分享到espace
     */
    public static void shareToeSpace(Context context, String shareName, String shareStr) {

        // Without a network connection this shows a toast and returns before any package lookup,
        // so nothing is started offline.
        if (NetworkUtil.isNetworkConnected()) {
            Intent queryIntent = null;
            if (null == null) {
                queryIntent = new Intent(Intent.ACTION_SEND);
                queryIntent.setType("text/*");
                queryIntent.setPackage(espacePackagename);
                queryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Finds only activities in espacePackagename that accept ACTION_SEND with a text MIME
            // type; a null or empty result falls through to the install toast.
            List<ResolveInfo> list = MyApp.getInstance().getPackageManager().queryIntentActivities(queryIntent, 0);

            String pkg = null;
            String cls = null;

            if (null != list && !list.isEmpty()) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                shareIntent.setType("text/plain");

                // The index depends on the order queryIntentActivities returns. With two or more
                // matches, a shareName equal (ignoring case) to shareEspaceCircle takes index 1
                // and any other value index 0; with one match index 0 is used whatever shareName
                // is. Example: callers here pass shareEspace, so with two matches the first is
                // chosen.
                if (list.size() > 1) {
                    if (shareEspaceCircle.equalsIgnoreCase(shareName)) {
                        pkg = list.get(1).activityInfo.packageName;
                        cls = list.get(1).activityInfo.name;
                    } else {
                        pkg = list.get(0).activityInfo.packageName;
                        cls = list.get(0).activityInfo.name;
                    }
                } else {
                    pkg = list.get(0).activityInfo.packageName;
                    cls = list.get(0).activityInfo.name;
                }

                // An explicit component sends the text straight to the chosen activity instead of
                // showing a system chooser.
                ComponentName comp = new ComponentName(pkg, cls);
                shareIntent.setComponent(comp);

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
                context.startActivity(shareIntent);

            } else {
                HW3msToast.makeText(MyApp.getInstance(), R.string.install_espace_tips, Toast.LENGTH_SHORT).show();
            }
        } else {
            HW3msToast.makeText(MyApp.getInstance(), R.string.mjet_network_alert, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享到微社区
     */
    private static void shareToWeiSheQu(Context context, String title, String id, String gid, String url, String from) {
        // Everything the picker receives is in these extras: the isShare flag, the group id under
        // current_mgid, the title, the url under dataService, the item id and the entry point
        // from.
        Intent intent = new Intent(context, SelectCommunityActiviry.class);

        intent.putExtra("isShare", true);
        intent.putExtra("current_mgid", gid);
        intent.putExtra(Constant.APP.TITLE_NAME, title);
        intent.putExtra("dataService", url);
        intent.putExtra(Constant.APP.BLOGID, id);
        intent.putExtra(Constant.APP.KEY_START_FROM, from);

        context.startActivity(intent);
    }

    private static void shareForESales(final Context context, final String title, final String id, final String gid, final String commentSum, final String pcurl,
            final String from, final String fromchannel) {

        final ArrayList<String> titlelist = new ArrayList<String>();
        final ArrayList<Integer> iconlist = new ArrayList<Integer>();
        iconlist.add(R.mipmap.share_weixin);
        iconlist.add(R.mipmap.share_esales);

        // Two centred columns for the two icons, with a white grid, a top line and a cancel label
        // taken from share_cancel.
        final BottomGridViewSelectDialog dialogEsales = new BottomGridViewSelectDialog(context, titlelist, iconlist);
        dialogEsales.setGridViewBgColor(R.color.white);
        dialogEsales.setBottomItemBgColor(R.color.share_esales_bottom_item_color);
        dialogEsales.setGridViewNumColumns(2);
        dialogEsales.setGridViewCenter();
        dialogEsales.setTopLineShow();
        dialogEsales.setBottomTips(MyApp.getInstance().getString(R.string.share_cancel));

        dialogEsales.setOnBottomItemSelectedListener(new BottomGridViewSelectDialog.OnBottomItemSelectDialogSelectListener() {

            @Override
            public void onGridViewItemClick(View view, int position) {
                // This toast appears on every click; only position 1, the second icon, goes on to
                // shareToEsalesMessage, and its fromchannel argument already carries the
                // share_from_start prefix that getTeamSourceShareChannel strips.
                HW3msToast.makeText(MyApp.getInstance(), "该功能请在集成环境下验证", Toast.LENGTH_SHORT).show();
                if (position == 1) {
                    //分享华为短消息
                    shareToEsalesMessage(title, id, gid, commentSum, pcurl, from, MyApp.getInstance().getString(R.string.share_from_start) + fromchannel);
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        dialogEsales.show();

    }

    /**
     * 内容广场分享到微信
     * @param id 分享的文章id
     * @param commentSum 分享的文章评论数
     * @param from 点击进文章详情的入口
     */
    private static void shareToWeixin(Context context, final String title, final String id, String gid, String commentSum, String pcurl,
            final String from, final String fromchannel) {
        if (AppUtils.getInstance().getAppId() == AppUtils.APP_ESALES) {
        }
    }

    private static void shareToEsalesMessage(final String title, final String id, final String gid, String commentSum, String pcurl, final String from,
            final String fromchannel) {
        Bundle bundle = new Bundle();
        bundle.putString("MsgType", "communityShare");
        bundle.putString("title", title);
        bundle.putString("commentSum", commentSum);
        bundle.putString("id", id);
        bundle.putString("groupId", gid);
        bundle.putString("url", pcurl);
        bundle.putString("from", from);
        bundle.putString("fromchannel", fromchannel);
    }

    /**
     * 页面是否显示分享icon
     *
     * @return
     */
    public static boolean isShareIconShow(String mgid) {
        // Evaluates left to right and stops at the first true, so the per-group isOpenShare lookup
        // runs first and the app checks are skipped once it returns true.
        return ToLianZhangUtils.getInstance().isOpenShare(mgid) || AppUtils.getInstance().isLianZhangStyle() || AppUtils.getInstance().getAppId() == AppUtils.APP_ESALES;
    }

    /**
     * Same test without the per-group open-share check, for callers with no group id; it can
     * return false where the one-argument form returns true.
     */
    public static boolean isShareIconShow() {
        return AppUtils.getInstance().isLianZhangStyle() || AppUtils.getInstance().getAppId() == AppUtils.APP_ESALES;
    }

    /**
     * 得到分享所需要的参数
     * @param mgid
     * @param from
     * @param title
     * @param groupId
     * @param forwardId
     * @param content
     * @param imageIds
     * @param pcurl
     * @return
     */
    public static HashMap<String, String> getShareParams(String mgid, String from, String title, String groupId, String forwardId, String content, String imageIds,
            String pcurl) {
        // from decides the parameter layout: the two topic origins (FROM_TOPIC_H5,
        // FROM_TOPIC_LIST) use the forward layout, and every other origin uses the team-share
        // layout.
        boolean isWeiboShare = ShareUtils.isWeiboShare(from);
        HashMap<String, String> paramsHashMap = new HashMap<String, String>();
        paramsHashMap.put("app_id", "45");
        paramsHashMap.put("w3_id", MyApp.getInstance().getUserW3id());
        if (isWeiboShare) {
            paramsHashMap.put("mgid", mgid);
            paramsHashMap.put("groupId", groupId);
            paramsHashMap.put("forwardId", forwardId);
            paramsHashMap.put("type", "1");
            if (StringUtil.checkStringIsValid(imageIds)) {
                paramsHashMap.put("image_ids", imageIds);
            }
        } else {
            // In this branch the two ids swap roles: groupId is sent as mgid and mgid as gId. The
            // image key here is images_ids, while the other branch uses image_ids.
            paramsHashMap.put("mgid", groupId);
            paramsHashMap.put("title", title);
            paramsHashMap.put("linkUrl", pcurl);
            paramsHashMap.put("source", getTeamSourceShareType(from));
            // 从哪个模块分享出去的
            paramsHashMap.put("gId", mgid);
            if (StringUtil.checkStringIsValid(imageIds)) {
                paramsHashMap.put("images_ids", imageIds);
            }
        }
        // content is put in both layouts and is stored even when null, since HashMap accepts null
        // values.
        paramsHashMap.put("content", content);
        return paramsHashMap;
    }

    /**
     * 是否是动态分享
     * @param from
     * @return
     */
    public static boolean isWeiboShare(String from) {
        return Constant.APP.FROM_TOPIC_H5.equals(from) || Constant.APP.FROM_TOPIC_LIST.equals(from);
    }

    /**
     * 得到战队分享的的source_channel字段
     * @param fromChannel
     * @return
     */
    public static String getTeamSourceShareChannel(String fromChannel) {
        // Strips the share_from_start prefix that the dialogs prepend to fromchannel. Example:
        // prefix P followed by channel name C gives C, and a string not starting with P comes back
        // unchanged.
        if (StringUtil.checkStringIsValid(fromChannel)
                && fromChannel.startsWith(MyApp.getInstance().getString(R.string.share_from_start))) {
            fromChannel = fromChannel.substring(MyApp.getInstance().getString(R.string.share_from_start).length());
        }
        return fromChannel;
    }

    /**
     * 得到战队分享的类型（话题还是问答还是博客）
     * @param from
     * @return
     */
    public static String getTeamSourceShareType(String from) {
        // equals is called on the constants, so a null from is not an error; it falls through to
        // group_share_topic, as does any unlisted origin.
        if (Constant.APP.FROM_PROBLEMSETS_ORI.equals(from)) {
            return "group_share_ask";
        } else if (Constant.APP.FROM_TEAM_BLOG_ORI.equals(from) || Constant.APP.FROM_BLOG_VIDEO_ORI.equals(from) || Constant.APP.FROM_BLOG_RADIO_ORI.equals(from)) {
            return "group_share_blog";
        } else {
            return "group_share_topic";
        }
    }
}
