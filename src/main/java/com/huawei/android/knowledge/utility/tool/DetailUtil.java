/*
 * Turns a link into an Intent for the matching detail screen, and starts that screen unless the
 * caller's source is a collection list or, in the three-argument overload, browser history.
 * gotoDetail unwraps and URL-decodes the link, parses it as a URL, then tests path and host
 * patterns in a fixed order, so the first match picks the Activity and its extras. Links that
 * match nothing are handed to SafeBrowserUtil. isMatcher leaves its match in the static resultStr,
 * and each branch reads it right after the isMatcher call in its own condition. The remaining
 * helpers map ModelFlag values to a source name and an int, map ints back to Activity classes, and
 * use a per-gid int in shared preferences to fetch team configuration or choose a team home
 * screen.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.knowledge.Logic;
import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.config.Constant;
import com.huawei.android.knowledge.config.ModelFlag;
import com.huawei.android.knowledge.module.TeamPageIndex;
import com.huawei.android.knowledge.module.detail.ui.BBSDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.BlogDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.LocalTopicDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.NoteDetailActivity;
import com.huawei.android.knowledge.module.detail.ui.WebDetailActivity;
import com.huawei.android.knowledge.module.gtsteamblogs.ui.GTSTeamBlogsDetailActivity;
import com.huawei.android.knowledge.module.integration.LianZhangActivity;
import com.huawei.android.knowledge.module.problemsets.ui.ProblemSetsDetailsActivity;
import com.huawei.android.knowledge.module.team.ui.TeamMythosActivity;
import com.huawei.android.knowledge.module.video.ui.Video3MSDetailActivity;
import com.huawei.android.knowledge.module.video.ui.VideoDetailActivity;
import com.huawei.android.knowledge.module.w3file.ui.W3FileDetail;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**************************************************************************
 * [Description]
 *  此处对mcloud 帖子详情，通知公告，团队百科等几个页面较多，统一写一下
 ***************************************************************************/
public class DetailUtil {
    /**
     * Holds the text of the most recent successful isMatcher find. It is shared by every call and
     * is not cleared when a find fails, so it is only meaningful right after isMatcher returns
     * true.
     */
    private static  String resultStr = null;
    /**
     * The literal followed by the decimal String.hashCode of the same literal. String.hashCode is
     * fixed by the language, so the key is identical on every run. gotoDetail looks for patern_key
     * + "=" as the last query parameter to choose the thread target, and cuts titles before
     * "&patern_key".
     */
    public static final String patern_key = "patern_key"
            + "patern_key".hashCode();

