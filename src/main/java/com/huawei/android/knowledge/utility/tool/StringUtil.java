/*
 * Static string helpers for validation, URL query building and parsing, URL-encoding, full-width
 * to half-width conversion, punctuation and HTML-entity replacement, capping counts at "999+",
 * speed and date formatting, and small HTML snippets. The methods share no state. Several build on
 * checkStringIsValid, which treats null, "" and "null" in any case as invalid. mapToParam and
 * mapToString end with isEmpty. ToDBC passes its result to stringFilter, and replaceAll(body,
 * false) hands the text to the recursive addSpace. formateSpecialChar is replaceAll(body, true)
 * followed by a trim.
 */
package com.huawei.android.knowledge.utility.tool;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * getContains lowercases with the default locale, which is the lint warning suppressed here.
 */
@SuppressLint("DefaultLocale")
public class StringUtil {
    public static final String EMAIL_REG_EXPRESSION = "\\w+(\\.\\w+)*@\\w+(\\.\\w+)+";
    /**
     * The scheme is optional, the host needs at least two dot-joined labels, and an optional path
     * of the listed characters follows, so "a.b/c?d=1" matches but "ab" does not.
     */
    public static final String URL_REG_EXPRESSION = "^(https?://)?[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+(/*[A-Za-z0-9/\\-_&:?\\+=//.%]*)";

