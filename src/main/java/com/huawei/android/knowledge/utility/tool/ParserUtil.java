package com.huawei.android.knowledge.utility.tool;

import com.huawei.android.knowledge.module.card.entity.CardBigData;
import com.huawei.android.knowledge.module.card.entity.CardDetail;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析服务端返回的卡片数据，并填写 URL 模板。
 * <p>
 * 卡片列表（findCardList，parseCardBigData）是一个 JSON 对象：
 * <pre>
 * {"roleId":"-1", "titleCn":"知识", "titleEn":"Knowledge", "enableHelp":"1", "helpMode":"2", "helpTeamId":"1001",
 *  "manager":"", "targetReader":"", "totalCount":1, "menuShow":true,
 *  "items":[{"cardId":"11", "roleId":"-1", "viewStyle":"108", "position":9, "cardTitleCn":"热门博客",
 *            "dataService":"...?gid=1001&", "paramMapper":"{\"type\":2,\"page\":\"page\"}", "listPageRows":"10",
 *            "desc":"1", "result":[{"id":"1","title":"..."}]}],
 *  "teams":[{"gid":"1001", "tabId":"21", "viewStyle":"201", "isOpenShare":true}]}
 * </pre>
 * items 的每一项是一张卡片（parseDetail），键名与 CardDetail 的字段名相同；缺少的字符串字段为 ""。
 * "result" 是卡片自带的数据，可以是 JSON 数组，也可以是装着 JSON 的字符串，都以 JSON 文本存入 CardDetail。
 * "teams" 是团队配置（可无）：记入 ToLianZhangUtils 并保存到 SharedPreferences（viewStyle 为 201 的是联掌样式，
 * tabId 是团队首页的卡片列表 id）。
 * <p>
 * 卡片条目（findCardsByCid 的返回，以及卡片的 result，parseResult）是条目对象的 JSON 数组：
 * <pre>
 * [{"id":"1", "title":"...", "imgData":[{"pic":"..."}]}, {"id":"2", "title":"..."}]
 * </pre>
 * 每个条目成为一个 Map（对象为 LinkedHashMap，数组为 ArrayList，数字为 Integer/Long/Double）。
 * <p>
 * 分页描述（CardDetail.paramMapper，parsePageMapper / pagedirection / getPagerType）是 JSON 对象：
 * <pre>
 * {"type":2, "page":"page"}                            按页码翻页：下拉取第 1 页（替换列表），上拉取第 n 页（追加）
 * {"type":1, "key":"id", "up":"sinceId", "down":"maxId"} 按条目翻页：下拉带第一条的 key 取更新的条目（插到前面），
 *                                                      上拉带最后一条的 key 取更早的条目（追加）
 * </pre>
 * 筛选分类（CardDetail.ftypeArray，parseFilter）是 JSON 数组：[{"typeId":"3","name":"案例"}]。
 */
public class ParserUtil {

    /**
     * 从 dataService 中取 gid
     */
    public static final String REG_GID = "gid=(\\d+)";
    /**
     * 从 dataService 中取 ftype
     */
    public static final String REG_FTYPE = "ftype=([^&]*)";

    /**
     * 按条目翻页：新数据插到前面，更多数据追加在后面
     */
    public static final int PAGER_TYPE_DIRECTION = 1;
    /**
     * 按页码翻页：刷新替换列表，更多数据去重后追加
     */
    public static final int PAGER_TYPE_PAGE = 2;

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 解析卡片列表
     *
     * @param appId   请求的列表 id（仅用于日志）
     * @param json    服务端返回的卡片列表
     * @param reserved 未使用，调用方传 null
     * @return 解析失败时返回 null
     */
    public static CardBigData parseCardBigData(String appId, String json, Object reserved) {
        try {
            JSONObject object = new JSONObject(json);
            CardBigData data = new CardBigData();
            data.setRoleId(object.optString("roleId"));
            data.setTitleCn(object.optString("titleCn"));
            data.setTitleEn(object.optString("titleEn"));
            data.setEnableHelp(object.optString("enableHelp"));
            data.setHelpMode(object.optString("helpMode"));
            data.setHelpTeamId(object.optString("helpTeamId"));
            data.setManager(object.optString("manager"));
            data.setTargetReader(object.optString("targetReader"));
            data.setTotalCount(object.optInt("totalCount"));
            data.setMenuShow(object.optBoolean("menuShow"));
            JSONArray items = object.optJSONArray("items");
            if (items != null) {
                List<CardDetail> details = new ArrayList<CardDetail>();
                for (int i = 0; i < items.length(); i++) {
                    details.add(parseDetail(items.getJSONObject(i)));
                }
                data.setItems(details);
            }
            saveTeams(object.optJSONArray("teams"));
            return data;
        } catch (Exception e) {
            SearchLog.e("ParserUtil", "parseCardBigData " + appId + " failed: " + e);
            return null;
        }
    }

