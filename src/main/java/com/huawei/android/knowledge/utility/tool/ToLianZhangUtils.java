/*
 * A lazily created singleton holding a list of TeamStyleHolder records (tab id, gid, view style,
 * share flag). Callers fill the list through getGids(); buildTeamStyleHolder only creates a record
 * and does not store it. Each lookup scans the list in order and uses the first holder whose gid
 * matches, and saveConfigrationGids stores isLianZhang's answer for each gid in shared
 * preferences.
 */
package com.huawei.android.knowledge.utility.tool;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.config.Constant;

import java.util.ArrayList;
import java.util.List;

public class ToLianZhangUtils {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ToLianZhangUtils toLianZhang;
    private List<TeamStyleHolder> gids = new ArrayList<TeamStyleHolder>();

    private ToLianZhangUtils() {

    }

    public TeamStyleHolder buildTeamStyleHolder(String tabId, String gId, String viewStyle, boolean isOpenShare) {
        TeamStyleHolder holder = new TeamStyleHolder();
        holder.tabId = tabId;
        holder.gid = gId;
        holder.viewStyle = viewStyle;
        holder.isOpenShare = isOpenShare;
        return holder;
    }

    class TeamStyleHolder {
        private String tabId;
        private String gid;
        private String viewStyle;
        private boolean isOpenShare;
    }

    public static ToLianZhangUtils getInstance() {
        if (toLianZhang == null) {
            toLianZhang = new ToLianZhangUtils();
        }
        return toLianZhang;
    }

    /**
     * 判断 GID 是否是联帐的
     *
     * @return 1 是联帐, 0 不是联帐, -1 未找到该 GID
     */
    public int isLianZhang(String gId) {
        // Gives 1 when the first matching holder has view style "201", or has an invalid view
        // style (null, "", "null") while gId equals the fixed constant. Any other match gives 0,
        // and no match gives -1. Every stored holder needs a non-null gid, since equals is called
        // on it.
        int result = -1;
        for (int i = 0; i < gids.size(); i++) {
            TeamStyleHolder holder = gids.get(i);
            if (holder.gid.equals(gId)) {
                if ("201".equals(holder.viewStyle)
                        || (!StringUtil.checkStringIsValid(holder.viewStyle) && "2031039".equals(gId))) {
                    result = 1;
                } else {
                    result = 0;
                }
                break;
            }
        }
        return result;
    }

    /**
     * Returns "" when no holder has this gid.
     */
    public String getTabId(String gid) {
        String tabId = "";
        for (int i = 0; i < gids.size(); i++) {
            TeamStyleHolder holder = gids.get(i);
            if (holder.gid.equals(gid)) {
                tabId = holder.tabId;
                break;
            }
        }
        return tabId;
    }

    public List<TeamStyleHolder> getGids() {
        return gids;
    }

    public void saveConfigrationGids() {
        // Each gid comes from the list itself, so isLianZhang always finds a holder and the stored
        // value is 1 or 0. A duplicated gid writes the first holder's result again.
        if (!gids.isEmpty()) {
            for (int i = 0; i < gids.size(); i++) {
                String gid = gids.get(i).gid;
                SharePreferenceUtil.putSpIntValue(MyApp.getInstance(), Constant.SPNAME_CONFIGRATION_GIDS, gid,
                        isLianZhang(gid));
            }
        }
    }

    public boolean isOpenShare(String gid) {
        boolean isOpenShare = false;
        // A null gid or an empty list returns false without scanning.
        if (gid != null && !gids.isEmpty()) {
            for (int i = 0; i < gids.size(); i++) {
                TeamStyleHolder holder = gids.get(i);
                if (holder.gid.equals(gid)) {
                    isOpenShare = holder.isOpenShare;
                    break;
                }
            }
        }
        return isOpenShare;
    }

}