    /**
     * 判断字符串是否合法
     *
     * @param keyword
     * @return
     */
    public static boolean checkStringIsValid(String keyword) {
        // Whitespace-only text such as " " counts as valid here, unlike in isEmpty, and "NULL" is
        // rejected because the comparison ignores case.
        if (keyword != null && keyword.length() > 0) {
            if (keyword.equalsIgnoreCase("null")) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 转码Utf-8
     */
    public static String encode(String key) {
        String result = "";
        try {
            // If the charset is rejected, the result stays "" and the exception is only printed.
            result = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * 把指定的特殊字符，转换为特殊符号
     */
    public static String checkCharacter(String keyword) {
        // replaceAll reads its first argument as a regex, so it is used only for literal
        // characters; "?", "|" and "+" are regex metacharacters and go through replace. Existing
        // "%" characters are left as they are, and a null keyword throws.
        keyword = keyword.replaceAll(" ", "%20");
        keyword = keyword.replace("?", "%3F");
        keyword = keyword.replaceAll("&", "%26");
        keyword = keyword.replace("|", "%7C");
        keyword = keyword.replaceAll("#", "%23");
        keyword = keyword.replaceAll("=", "%3D");
        keyword = keyword.replace("+", "%2B");
        return keyword;
    }

    /**
     * 获取默认值
     */
    public static String getStringByDefault(String value, String defaultStr) {
        if (!checkStringIsValid(value)) {
            return defaultStr;
        }
        return value;
    }

    /**
     * 从url中截取名称
     *
     * @param url
     * @return
     */
    public static String getKeyFromUrl(String url) {
        // Takes the text between the last '/' and the last '.', so "h/p/name.png" gives "name".
        // With no '/', the start is 0. The input needs a '.' after its last '/', otherwise
        // substring throws StringIndexOutOfBoundsException.
        return url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
    }

    public static boolean isUrl(String url) {
        if (url == null)
            return false;
        else
            return Pattern.matches(URL_REG_EXPRESSION, url);
    }

    /**
     * :base64流的字符转换为图片
     *
     * @param imgParam
     * @return boolean
     */
    public static boolean isBase64PNGImage(String imgParam) {
        // Only the prefix of the trimmed text is checked; the payload is not decoded.
        if (imgParam == null)
            return false;
        else
            return imgParam.trim().startsWith("data:image/png;base64");
    }

    /**
     * 全角转半角的函数(DBC case)
     *
     * @param input 任意字符串
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        // U+3000 becomes an ASCII space, and U+FF01..U+FF5E (the bounds are exclusive) move down
        // by 65248 onto ASCII 0x21..0x7E, so U+FF21 becomes 'A'.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        // The converted text also goes through stringFilter, so the result is trimmed and has its
        // brackets replaced.
        return stringFilter(new String(c));
    }

    /**
     * 过滤【】 ! :字符串
     */
    public static String stringFilter(String str) {
        // These characters are not regex metacharacters, so replaceAll replaces them literally; 『
        // and 』 are then deleted.
        String regl = "【";
        str = str.replaceAll(regl, "[");
        regl = "】";
        str = str.replaceAll(regl, "]");
        regl = "！";
        str = str.replaceAll(regl, "!");
        regl = "：";
        str = str.replaceAll(regl, ":");
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 是否是邮箱
     */
    public static boolean isEmail(String email) {
        if (email == null)
            return false;
        else
            return Pattern.matches(EMAIL_REG_EXPRESSION, email);
    }

    /**
     * 将map参数拼接在url后面
     */
    public static String urlWithParam(String urlString, Map<String, String> params) {
        // Each entry becomes key=value&, with only the value URL-encoded and a null value sent as
        // "". The order follows the map's iteration order.
        StringBuilder para = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            para.append(entry.getKey());
            para.append("=");
            try {
                String str = (entry.getValue() == null ? "" : entry.getValue());
                para.append(URLEncoder.encode(str, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            para.append("&");
        }
        // Removes the trailing "&" left by the loop.
        if (para.length() > 0) {
            para.deleteCharAt(para.length() - 1);
        }
        // A URL ending in "?" gets "&" before the parameters, so "a?" with {x=1} gives "a?&x=1". A
        // URL ending in "&" is appended to directly. Otherwise "?" is added only when there are
        // parameters.
        if (urlString.endsWith("?")) {
            urlString += ("&" + para.toString());
        } else if (urlString.endsWith("&")) {
            urlString += para.toString();
        } else if (para.length() != 0) {
            urlString += ("?" + para.toString());
        }
        return urlString;
    }

    /**
     * 将map 格式转换为 key=value&key=value
     */
    public static String mapToParam(Map<String, String> params) {
        // Encodes the same way as urlWithParam; an empty map yields "".
        StringBuilder para = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            para.append(entry.getKey());
            para.append("=");
            try {
                String str = (entry.getValue() == null ? "" : entry.getValue());
                para.append(URLEncoder.encode(str, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            para.append("&");
        }
        if (para == null || StringUtil.isEmpty(para.toString())) {
            return "";
        }
        // Drops the trailing "&".
        return para.toString().substring(0, para.length() - 1);
    }

    /**
     * Unlike mapToParam, keys and values go in unencoded, and a null value appears as "null".
     */
    public static String mapToString(Map<String, String> data) {
        StringBuilder para = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            para.append(entry.getKey());
            para.append("=");
            para.append(entry.getValue());
            para.append("&");
        }
        if (para == null || StringUtil.isEmpty(para.toString())) {
            return "";
        }
        return para.toString().substring(0, para.length() - 1);
    }

    /**
     * 把k=v&k=v 格式的键值对字符串值转换为 map
     */
    public static Map<String, String> stringWithMap(String param) {
        // Null, "" or "null" input gives an empty map. For each "&" piece, split drops trailing
        // empty strings, so "k=" and "k" both map k to "", and "k=a=b" (three parts) also maps k
        // to "". A repeated key keeps its last value.
        Map<String, String> mapParm = new HashMap<String, String>();
        if (checkStringIsValid(param)) {
            String[] keyvalue = param.split("&");
            for (int i = 0; i < keyvalue.length; i++) {
                String[] values = keyvalue[i].split("=");
                if (values.length == 2) {
                    mapParm.put(values[0], values[1]);
                } else {
                    mapParm.put(values[0], "");
                }
            }
        }
        return mapParm;
    }

    /**
     * 从URL中获取文件名
     */
    public static String getNameFromUrl(String url) {
        // Returns everything after the last '/', or the whole string when there is none.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * 判断某字符中是否包含某个字符串
     */
    public static boolean getContains(String s, String str) {
        return s.toLowerCase().contains(str.toLowerCase());
    }

    /**
     * 超过999，显示999+
     */
    public static String showNumber(String number) {
        // Returns "0" for null, "", "null", "0" or text that is not all digits (" 5" included).
        // "999+" passes through unchanged. A digit string above 999 becomes "999+", otherwise it
        // is returned as given, so "007" stays "007".
        String temp = "0";
        if (number != null && checkStringIsValid(number) && !"0".equals(number.trim())) {
            if (number.trim().equals("999+")) {
                return number;
            }
            if (TextUtils.isDigitsOnly(number)) {
                try {
                    int n = Integer.parseInt(number);
                    temp = number;
                    if (n > 999) {
                        temp = "999+";
                    }
                } catch (NumberFormatException e) {
                    // A digit string too long for int, such as "3000000000", fails to parse and is
                    // also shown as "999+".
                    temp = "999+";
                }
            }
        }
        return temp;
    }

    /**
     * Negative values are returned as they are.
     */
    public static String showNumber(int number) {
        if (number > 999) {
            return "999+";
        }
        return number + "";
    }

    public static String showNumber(long number) {
        if (number > 999) {
            return "999+";
        }
        return number + "";
    }

    /**
     * 判断 字符串是否为空
     */
    public static boolean isEmpty(String input) {
        // True for null, "", exactly "null" (case-sensitive, unlike checkStringIsValid) or text
        // made only of spaces, tabs, CR and LF.
        boolean flag = true;
        if (input == null || "".equals(input) || "null".equals(input)) {
            flag = true;
        } else {
            for (int i = 0; i < input.length(); i++) {
                char c = input.charAt(i);
                if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * "#,###.00" always gives two decimals with grouping: 2048 becomes "2.00Mb/s", 1.5 becomes
     * "1.50 kb/s", and 0.5 becomes "0kb/s".
     */
    public static String formatDownloadSpeed(double speed) {
        String unit;
        DecimalFormat deFormat =
                new DecimalFormat("#,###.00");
        if (speed >= 1024) {
            unit = deFormat.format(speed / 1024.0) + "Mb/s";
        } else if (speed < 1) {
            unit = "0kb/s";
        } else {
            unit = deFormat.format(speed) + " kb/s";
        }
        return unit;
    }

    /**
     * 给字符串添加红色字体标签
     */

    public static String addStringRedColorlabel(String content) {
        // The content is inserted as is, without HTML escaping.
        return "<font color=\"#ff5544\">" + content +
                "</font>";
    }

    /**
     * 替换全角标点和HTML转义字符
     *
     * @param isAll 为false时在英文数字串两侧补空格
     * @param body  入参
     * @return 过滤后的body
     */

    public static String replaceAll(String body, boolean isAll) {
        // Null, "" or "null" input is returned unchanged.
        if (!checkStringIsValid(body)) {
            return body;
        }
        // "&amp;" is decoded before "&lt;" and "&gt;", so "&amp;lt;" ends up as "<".
        body = body.replaceAll("：", ":").replaceAll("，", ",")
                .replaceAll("－", "-").replaceAll("（", "(")
                .replaceAll("）", ")").replaceAll("“", "\"")
                .replaceAll("”", "\"").replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&").replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">").replaceAll("&apos;", "'")
                .replaceAll("&nbsp;", " ").replaceAll("&#039;", "'");
        // With isAll false, runs of ASCII letters, digits, '_' or '.' are also padded with spaces.
        if (!isAll) {
            body = addSpace(body, 0);
        }
        return body;
    }


    /**
     * 单独替换双引号
     */
    public static String replaceAll(String str) {
        if (!checkStringIsValid(str)) {
            return str;
        }
        // "\\&" is a literal '&' in the regex, so only "&quot;" is replaced.
        return str.replaceAll("\\&quot;", "\"");
    }

    /**
     * 在英文、数字串两侧补空格
     *
     * @param body 入参
     * @param last 正则表达式当前指针位置
     * @return 过滤后的body
     */
    private static String addSpace(String body, int last) {
        // Finds the first run at or after last, adds a space before it unless it starts the text
        // or already follows a space, and a space after it unless it ends the text or is already
        // followed by one. It then recurses from just past that run, so "中abc中" becomes "中 abc 中",
        // with one call per run.
        Pattern p = Pattern.compile("[a-z0-9A-Z_.]+");
        Matcher m = p.matcher(body);
        if (m.find(last)) {
            String tmp = m.group();
            String s = tmp;
            int lastIndex = last;
            int index = body.indexOf(tmp, lastIndex);

            boolean flagStart = false;
            int start = index - 1;
            if (start >= 0) {
                flagStart = body.subSequence(start, start + 1).equals(" ");
            }
            if (index > 0 && !flagStart) {
                s = " " + s;
            }

            boolean flgEnd = false;
            int end = tmp.length() + index + 1;
            if (end <= body.length()) {
                flgEnd = body.subSequence(tmp.length() + index, end)
                        .equals(" ");
            }
            if (tmp.length() + index < body.length() && !flgEnd) {
                s = s + " ";
            }

            body = body.substring(0, index) + s
                    + body.substring(tmp.length() + index);
            // Moving the next search start past the padded run is what ends the recursion.
            lastIndex = body.indexOf(s, last)
                    + s.length();

            body = addSpace(body, lastIndex);
        }
        return body;
    }

    // 去除制表符\t
    public static String replaceTab(String body) {
        // Order matters. "<p>", tab and CR become "<br>" and then every "<br>" is removed, so only
        // "</p>" ends survive as breaks. "<p>a</p><p>b</p>" becomes "a<br>b<br>", and the trailing
        // break is then cut, giving "a<br>b".
        if (body != null) {
            body = body.replaceAll("<p>", "<br>").replaceAll("<P>", "<br>")
                    .replaceAll("\t", "<br>").replaceAll("\r", "<br>")
                    .replaceAll("<br>", "").replaceAll("</p>", "<br>")
                    .replaceAll("</P>", "<br>").replaceAll("\n", "");
            // A single replaceAll pass turns "<br><br><br>" into "<br><br>", so the loop repeats
            // until no pair is left.
            while (body != null && body.contains("<br><br>")) {
                body = body.replaceAll("<br><br>", "<br>");
            }
            if (body.endsWith("<br>")) {
                body = body.substring(0, body.lastIndexOf("<br>"));
            }
            if (body.startsWith("<br>")) {
                body = body.substring(body.indexOf("<br>") + 4);
            }
        }
        return body;
    }

    // 时间戳转换 (显示格式为yyyy.mm.dd)
    public static String formatTime(String time) {
        // A digit-only string is read as seconds and scaled to milliseconds for Date, then
        // formatted in the default time zone. Empty or non-digit text is returned unchanged, and a
        // digit string too long for long throws NumberFormatException.
        if (time.length() > 0 && TextUtils.isDigitsOnly(time)) {
            Date da = new Date(Long.valueOf(time) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            time = sdf.format(da);
        }
        return time;
    }

    public static String formateSpecialChar(String newBody) {
        if (newBody != null) {
            // Replaces entities and full-width punctuation without padding, then trims; null stays
            // null.
            return replaceAll(newBody, true).trim();
        }
        return null;
    }

    /**
     * Puts the bracketed user name and four spaces in one colour, then the title in another;
     * neither value is escaped.
     */
    public static String getGTSTitleHtml(final String userName, final String title) {
        StringBuffer contentHtml = new StringBuffer();
        contentHtml.append("<html><body>");
        // 用户名称+" "+" "
        contentHtml.append("<a>" + "<font color=\"#0099ff\">");
        contentHtml.append("[" + userName + "]" + "    " + "</a>");
        contentHtml.append("<a>" + "<font color=\"#333333\">");
        contentHtml.append(title + "</a>");
        contentHtml.append("</body></html>");
        return contentHtml.toString();
    }

    /**
     * 获取路径后面的参数
     */
    public static String getPathParam(String encodingUrl) {
        // Returns the text after the first '?', or "" when there is none. A null URL makes
        // contains throw, and the catch turns that into "".
        String param = "";
        try {
            if (encodingUrl.contains("?")) {
                param = encodingUrl.substring(encodingUrl.indexOf("?") + 1);
            }
        } catch (Exception e) {

        }
        return param;
    }

    public static boolean isHuaWeiRegularEmployee(String w3id) {
        // True only for a non-null string longer than two characters whose characters after the
        // first are all digits, so "x123" is true and "x1" is false.
        return w3id != null ? (w3id.length() > 2 && TextUtils.isDigitsOnly(w3id.substring(1))) : false;
    }

    /*
     * 评论文本，符号转义<>
     */
    public static String formatDataForComment(String data) {
        // Only '<' and '>' are escaped; '&' is left as is.
        return data != null ? data.replaceAll("<", "&lt;").replaceAll(">", "&gt;") : data;
    }

    public static String formatDataForComments(String data) {
        // Reverses double escaping such as "&amp;lt;" back to "<".
        return data != null ? data.replaceAll("&amp;lt;", "<").replaceAll("&amp;gt;", ">").replace("&amp;amp;", "&")
                .replace("&#039;", "'").replace("&quot;", "\"") : data;
    }

    /**
     * Entries whose value is "" are skipped, a null value is written as "null", and nothing is
     * encoded. The leading "&" is cut, and an empty result stays "".
     */
    public static String formatPostUrl(HashMap<String, String> hashMap) {
        String result = "";
        Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            Object key = entry.getKey();
            Object val = entry.getValue();
            if (!"".equals(val)) {
                result += "&" + key + "=" + val;
            }
        }
        if (!"".equals(result) && result.startsWith("&")) {
            result = result.substring(1, result.length());
        }
        return result;
    }
}
