/*
 * Builds user-behaviour event payloads and sends them to the StatService analytics library. The
 * public static strings either pair an event id with a display label, such as FAVORITE with
 * FAVORITECN, or name the card or page an event came from. Callers first build the extra data with
 * getHWAString and then pass it, with an id and a label, to SendHWA. For the VIEWID action with a
 * valid title, getHWAString also writes a browse-history row to the database as well as building
 * JSON.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.module.browserhistory.entity.BrowserEntity;
import com.huawei.android.knowledge.module.browserhistory.util.BrowserDateUtil;
import com.huawei.android.knowledge.module.card.dao.BrowerDbHelper;
import com.huawei.it.hwa.android.mobstat.StatService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户行为相关数据记录
 */
public class HWAUtils {

    public static final String SEND_ASK = "send_ask";
    public static final String SEND_DISCUSS = "send_discuss";

    /**
     * These fields are not final, so any code can reassign them and every later event will then
     * carry the new value.
     */
    public static String MORE = "click_more";
    public static String MORECN = "卡片点击更多";

    public static String SETTOP = "settop";
    public static String SETTOPCN = "卡片置顶";

    public static String CHANGE = "change";
    public static String CHANGECN = "卡片点击换一批";

    public static String ASK = "ask";
    public static String COMMITASK = "commitask";
    public static String ASKCN = "点击进入发求助帖";

    public static String DISCUSS = "discuss";
    public static String COMMITDISCUSS = "commitdiscuss";
    public static String DISCUSSCN = "点击进入发讨论帖";

    public static String COMMITASKCN = "提交发求助贴";
    public static String COMMITDISCUSSCN = "提交发讨论帖";

    public static String DIG = "dig";
    public static String DIGCN = "帖子点赞";

    public static String COMMENT = "comment";
    public static String COMMENTCN = "帖子评论或回复成功";

    public static String FAVORITE = "favorite";
    public static String FAVORITECN = "收藏成功";

    public static String FAVORITEFAIL = "favorite_fail";
    public static String FAVORITEFAILCN = "收藏失败";

    public static String VIEWID = "view";
    public static String VIEWCN = "进入帖子详情";

    public static String SHARE = "share";
    public static String SHARECN = "点击分享按钮";

    public static String REFRESH = "refresh";
    public static String REFRESHCN = "卡片点击刷新";

    public static String CARD = "card_item_click";

    public static String LIST = "card_list_click";

    public static String ESALESHOMEPAGE = "gotoEsalseHomepage";
    public static String ESALESHOMEPAGECN = "进入eSales首页";

    // 广告来自eSales社区首页
    public static String ADVFROMCOMMUNITYHOME = "eSales社区首页";

    // 个人博客详情页
    public static String BLOGDETAIL = "个人博客详情页";

    // 热门新闻详情页
    public static String HOTNEWSDETAIL = "热门新闻详情页";

    public static String TUIJIAN = "推荐卡片";

    // 团队博客详情页
    public static String TEAMBLOGDETAIL = "团队博客详情页";

    // 帖子详情页
    public static String NOTEDETAIL = "帖子详情页";

    // 问题集锦详情
    public static String PROLEMDETAIL = "问题集锦详情";

    // 视频详情
    public static String VEDIODETAIL = "视频详情";
    // 音频详情
    public static String RADIODETAIL = "音频详情";

    // 专家详情页
    public static String ZHUANJIA = "专家详情页";

    // 公告公司文件
    public static String W3FILEDETAIL = "公告公司文件详情";

    // 话题微博详情
    public static String TOPICDDETAIL = "话题微博详情";

    // 浏览历史打开详情
    public static String HISTORY = "浏览历史";

    // 广告来源
    public static String ADVFROM = "广告";

    // 点击广告轮播图
    public static String CLICKADV = "click_adv_banner";
    public static String CLICKADVCN = "点击广告轮播图";

    // 点击首页社区
    public static String CLICKCOMMUNITY = "click_community";

    public static String CLICKCOMMUNITYCN = "首页社区点击";

    // 设为最佳答主
    public static String SETBETTERANNSER = "setgood";
    public static String SETBETTERANNSERCN = "点击设为最佳";

    // 精华讨论帖
    public static String JINGHUADISCUSS = "精华讨论帖";

    // 分享到微信
    public static String SHARETOWX = "分享到微信";

    // 分享到eSales
    public static String SHARETOESALES = "分享到eSales";

    // 打电话
    public static String CALL = "call";
    public static String CALLCN = "打电话";

    // 话题列表
    public static String TOPICLIST = "话题列表";

    // 话题详情列表
    public static String TOPICDDETAILLIST = "话题详情列表";


    // 点击话题标签
    public static String CLICKTOPICSPAN = "clicktopicspan";
    public static String CLICKTOPICSPANCN = "点击话题标签";

    // 原文链接
    public static String CLICKYUANWEN = "原文链接";

    // 点击微社区
    public static String CLICKWSQ = "click_mywsq";
    public static String CLICKWSQCN = "点击我的微社区";

