/*
 * Maps a CardDetail to the list fragment that shows it, picking the class by forward type and then
 * by view style parsed as an integer. The chosen fragment then receives the card's role id, card
 * id, data service, gid, page mapper, page size, title and results. If no class is picked, because
 * nothing matches, the view style is not numeric or an exception is thrown first, a
 * FragmentBuliding is returned with none of these fields set, so the method never returns null.
 */
package com.huawei.android.knowledge.utility.tool;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.module.ask.ui.DiscussListAddPicFragment;
import com.huawei.android.knowledge.module.ask.ui.TopicAddPicFragment;
import com.huawei.android.knowledge.module.base.ui.BaseListFragment;
import com.huawei.android.knowledge.module.card.entity.CardDetail;
import com.huawei.android.knowledge.module.expo.FragmentBuliding;
import com.huawei.android.knowledge.module.gtsteamblogs.fragment.GTSTeamBlogListAddPicFragment;
import com.huawei.android.knowledge.module.gtsteamblogs.fragment.GTSTeamBlogListFragment;
import com.huawei.android.knowledge.module.integration.CardMainFragment;
import com.huawei.android.knowledge.module.problemsets.fragment.ProblemsetsFragment;
import com.huawei.android.knowledge.module.safewebview.fragment.SafeWebViewListFragment;
import com.huawei.android.knowledge.module.team.fragment.TeamDrawingWirelessFragment;
import com.huawei.android.knowledge.module.team.fragment.TeamHotFragment;
import com.huawei.android.knowledge.module.video.ui.RadioFragment;
import com.huawei.android.knowledge.module.video.ui.Video3MSFragment;
import com.huawei.android.knowledge.module.w3file.fragment.W3FileListFragment;

public class TabListUtil {

    public static BaseListFragment getFragment(CardDetail itemDetail) {
        BaseListFragment fragment = null;
        // The catch absorbs NumberFormatException from a null or non-numeric view style, and a
        // NullPointerException from a null itemDetail, leaving fragment null. An exception thrown
        // after a fragment was created keeps that fragment, and it is still configured below.
        try {
            // Only forward types 4 and 2 lead to a fragment; every other value ends in the
            // fallback.
            switch (itemDetail.getForwardType()) {
                case 4:
                    switch (Integer.parseInt(itemDetail.getViewStyle())) {
                        case 206:
                            fragment = new DiscussListAddPicFragment();
                            break;
                        case 901:
                            fragment = new CardMainFragment();
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (Integer.parseInt(itemDetail.getViewStyle())) {
                        case 204:
                            fragment = new ProblemsetsFragment();
                            break;
                        case 2066:
                            fragment = new TopicAddPicFragment();
                            break;
                        case 202:
                            fragment = new W3FileListFragment();
                            break;
                        case 110:
                            fragment = new GTSTeamBlogListFragment();
                            break;
                        case 103:
                            fragment = new GTSTeamBlogListAddPicFragment();
                            break;
                        case 303:
                            fragment = new RadioFragment();
                            break;
                        case 304:
                            fragment = new Video3MSFragment();
                            break;
                        case 101:
                            fragment = new TeamDrawingWirelessFragment();
                            break;
                        case 106:
                            fragment = new TeamHotFragment();
                            break;
                        case 501:
                            fragment = new SafeWebViewListFragment();
                            // The placeholders {cardId}, {homeKey} (filled with the role id),
                            // {gid} and {lang} are replaced only when all four values are
                            // non-null. Otherwise the raw address, possibly null, is passed on.
                            // For example, "x?c={cardId}&l={lang}" with card id "7" in English
                            // becomes "x?c=7&l=en".
                            String dataUrl = itemDetail.getAddress();
                            String cardId = itemDetail.getCardId();
                            String rid = itemDetail.getRoleId();
                            String gid = itemDetail.getGid();
                            if (dataUrl != null && cardId != null && rid != null && gid != null) {
                                dataUrl = dataUrl.replace("{cardId}", cardId).replace("{homeKey}", rid).replace
                                        ("{gid}", gid)
                                        .replace("{lang}", MyApp.getInstance().isEnglish() ? "en" : "cn");
                            }
                            ((SafeWebViewListFragment) fragment).setDataUrl(dataUrl);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {

        }
        // Doing this after the switch gives every chosen fragment the same card fields from one
        // place.
        if (fragment != null) {
            fragment.setRoleId(itemDetail.getRoleId());
            fragment.setCardId(itemDetail.getCardId());
            fragment.setDataService(itemDetail.getDataService());
            fragment.setGid(itemDetail.getGid());
            fragment.setPageMapperStr(itemDetail.getParamMapper());
            fragment.setPerPageNum(itemDetail.getListPageRows());
            fragment.setTitle(itemDetail.getTitle());
            fragment.setResults(itemDetail.getResult());
        }else {
            fragment = new FragmentBuliding();
        }
        return fragment;
    }


}
