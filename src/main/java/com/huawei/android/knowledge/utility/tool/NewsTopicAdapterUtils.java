/*
 * Derives share data for one NewsTopicInfo.DataEntity: source tag, group and item ids, links,
 * text, icon and team label. getShareResourceFrom ignores its argument; each other helper branches
 * on whether getOriginal_weibo_data is non-null. When it is, the data comes from that embedded
 * item; otherwise it comes from the entity's own fields or from getThird_party.
 */
package com.huawei.android.knowledge.utility.tool;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.module.expo.Bean.NewsTopicInfo;

public class NewsTopicAdapterUtils {

    public static String getShareResourceFrom(NewsTopicInfo.DataEntity model) {
        return Constant.APP.FROM_TOPIC_LIST;
    }

    public static String getShareGroupId(NewsTopicInfo.DataEntity model) {
        if (model.getOriginal_weibo_data() != null) {
            // Prefixing with "" converts the id to a String whatever its type.
            return "" + model.getOriginal_weibo_data().getGroupId();
        }
        return "" + model.getGroupId();
    }

    public static String getShareId(NewsTopicInfo.DataEntity model) {
        if (model.getOriginal_weibo_data() != null) {
            return "" + model.getOriginal_weibo_data().getWid();
        }
        return "" + model.getWid();
    }

    public static String getShareToUrl(NewsTopicInfo.DataEntity model) {
        if (model.getOriginal_weibo_data() != null) {
            // Passes the app-wide gid from AppUtils, the group id and the item id, along with a
            // template carrying {gid}, {mgid} and {wid} placeholders.
            return ParserUtil.replaceWeBokeUrl("" + AppUtils.getInstance().getGid(), "" + model.getOriginal_weibo_data().getGroupId(), "" + model.getOriginal_weibo_data().getWid(),
                    "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1");

        } else {
            return ParserUtil.replaceWeBokeUrl("" + AppUtils.getInstance().getGid(), "" + model.getGroupId(), "" + model.getWid(),
                    "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1");
        }
    }

    public static String getShareUrl(NewsTopicInfo.DataEntity model) {
        String url;
        if (model.getOriginal_weibo_data() != null) {
            url = ParserUtil.replaceWeBokeUrl("" + AppUtils.getInstance().getGid(), "" + model.getOriginal_weibo_data().getGroupId(), "" + model.getOriginal_weibo_data().getWid(),
                    "http://portal.example/hi/group/{gid}/mgroups.html?pg=/km/mc/detail?gid={gid}^mgid={mgid}^wid={wid}^type=1");
        } else {
            // Without an original item, the link comes from getThird_party, which this branch
            // dereferences without a null check.
            url = model.getThird_party().getLinkUrl();
        }

        return url;
    }

    /**
     * Yields an empty string when neither an original item nor third-party data is present.
     */
    public static String getShareContent(NewsTopicInfo.DataEntity model) {
        StringBuilder builder = new StringBuilder();

        if (model.getOriginal_weibo_data() != null) {
            builder.append(model.getOriginal_weibo_data().getContent());
        } else if (model.getThird_party() != null) {
            builder.append(model.getThird_party().getTitle());
        }
        return builder.toString();
    }

    public static int getShareSourceTypeIcon(NewsTopicInfo.DataEntity model) {
        // Stays 0 when neither source is present; third-party items whose source is
        // group_share_blog get the blog icon, and all others get the post icon.
        int icon = 0;
        if (model.getOriginal_weibo_data() != null) {
            icon = R.mipmap.me_blog_blog;
        } else if (model.getThird_party() != null) {
            if ("group_share_blog".equals(model.getThird_party().getSource())) {
                icon = R.mipmap.me_blog_blog;
            } else {
                icon = R.mipmap.me_post;
            }
        }

        return icon;
    }

    public static String getShareFromTeamInfo(NewsTopicInfo.DataEntity model) {
        String teamInfo;
        // A null model gets the same fixed localized title as an entity with an original item;
        // otherwise getGn is returned.
        if (model == null || model.getOriginal_weibo_data() != null) {
            teamInfo = MyApp.getInstance().getString(R.string.share_title_weishequ);
        } else {
            teamInfo = model.getGn();
        }
        return teamInfo;
    }
}