    // 查找匹配项，找到时把匹配内容存入 resultStr
    private static boolean isMatcher(String regex, String str) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        boolean flag = m.find();
        if(flag) {
            // When no match is found, resultStr keeps whatever an earlier call stored.
            resultStr = m.group();
        }
        return flag;
    }

    // 判断链接的主机是否属于 azurewebsites.net 或 chinacloudsites.cn
    private static boolean isWebDetailHost(String url) {
        String host;
        try {
            // Text that java.net.URL rejects, such as a string without a protocol, gives false
            // instead of an exception.
            host = new URL(url).getHost();
        } catch(MalformedURLException e) {
            return false;
        }
        if(host == null) {
            return false;
        }
        // Locale.ROOT keeps the lowercasing independent of the device language, so characters such
        // as 'I' are not mapped by locale-specific rules.
        host = host.toLowerCase(Locale.ROOT);
        // Accepts the bare domain or any subdomain. The suffix check includes the leading dot, so
        // "app.azurewebsites.net" matches but "myazurewebsites.net" does not.
        return host.equals("azurewebsites.net")
                || host.endsWith(".azurewebsites.net")
                || host.equals("chinacloudsites.cn")
                || host.endsWith(".chinacloudsites.cn");
    }

    // 按链接中的 flag 取详情页面，无法解析或没有对应页面时使用 NoteDetailActivity
    private static Class<?> getThreadClass(String flag) {
        try {
            // Examples: "2" gives BBSDetailActivity; "9" maps to null in getModucleClass and falls
            // back to NoteDetailActivity; "abc" throws NumberFormatException and also gives
            // NoteDetailActivity.
            Class<?> cls = getModucleClass(Integer.parseInt(flag));
            return cls != null ? cls : NoteDetailActivity.class;
        } catch(NumberFormatException e) {
            return NoteDetailActivity.class;
        }
    }

    /**
     * 根据链接解析出对应的详情页面，需要时直接启动
     * 
     * @param str 启动来源
     * @param item 链接
     * @param mContext
     * @return 对应的 Intent，链接无法解析时返回 null
     */
    public static Intent gotoDetail(String str, String item,
            Context mContext) {
        // Both extras are set before item is unwrapped or decoded, so KEY_DELETED_FLAG carries the
        // link exactly as the caller passed it.
        Intent intent = new Intent();
        intent.putExtra(Constant.APP.KEY_START_FROM, str);
        intent.putExtra(Constant.APP.KEY_DELETED_FLAG, item);

        if(item != null && item.contains("url=")) {
            item = item.substring(item.indexOf("url="));
            item = item.replace("url=", "");
        }
        String path = null;
        String query = null;
        try {
            // Decoding turns %XX sequences into characters and '+' into a space, so every later
            // pattern and substring runs on the decoded text. UTF-8 is a charset every Java
            // platform must support, so the UnsupportedEncodingException path is not expected to
            // run.
            item = URLDecoder.decode(item, "UTF-8");
            // getPath excludes the host, and getQuery returns null when there is no '?'. Text that
            // is not a valid URL ends the method with null, and no screen is started.
            URL urls = new URL(item);
            path = urls.getPath();
            query = urls.getQuery();
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch(MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        // When the caller is the collection list or browser history, the Intent is built and
        // returned but not started, which leaves the launch to the caller.
        boolean isFirtStart = true;
        if(Constant.APP.START_FROM_MCLOUD_LIST_COLLECTION.equals(str)
                || Constant.APP.START_FROM_BROWSER_HISTORY.equals(str)) {
            isFirtStart = false;
        }
        // w3相关链接 跳到新的详情页面
        if(path.startsWith("/info/cn/doc/viewDoc.do") && item.contains("did=")) {
            // The id runs from the first "did=" to the next '&' or the end. For example,
            // "did=123456&x=1" gives "123456". A link without "did=" is handled as any other link.
            String ida = item.split("did=")[1].split("&")[0];
            intent.putExtra("id", ida);
            intent.setClass(mContext, W3FileDetail.class);
            if(isFirtStart) {
               mContext.startActivity(intent);
            }
        } // 团队百科，取出gid，格式为 hi/group/{gid}/blog_{blogid}
        else if(path.startsWith("/hi/group/") && path.contains("blog_")
                && isMatcher("hi/group/\\d*/\\w*_\\d*", item)) {
            // resultStr was set by the isMatcher call in this branch's condition. For example,
            // "hi/group/12/blog_34" becomes "12/blog_34", giving gid "12" and blogid "34". The \d*
            // in the pattern also accepts an empty gid.
            resultStr = resultStr.replace("hi/group/", "");
            String gid = resultStr.split("/")[0];
            String blogid = resultStr.split("/")[1];
            blogid = blogid.substring(blogid.indexOf("_") + 1);
            // 判断是动态 或者是视频
            if(item.contains("f_id=")) {
                // Each value below comes from the first match of its pattern anywhere in the
                // decoded item, not only from the query. A key that is missing leaves its extra
                // unset, and a key with no digits sets it to an empty string.
                intent.setClass(mContext, Video3MSDetailActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("blogID", blogid);
                Pattern p = Pattern.compile("f_id=\\d*");
                Matcher m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("fid", m.group().replace("f_id=", ""));
                }

                p = Pattern.compile("mapId=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("mapId", m.group().replace("mapId=", ""));
                }
                p = Pattern.compile("type=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("dataType", m.group().replace("type=", ""));
                }
                // The group blog branch marks the video with "2", and the group thread branch
                // below uses "1".
                intent.putExtra("modouleType", "2");
                p = Pattern.compile("digcount=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("digCount", m.group()
                            .replace("digcount=", ""));
                }

                // The title is everything after the first "&title=" up to the end, cut before
                // "&patern_key" when present. Because item was already decoded, the title is plain
                // text. For example, "&title=abc&" followed by patern_key and "=3" gives "abc".
                int index = item.indexOf("&title=");
                if(index != -1) {
                    String title = item.substring(index
                            + "&title=".length());
                    if(title.contains("&patern_key")) {
                        title = title.substring(0, title
                                .indexOf("&patern_key"));
                    }
                    intent.putExtra("title", title);
                }
                if(isFirtStart) {
                    // Video screens are opened through BundleUtils, while the other branches call
                    // startActivity directly.
                    BundleUtils.openActivityWithConfigurationChange(
                            mContext, intent);
                }
            } else {
                intent.setClass(mContext, GTSTeamBlogsDetailActivity.class);
                intent.putExtra(Constant.APP.BLOGID, blogid);
                intent.putExtra(Constant.APP.GID, gid);
                // Only this branch sets FLAG_ACTIVITY_NEW_TASK. Android needs this flag when an
                // Activity is started from a Context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(isFirtStart) {
                    mContext.startActivity(intent);
                }
            }
        } else if(path.startsWith("/hi/group/") && path.contains("thread_")
                && isMatcher("hi/group/\\d*/thread_\\d+", item)) {

            // The thread pattern needs at least one digit after "thread_". For example,
            // "hi/group/5/thread_88" gives gid "5" and topicId "88". TOPICID and GID are added
            // before the f_id check, so both the video target and the note target receive them.
            resultStr = resultStr.replace("hi/group/", "");
            String gid = resultStr.split("/")[0];
            String topicId = resultStr.split("/")[1];
            topicId = topicId.substring(topicId.indexOf("_") + 1);
            intent.putExtra(Constant.APP.TOPICID, topicId);
            intent.putExtra(Constant.APP.GID, gid);
            if(item.contains("f_id=")) {
                intent.setClass(mContext, Video3MSDetailActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("blogID", topicId);
                Pattern p = Pattern.compile("f_id=\\d*");
                Matcher m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("fid", m.group().replace("f_id=", ""));
                }

                p = Pattern.compile("mapId=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("mapId", m.group().replace("mapId=", ""));
                }
                p = Pattern.compile("type=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("dataType", m.group().replace("type=", ""));
                }
                intent.putExtra("modouleType", "1");
                p = Pattern.compile("digcount=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("digCount", m.group()
                            .replace("digcount=", ""));
                }

                int index = item.indexOf("&title=");
                if(index != -1) {
                    String title = item.substring(index
                            + "&title=".length());
                    if(title.contains("&patern_key")) {
                        title = title.substring(0, title
                                .indexOf("&patern_key"));
                    }
                    intent.putExtra("title", title);
                }
                if(isFirtStart) {
                    BundleUtils.openActivityWithConfigurationChange(
                            mContext, intent);
                }
            } else {
                // Without f_id, the target comes from the last '&'-separated query part when that
                // part holds "<patern_key>=<flag>", and getModucleClass maps the flag. A flag that
                // does not parse as an integer or has no mapping, like every other case, uses
                // NoteDetailActivity.
                if(!StringUtil.isEmpty(query) && query.contains((patern_key + "="))) {
                    String[] tempStr = query.split("&");
                    if(tempStr != null && tempStr.length > 0
                            && tempStr[tempStr.length - 1]
                                    .contains((patern_key + "="))) {
                        // replaceAll removes the key and its '=' and leaves the flag. For example,
                        // a last part of patern_key followed by "=3" gives "3", which maps to
                        // BlogDetailActivity.
                        intent.setClass(mContext, getThreadClass(tempStr[tempStr.length - 1]
                                        .replaceAll((patern_key + "="), "")));
                    } else {
                        intent.setClass(mContext, NoteDetailActivity.class);
                    }
                } else {
                    intent.setClass(mContext, NoteDetailActivity.class);
                }
                if(isFirtStart) {
                    mContext.startActivity(intent);
                }
            }
        }
        else if(path.startsWith("/mm/video/videoMaintain.do")) {
            // A link with gid= opens Video3MSDetailActivity. Here tid feeds blogID and module
            // feeds modouleType. Unlike the group branches, the title is kept up to the end of the
            // link and is not cut at "&patern_key".
            if(item.contains("gid=")) {
                intent.setClass(mContext, Video3MSDetailActivity.class);
                Pattern p = Pattern.compile("f_id=\\d*");
                Matcher m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("fid", m.group().replace("f_id=", ""));
                }

                p = Pattern.compile("gid=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("gid", m.group().replace("gid=", ""));
                }

                p = Pattern.compile("tid=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("blogID", m.group().replace("tid=", ""));
                }

                p = Pattern.compile("mapId=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("mapId", m.group().replace("mapId=", ""));
                }

                p = Pattern.compile("type=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("dataType", m.group().replace("type=", ""));
                }

                p = Pattern.compile("module=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("modouleType", m.group()
                            .replace("module=", ""));
                }

                p = Pattern.compile("digcount=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("digCount", m.group()
                            .replace("digcount=", ""));
                }

                int index = item.indexOf("&title=");
                if(index != -1) {
                    intent.putExtra("title", item.substring(index
                            + "&title=".length()));
                }
            } else if(isMatcher("f_id=\\d*", item)) {
                // Without gid=, only an f_id= match selects VideoDetailActivity, and resultStr
                // holds that match. For example, "f_id=77" gives fid "77".
                intent.setClass(mContext, VideoDetailActivity.class);
                intent.putExtra("fid", resultStr.replace("f_id=", ""));
            }
            // This start covers both sub-cases of the video path branch.
            if(isFirtStart) {
                BundleUtils.openActivityWithConfigurationChange(mContext,
                        intent);
            }
        } else if(path.startsWith("/hi/bbs/") && isMatcher("hi/bbs/\\d*", item)) {
            // For example, "hi/bbs/42" gives TID "42". The \d* in the pattern also accepts
            // "hi/bbs/" with no digits, which gives an empty TID.
            intent.setClass(mContext, BBSDetailActivity.class);
            intent.putExtra(Constant.APP.TID, resultStr.replace("hi/bbs/", ""));
            if(isFirtStart) {
                mContext.startActivity(intent);
            }
        } else if((path.startsWith("/hi/blog/") || path
                .startsWith("//hi/blog/"))
                && isMatcher("hi/blog/\\d*_\\d*", item)) {
            // A path written with a doubled leading slash is also accepted. For "hi/blog/7_99",
            // resultStr becomes "7_99" and only the part after '_' ("99") is used as BLOGID, so
            // the first number is dropped.
            resultStr = resultStr.replace("hi/blog/", "");
            intent.setClass(mContext, BlogDetailActivity.class);
            intent.putExtra(Constant.APP.BLOGID, resultStr.split("_")[1]);
            if(isFirtStart) {
               mContext.startActivity(intent);
            }
        } else if(isWebDetailHost(item)) {
            // The decoded link is passed whole as "url", because the host check already chose this
            // screen.
            intent.setClass(mContext, WebDetailActivity.class);
            intent.putExtra("url", item);
            if(isFirtStart) {
                BundleUtils.openActivityWithConfigurationChange(mContext,
                        intent);
            }
        } else if(item.contains("wid") && item.contains("mgid")){
            // Two layouts are read: one uses '^' separators and one uses '&' separators, in the
            // order gid, mgid, wid, type. For example, "gid=1^mgid=2^wid=3^type=4" gives mgid "2",
            // wid "3" and gid "1". indexOf("gid=") finds the first occurrence, so gid= must come
            // before mgid=; otherwise it finds the one inside "mgid=".
            String mgid = "";
            String wid = "";
            String gid = "";
            if(item.contains("^wid") && item.contains("^type") && item.contains("^mgid=")) {
                mgid = item.substring(item.indexOf("mgid=") + 5, item.indexOf("^wid"));
                wid = item.substring(item.indexOf("wid=") + 4, item.indexOf("^type"));
                gid = item.substring(item.indexOf("gid=") + 4, item.indexOf("^mgid="));
            }

            // When the '^' separators are missing or the mgid read with them fails
            // checkStringIsValid, all three values are read again using '&' separators.
            if (!StringUtil.checkStringIsValid(mgid)) {
                // For example, "gid=1&mgid=2&wid=3&type=4" gives the same three values as the '^'
                // example. If "&wid", "&type" or "&mgid=" is absent, indexOf returns -1 and
                // substring throws StringIndexOutOfBoundsException.
                mgid = item.substring(item.indexOf("mgid=") + 5, item.indexOf("&wid"));
                wid = item.substring(item.indexOf("wid=") + 4, item.indexOf("&type"));
                gid = item.substring(item.indexOf("gid=") + 4, item.indexOf("&mgid="));
            }

            intent.setClass(mContext, LocalTopicDetailActivity.class);
            intent.putExtra("communityId", mgid);
            intent.putExtra("topicId", wid);
            intent.putExtra("gid", gid);
            if(isFirtStart) {
                mContext.startActivity(intent);
            }
        } else {
            // The Intent built above, with its extras, is replaced by whatever openSafeBrowser
            // returns. That return value is what gotoDetail gives back.
            intent = SafeBrowserUtil.openSafeBrowser(mContext, item,
                    isFirtStart);
        }
        return intent;
    }

    /**
     * 根据链接解析出对应的详情页面，需要时直接启动
     * 
     * @param str 启动来源
     * @param item 链接
     * @param mContext
     * @param needHead 安全浏览器使用
     * @return 对应的 Intent，链接无法解析时返回 null
     */
    public static Intent gotoDetail(String str, String item,
            Context mContext,Boolean needHead) {
        // Works like the three-argument gotoDetail, with two differences: only the collection-list
        // source suppresses the start, and the fallback passes needHead on to SafeBrowserUtil.
        Intent intent = new Intent();
        intent.putExtra(Constant.APP.KEY_START_FROM, str);
        intent.putExtra(Constant.APP.KEY_DELETED_FLAG, item);

        if(item != null && item.contains("url=")) {
            item = item.substring(item.indexOf("url="));
            item = item.replace("url=", "");
        }
        String path = null;
        String query = null;
        try {
            item = URLDecoder.decode(item, "UTF-8");
            URL urls = new URL(item);
            path = urls.getPath();
            query = urls.getQuery();
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch(MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        boolean isFirtStart = true;
        // Unlike the other overload, a start from browser history still opens the screen here.
        if(Constant.APP.START_FROM_MCLOUD_LIST_COLLECTION.equals(str)) {
            isFirtStart = false;
        }
        // w3相关链接 跳到新的详情页面
        if(path.startsWith("/info/cn/doc/viewDoc.do") && item.contains("did=")) {
            // The id runs from the first "did=" to the next '&' or the end, as in the other
            // overload.
            String ida = item.split("did=")[1].split("&")[0];
            intent.putExtra("id", ida);
            intent.setClass(mContext, W3FileDetail.class);
            if(isFirtStart) {
                mContext.startActivity(intent);
            }
        } // 团队百科，取出gid，格式为 hi/group/{gid}/blog_{blogid}
        else if(path.startsWith("/hi/group/") && path.contains("blog_")
                && isMatcher("hi/group/\\d*/\\w*_\\d*", item)) {
            // resultStr comes from the isMatcher call in this branch's condition and is split into
            // gid and the number after '_'.
            resultStr = resultStr.replace("hi/group/", "");
            String gid = resultStr.split("/")[0];
            String blogid = resultStr.split("/")[1];
            blogid = blogid.substring(blogid.indexOf("_") + 1);
            // 判断是动态 或者是视频
            if(item.contains("f_id=")) {
                intent.setClass(mContext, Video3MSDetailActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("blogID", blogid);
                Pattern p = Pattern.compile("f_id=\\d*");
                Matcher m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("fid", m.group().replace("f_id=", ""));
                }

                p = Pattern.compile("mapId=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("mapId", m.group().replace("mapId=", ""));
                }
                p = Pattern.compile("type=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("dataType", m.group().replace("type=", ""));
                }
                intent.putExtra("modouleType", "2");
                p = Pattern.compile("digcount=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("digCount", m.group()
                            .replace("digcount=", ""));
                }

                int index = item.indexOf("&title=");
                if(index != -1) {
                    String title = item.substring(index
                            + "&title=".length());
                    if(title.contains("&patern_key")) {
                        title = title.substring(0,
                                title.indexOf("&patern_key"));
                    }
                    intent.putExtra("title", title);
                }
                if(isFirtStart) {
                    BundleUtils.openActivityWithConfigurationChange(
                            mContext, intent);
                }
            } else {
                intent.setClass(mContext, GTSTeamBlogsDetailActivity.class);
                intent.putExtra(Constant.APP.BLOGID, blogid);
                intent.putExtra(Constant.APP.GID, gid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(isFirtStart) {
                    mContext.startActivity(intent);
                }
            }
        } else if(path.startsWith("/hi/group/") && path.contains("thread_")
                && isMatcher("hi/group/\\d*/thread_\\d+", item)) {

            // gid and topicId are taken the same way as in the other overload, with at least one
            // digit required after "thread_".
            resultStr = resultStr.replace("hi/group/", "");
            String gid = resultStr.split("/")[0];
            String topicId = resultStr.split("/")[1];
            topicId = topicId.substring(topicId.indexOf("_") + 1);
            intent.putExtra(Constant.APP.TOPICID, topicId);
            intent.putExtra(Constant.APP.GID, gid);
            if(item.contains("f_id=")) {
                intent.setClass(mContext, Video3MSDetailActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("blogID", topicId);
                Pattern p = Pattern.compile("f_id=\\d*");
                Matcher m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("fid", m.group().replace("f_id=", ""));
                }

                p = Pattern.compile("mapId=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("mapId", m.group().replace("mapId=", ""));
                }
                p = Pattern.compile("type=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("dataType", m.group().replace("type=", ""));
                }
                intent.putExtra("modouleType", "1");
                p = Pattern.compile("digcount=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("digCount", m.group()
                            .replace("digcount=", ""));
                }

                int index = item.indexOf("&title=");
                if(index != -1) {
                    String title = item.substring(index
                            + "&title=".length());
                    if(title.contains("&patern_key")) {
                        title = title.substring(0,
                                title.indexOf("&patern_key"));
                    }
                    intent.putExtra("title", title);
                }
                if(isFirtStart) {
                    BundleUtils.openActivityWithConfigurationChange(
                            mContext, intent);
                }
            } else {
                // The target is chosen from the last query parameter when it carries patern_key +
                // "="; otherwise NoteDetailActivity is used.
                if(!StringUtil.isEmpty(query) && query.contains((patern_key + "="))) {
                    String[] tempStr = query.split("&");
                    if(tempStr != null
                            && tempStr.length > 0
                            && tempStr[tempStr.length - 1]
                                    .contains((patern_key + "="))) {

                        intent.setClass(mContext, getThreadClass(tempStr[tempStr.length - 1]
                                        .replaceAll((patern_key + "="), "")));
                    } else {
                        intent.setClass(mContext, NoteDetailActivity.class);
                    }
                } else {
                    intent.setClass(mContext, NoteDetailActivity.class);
                }
                if(isFirtStart) {
                    mContext.startActivity(intent);
                }
            }
        }
        else if(path.startsWith("/mm/video/videoMaintain.do")) {
            // The same keys are read as in the other overload; tid feeds blogID and the title is
            // not cut at "&patern_key".
            if(item.contains("gid=")) {
                intent.setClass(mContext, Video3MSDetailActivity.class);
                Pattern p = Pattern.compile("f_id=\\d*");
                Matcher m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("fid", m.group().replace("f_id=", ""));
                }

                p = Pattern.compile("gid=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("gid", m.group().replace("gid=", ""));
                }

                p = Pattern.compile("tid=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("blogID", m.group().replace("tid=", ""));
                }

                p = Pattern.compile("mapId=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("mapId", m.group().replace("mapId=", ""));
                }

                p = Pattern.compile("type=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("dataType", m.group().replace("type=", ""));
                }

                p = Pattern.compile("module=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("modouleType", m.group()
                            .replace("module=", ""));
                }

                p = Pattern.compile("digcount=\\d*");
                m = p.matcher(item);
                if(m.find()) {
                    intent.putExtra("digCount", m.group()
                            .replace("digcount=", ""));
                }


                int index = item.indexOf("&title=");
                if(index != -1) {
                    intent.putExtra("title", item.substring(index
                            + "&title=".length()));
                }
            } else if(isMatcher("f_id=\\d*", item)) {
                intent.setClass(mContext, VideoDetailActivity.class);
                intent.putExtra("fid", resultStr.replace("f_id=", ""));
            }
            if(isFirtStart) {
                BundleUtils.openActivityWithConfigurationChange(mContext,
                        intent);
            }
        } else if(path.startsWith("/hi/bbs/") && isMatcher("hi/bbs/\\d*", item)) {
            intent.setClass(mContext, BBSDetailActivity.class);
            intent.putExtra(Constant.APP.TID, resultStr.replace("hi/bbs/", ""));
            if(isFirtStart) {
                mContext.startActivity(intent);
            }
        } else if((path.startsWith("/hi/blog/") || path
                .startsWith("//hi/blog/"))
                && isMatcher("hi/blog/\\d*_\\d*", item)) {
            resultStr = resultStr.replace("hi/blog/", "");
            intent.setClass(mContext, BlogDetailActivity.class);
            intent.putExtra(Constant.APP.BLOGID, resultStr.split("_")[1]);
            if(isFirtStart) {
               mContext.startActivity(intent);
            }
        } else if(isWebDetailHost(item)) {
            intent.setClass(mContext, WebDetailActivity.class);
            intent.putExtra("url", item);
            if(isFirtStart) {
                BundleUtils.openActivityWithConfigurationChange(mContext,
                        intent);
            }
        }else if(item.contains("wid") && item.contains("mgid")){
            String mgid = "";
            String wid = "";
            String gid = "";
            // Uses the same two separator layouts as the other overload, with gid= required before
            // mgid=.
            if(item.contains("^wid") && item.contains("^type") && item.contains("^mgid=")) {
                mgid = item.substring(item.indexOf("mgid=") + 5, item.indexOf("^wid"));
                wid = item.substring(item.indexOf("wid=") + 4, item.indexOf("^type"));
                gid = item.substring(item.indexOf("gid=") + 4, item.indexOf("^mgid="));
            }

            // Falls back to '&' separators when the '^' reading gives an mgid that fails
            // checkStringIsValid.
            if (!StringUtil.checkStringIsValid(mgid)) {
                mgid = item.substring(item.indexOf("mgid=") + 5, item.indexOf("&wid"));
                wid = item.substring(item.indexOf("wid=") + 4, item.indexOf("&type"));
                gid = item.substring(item.indexOf("gid=") + 4, item.indexOf("&mgid="));
            }

            intent.setClass(mContext, LocalTopicDetailActivity.class);
            intent.putExtra("communityId", mgid);
            intent.putExtra("topicId", wid);
            intent.putExtra("gid", gid);
            if(isFirtStart) {
                mContext.startActivity(intent);
            }
        } else {
            // needHead is passed only on this fallback path. Every other branch ignores it.
            intent = SafeBrowserUtil.openSafeBrowser(mContext, item,
                    isFirtStart,needHead);
        }
        return intent;
    }


    /**
     * Gives "W3" only for MODUCLE_W3NOTEDETAIL and MODUCLE_W3FILEDETAIL. Every other constant,
     * listed or not, gives "3MS". Switching on a null enum throws NullPointerException in Java.
     */
    public static String getSourceValue(ModelFlag flag) {

        String source = "3MS";
        switch(flag) {
        case MODUCLE_NOTEDETAIL:
        case MODUCLE_BBSDETAIL:
        case MODUCLE_BLOGDETAIL:
        case MODUCLE_VIDEODETAIL:
        case MODUCLE_RFPROBLEMDETAIL:
        case MODUCLE_INTERVIEWDETAIL:
        case MODUCLE_OTHER:
            source = "3MS";
            break;

        case MODUCLE_W3NOTEDETAIL:
        case MODUCLE_W3FILEDETAIL:
            source = "W3";
            break;

        default:
            source = "3MS";
            break;
        }
        return source;
    }

    /**
     * Maps the listed constants to 1 through 9, and any other constant to 0. getModucleClass turns
     * ints back into classes, but only for 1 to 7. For example, MODUCLE_OTHER gives 9, which maps
     * to no class.
     */
    public static int getModucleFlagValue(ModelFlag flag) {
        int result = 0;

        switch(flag) {
        case MODUCLE_NOTEDETAIL:
            result = 1;
            break;
        case MODUCLE_BBSDETAIL:
            result = 2;
            break;
        case MODUCLE_BLOGDETAIL:
            result = 3;
            break;
        case MODUCLE_W3NOTEDETAIL:
            result = 4;
            break;
        case MODUCLE_W3FILEDETAIL:
            result = 5;
            break;
        case MODUCLE_VIDEODETAIL:
            result = 6;
            break;
        case MODUCLE_RFPROBLEMDETAIL:
            result = 7;
            break;
        case MODUCLE_INTERVIEWDETAIL:
            result = 8;
            break;
        case MODUCLE_OTHER:
            result = 9;
            break;

        default:
            result = 0;
            break;
        }
        return result;
    }

    /**
     * 4 and 5 both give W3FileDetail. 8, 9, 0 and every other value give null, so callers must
     * handle a null result; getThreadClass does this by using NoteDetailActivity.
     */
    public static Class<?> getModucleClass(int flag) {
        Class<?> result = null;

        switch(flag) {

        case 1:
            result = NoteDetailActivity.class;
            break;
        case 2:
            result = BBSDetailActivity.class;
            break;
        case 3:
            result = BlogDetailActivity.class;
            break;
        case 4:
            result = W3FileDetail.class;
            break;
        case 5:
            result = W3FileDetail.class;
            break;
        case 6:
            result = VideoDetailActivity.class;
            break;
        case 7:
            result = ProblemSetsDetailsActivity.class;
            break;
        default:
            break;
        }
        return result;
    }
    

    /**
     * @Description : 初始化权限数据配置
     *
     */
    public static void initTeamConfigration(String gid) {
        
        // -2 is the default returned when gid has no stored value. This method uses it to detect
        // an absent entry, while goToTeamPageIndex uses -1 for the same absent case.
        int localFlag = SharePreferenceUtil.getSpIntValue(
                MyApp.getInstance(), Constant.SPNAME_CONFIGRATION_GIDS,
                gid, -2);
                
        if(localFlag == -2){
            // A valid response is parsed with the card-list app id. Errors are ignored, and this
            // method does not write the gid value itself.
            PublicHttpCallBack<String> callBack = new PublicHttpCallBack<String>() {
                @Override
                public void onResponse(String result) {
                    if(StringUtil.checkStringIsValid(result)) {
                        ParserUtil.parseCardBigData(AppUtils.getInstance()
                                .getCardListAppId(), result, null);
                    }
                }

                @Override
                public void onError(int errorType) {

                }
            };
            // Requests the card list with the user's w3 id, "en" or "cn" by app language, and a
            // role id read from the role preference chosen by app id ("-1" when none is stored).
            Logic.getInstance().getCardList(
                    MyApp.getInstance().getUserW3id(),
                    MyApp.getInstance().isEnglish() ? "en"
                            : "cn",
                    SharePreferenceUtil
                            .getSpStringValue(
                                    MyApp.getInstance(),
                                    (AppUtils.getInstance().getAppId() == AppUtils.APP_ESALES ? Constant.SPNAME_ROLE_ID_ESALES
                                            : Constant.SPNAME_ROLE_ID_W3M),
                                    MyApp.getInstance().getUserW3id(), "-1"),
                    callBack);
        }
    }    

    
    /**
     * 按本地保存的团队配置跳转到对应的团队首页
     * 
     * @param context
     * @param gid
     * @param gName
     */
    public static void goToTeamPageIndex(Context context ,String gid,String gName){
                     
        // A missing entry reads as -1, so a gid with no stored value opens TeamMythosActivity. 0
        // opens TeamPageIndex, and 1 opens LianZhangActivity.
        int localFlag = SharePreferenceUtil.getSpIntValue(MyApp.getInstance(),
                Constant.SPNAME_CONFIGRATION_GIDS, gid,
                -1);
        Intent intent =  new Intent();
        switch(localFlag){
        case 0:
            intent.putExtra(Constant.APP.GID, gid);
            // Only this case also passes gid as CARDID.
            intent.putExtra(Constant.APP.CARDID, gid);
            intent.putExtra(Constant.APP.TITLE_NAME, gName);
            // setClass only needs a Context for its package name, so the application instance
            // works here, even though the start below uses the caller's context.
            intent.setClass(MyApp.getInstance(), TeamPageIndex.class);
            break;
        case 1:
            intent.putExtra(Constant.APP.GID, gid);
            intent.putExtra(Constant.APP.TITLE_NAME, gName);
            intent.setClass(MyApp.getInstance(), LianZhangActivity.class);
            break;
        case -1:
            intent.putExtra(Constant.APP.GID, gid);
            intent.putExtra(Constant.APP.TITLE_NAME, gName);
            intent.setClass(MyApp.getInstance(), TeamMythosActivity.class);
            break;
        default:
            // Any other stored value leaves the Intent with no class and no extras, and that
            // Intent still reaches startActivity below.
            break;        
        }
        context.startActivity(intent);
    }
}