    // 我的社区
    public static String MYWSQ = "我的社区";


    // 点击申请加入
    public static String CLICKSQJR = "click_sqjr";
    public static String CLICKSQJRCN = "点击申请加入";

    // 连长社区
    public static String LIANZHANG = "连长社区";

    // 我的团队
    public static String MYTEAM = "click_myteam";
    public static String MYTEAMCN = "我的团队点击";

    // 进入发帖页面
    public static String GOTOFATIE = "gotosendthread";
    public static String GOTOFATIECN = "进入发帖页面";

    // 提交发帖
    public static String SENDTHREAD = "sendthread";
    public static String SENDTHREADCN = "提交发帖";

    // 点击大v
    public static String CLICKDV = "click_dv_todetail";
    public static String CLICKDACN = "点击大V进入大v详情";

    // 下拉刷新
    public static String PULLDOWNTOREFRESH = "pulldownrefresh";
    public static String PULLDOWNTOREFRESHCN = "下拉刷新";

    // 上拉加载更多
    public static String PULLUPTOLOAD = "pulluploadmore";
    public static String PULLUPTOLOADCN = "上拉加载更多";

    // 首页菜单点击
    public static String MENUSELECT = "menuclick";
    public static String MENUSELECTCN = "首页菜单点击";


    // 退出详情页
    public static String BACK = "exitdetail";
    public static String BACKCN = "退出详情页";

    // 详情页内点击打开文档或视频
    public static String OPENFILE = "openfile";
    public static String OPENVIDEO = "openvideo";
    public static String OPENVIDEOCN = "详情页打开视频";
    public static String OPENFILECN = "详情页内点击打开文档或ppt";
    public static String FULLSCREENPLAY = "fullscreenplay";
    public static String FULLSCREENPLAYCN = "点击全屏播放";

    public static String HALFSCREENPLAY = "halfscreenplay";
    public static String HALFSCREENPLAYCN = "点击半屏播放";

    /**
     * 设置广告来源
     */
    public static void setADVFrom(String flag) {
        // ADVFROM is a single process-wide value, so the source set here applies to every later
        // reader until it is set again.
        ADVFROM = flag;
    }

    /**
     * 组装json数据
     *
     * @param card
     *            所在哪个卡片标题
     * @param type
     *            所属哪个功能
     * @param title
     *            标题
     * @param url
     *            帖子的URL
     * @param id
     *            帖子的id
     * @param action
     *            帖子对应的动作
     * @return json数据结构
     */
    public static String getHWAString(String card, String type, String title, String url, String id, String action) {
        // card, type and title are copied in as given; with org.json, putting a null value leaves
        // that key out of the result.
        JSONObject json = new JSONObject();
        // When url fails StringUtil's validity check, the app's gid is used as the page path
        // instead, and the same value is later stored as the history URL.
        if (!StringUtil.checkStringIsValid(url)) {
            url = AppUtils.getInstance().getGid();
        }
        try {
            // The package name is a fixed literal, not read from the running app.
            json.put("package", "com.huawei.android.knowledge_prod"); // 包名
            json.put("action_type", action); // 对应的动作

            json.put("app", BundleUtils.getAppName()); // 当期应用的名字
            // The role id is read from the "HWAsp" preferences under the key "roleid".
            json.put("roleid", SharePreferenceUtil.getSpStringValue(MyApp.getInstance(), "HWAsp",
                    "roleid")); // 角色ID

            json.put("card", card); // 所属模块
            json.put("type", type); // 帖子属性类型
            json.put("title", title); // 帖子标题
            json.put("page_hierarchy", url); // 帖子的URL
            // The "id" field holds only a fixed text chosen by whether the app is running in
            // English.
            if (MyApp.getInstance().isEnglish()) {
                json.put("id", "come from English language");
            } else {
                json.put("id", "来自中文语言环境");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 数据解析完毕后，将标题保存到数据库
        if (action.equals(VIEWID) && StringUtil.checkStringIsValid(title) && (card != HISTORY) && card != TOPICLIST) {
            // A new database helper is created for each save. The row records the title, current
            // user, page path and gid.
            BrowerDbHelper dbhelper = new BrowerDbHelper(MyApp.getInstance());
            BrowserEntity entity = new BrowserEntity();
            entity.setTitle(title);
            entity.setAccount(MyApp.getInstance().getUserW3id());
            // The timestamp is the current clock, formatted by BrowserDateUtil down to the second.
            entity.setTime(BrowserDateUtil.parseTimeToyyyyMMddHHmmss(System.currentTimeMillis()));
            entity.setUrl(url);
            entity.setGid(AppUtils.getInstance().getGid());
            dbhelper.saveBrowser(entity);
        }

        // The string is returned even if a put threw; any fields after the failing put are then
        // missing.
        return json.toString();
    }

    public static void SendHWA(Context context, String event_id, String extendData, String label) {
        // Passes event_id and label to identify the event, with extendData (usually from
        // getHWAString) attached; the remaining arguments are fixed.
        StatService.onEvent(context, event_id, "1", label, "1", 1, extendData, true);
    }
}