    /**
     * 团队配置记入 ToLianZhangUtils（已有的 gid 不重复加入），并保存每个 gid 的样式
     */
    private static void saveTeams(JSONArray teams) throws JSONException {
        if (teams == null) {
            return;
        }
        ToLianZhangUtils utils = ToLianZhangUtils.getInstance();
        for (int i = 0; i < teams.length(); i++) {
            JSONObject team = teams.getJSONObject(i);
            String gid = team.optString("gid");
            if (StringUtil.checkStringIsValid(gid) && utils.isLianZhang(gid) == -1) {
                utils.getGids().add(utils.buildTeamStyleHolder(team.optString("tabId"), gid,
                        team.optString("viewStyle"), team.optBoolean("isOpenShare")));
            }
        }
        utils.saveConfigrationGids();
    }

    /**
     * 解析一张卡片，键名与 CardDetail 的字段名相同
     */
    public static CardDetail parseDetail(JSONObject object) {
        CardDetail detail = new CardDetail();
        detail.setAddress(object.optString("address"));
        detail.setAdvHeight(object.optInt("advHeight"));
        detail.setRoleId(object.optString("roleId"));
        detail.setCardId(object.optString("cardId"));
        detail.setCardImageUrl(object.optString("cardImageUrl"));
        detail.setCardTitleCn(object.optString("cardTitleCn"));
        detail.setCardTitleEn(object.optString("cardTitleEn"));
        detail.setDataService(object.optString("dataService"));
        detail.setDesc(object.optString("desc"));
        detail.setDetailService(object.optString("detailService"));
        detail.setExchangeFlag(object.optString("exchangeFlag"));
        detail.setHomePageNumber(object.optString("homePageNumber"));
        detail.setIndex(object.optString("index"));
        detail.setIsAdv(object.optString("isAdv"));
        detail.setTop(object.optBoolean("isTop"));
        detail.setListPageRows(object.optString("listPageRows"));
        detail.setMoreFlag(object.optString("moreFlag"));
        detail.setRefreshFlag(object.optString("refreshFlag"));
        detail.setShowNumber(object.optString("showNumber"));
        detail.setSortRule(object.optString("sortRule"));
        detail.setSortStyle(object.optString("sortStyle"));
        detail.setTopFlag(object.optString("topFlag"));
        detail.setViewStyle(object.optString("viewStyle"));
        // 数组、对象或字符串都以 JSON 文本保存
        detail.setResult(object.optString("result"));
        detail.setPosition(object.optInt("position"));
        detail.setGid(object.optString("gid"));
        detail.setColor(object.optString("color"));
        detail.setIcon(object.optString("icon"));
        detail.setTitle(object.optString("title"));
        detail.setSubTitle(object.optString("subTitle"));
        detail.setForwardType(object.optInt("forwardType"));
        detail.setCardListId(object.optInt("cardListId"));
        detail.setParamMapper(object.optString("paramMapper"));
        detail.setTabId(object.optString("tabId"));
        detail.setDetailType(object.optString("detailType"));
        detail.setSynTime(object.optString("synTime"));
        detail.setSynchMenuFlag(object.optString("synchMenuFlag"));
        detail.setDisplay(object.optString("display"));
        detail.setShowFType(object.optString("showFType"));
        detail.setFtypeArray(object.optString("ftypeArray"));
        detail.setRecommendNewDataParam(object.optString("recommendNewDataParam"));
        return detail;
    }

    /**
     * 解析条目数组
     *
     * @return ArrayList；解析失败时返回 null
     */
    public static List<Map<String, Object>> parseResult(String json) {
        try {
            return MAPPER.readValue(json, new TypeReference<ArrayList<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            SearchLog.e("ParserUtil", "parseResult failed: " + e);
            return null;
        }
    }

    /**
     * 同 parseResult
     */
    public static List<Map<String, Object>> parseResultArray(String json) {
        return parseResult(json);
    }

    /**
     * 解析一个条目
     *
     * @return 可修改的 Map；解析失败时返回 null
     */
    public static Map<String, Object> parseItemResult(String json) {
        try {
            return MAPPER.readValue(json, new TypeReference<LinkedHashMap<String, Object>>() {
            });
        } catch (Exception e) {
            SearchLog.e("ParserUtil", "parseItemResult failed: " + e);
            return null;
        }
    }

    /**
     * 解析分页描述
     *
     * @return 为空时返回 null
     */
    public static Map<String, Object> parsePageMapper(String pageMapper)
            throws JsonParseException, JsonMappingException, IOException {
        if (!StringUtil.checkStringIsValid(pageMapper)) {
            return null;
        }
        return MAPPER.readValue(pageMapper, new TypeReference<LinkedHashMap<String, Object>>() {
        });
    }

    /**
     * @return PAGER_TYPE_DIRECTION 或 PAGER_TYPE_PAGE；没有分页描述时返回 0
     */
    public static int getPagerType(Map<String, Object> pageMapper) {
        return MapUtil.getInt(pageMapper, "type");
    }

    /**
     * 按分页描述把翻页参数填进 params
     *
     * @param models     当前列表
     * @param pageMapper 分页描述
     * @param params     请求参数，翻页参数加在这里
     * @param loadMore   true 为上拉加载更多，false 为下拉刷新（或首次加载）
     * @param page       加载更多时要取的页码
     * @param num        每页条数，用来判断还有没有下一页
     * @return false 表示无法翻页，不应发请求
     */
    public static boolean pagedirection(List<Map<String, Object>> models, Map<String, Object> pageMapper,
            Map<String, String> params, boolean loadMore, int page, String num) {
        int size = models == null ? 0 : models.size();
        switch (getPagerType(pageMapper)) {
            case PAGER_TYPE_DIRECTION:
                if (size == 0) {
                    // 没有条目时只能取第一页
                    return !loadMore;
                }
                Map<String, Object> edge = loadMore ? models.get(size - 1) : models.get(0);
                params.put(MapUtil.getString(pageMapper, loadMore ? "down" : "up"),
                        MapUtil.getString(edge, MapUtil.getString(pageMapper, "key")));
                return true;
            case PAGER_TYPE_PAGE:
                params.put(MapUtil.getString(pageMapper, "page"), String.valueOf(loadMore ? page : 1));
                int rows = 0;
                try {
                    rows = Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // 已有条目不满 page - 1 页，说明上一页就是最后一页
                return !loadMore || rows <= 0 || size >= (page - 1) * rows;
            default:
                return false;
        }
    }

    /**
     * 解析筛选分类
     *
     * @return "name" 与 "typeId" 两个按下标对应的数组；解析失败时返回 null
     */
    public static Map<String, String[]> parseFilter(String ftypeArray) {
        try {
            JSONArray array = new JSONArray(ftypeArray);
            String[] names = new String[array.length()];
            String[] typeIds = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                names[i] = object.optString("name");
                typeIds[i] = object.optString("typeId");
            }
            Map<String, String[]> result = new HashMap<String, String[]>();
            result.put("name", names);
            result.put("typeId", typeIds);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 取 text 中第一个匹配 reg 的值（第一个分组，去掉结尾的 "&"）
     *
     * @return 没有匹配时返回 ""
     */
    public static String parseValueByKey(String reg, String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(reg).matcher(text);
        if (!matcher.find()) {
            return "";
        }
        return matcher.group(matcher.groupCount() > 0 ? 1 : 0).replace("&", "");
    }

    /**
     * 填写 {id}
     */
    public static String replaceId(String id, String url) {
        return url.replace("{id}", id);
    }

    /**
     * 填写 {f_id}
     */
    public static String replaceFId(String fid, String url) {
        return url.replace("{f_id}", fid);
    }

    /**
     * 填写 {tid}
     */
    public static String replaceTid(String tid, String url) {
        return url.replace("{tid}", tid);
    }

    /**
     * 填写 {blogID}
     */
    public static String replaceBlogId(String blogId, String url) {
        return url.replace("{blogID}", blogId);
    }

    /**
     * 填写 {gid} 和 {topicId}
     */
    public static String replaceGidAndTid(String gid, String tid, String url) {
        return url.replace("{gid}", gid).replace("{topicId}", tid);
    }

    /**
     * 填写 {gid} 和 {blogID}
     */
    public static String replaceGidAndBlogid(String gid, String blogId, String url) {
        return url.replace("{gid}", gid).replace("{blogID}", blogId);
    }

    /**
     * 微博（话题）地址：填写 {gid}、{mgid}（社区 id）和 {wid}（话题 id）；没有 gid（宿主未设置）时填空
     */
    public static String replaceWeBokeUrl(String gid, String mgid, String wid, String url) {
        return url.replace("{gid}", gid == null ? "" : gid).replace("{mgid}", mgid).replace("{wid}", wid);
    }

    /**
     * 用 value 替换 url 中的 key
     */
    public static String replaceByRec(String value, String url, String key) {
        return url.replace(key, value);
    }

    /**
     * 团队视频地址
     *
     * @param ivideoResId 视频资源 id，填 {f_id}
     * @param gid         团队 id，填 {gid}
     * @param entityId    帖子/博客 id，填 {id}
     * @param id          视频条目 id，填 {mapID}
     * @param type        填 {type}
     * @param module      填 {module}
     * @param digcount    点赞数，填 {digcount}
     * @param title       标题，填 {title}
     */
    public static String replaceVideo(String ivideoResId, String gid, String entityId, String id, String type,
            String module, String digcount, String title, String url) {
        return url.replace("{f_id}", ivideoResId).replace("{gid}", gid).replace("{id}", entityId)
                .replace("{mapID}", id).replace("{type}", type).replace("{module}", module)
                .replace("{digcount}", digcount).replace("{title}", title);
    }
}
