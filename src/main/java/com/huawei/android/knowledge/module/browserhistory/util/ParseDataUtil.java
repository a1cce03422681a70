/*
 * Turns a time-ordered list of history entries into a flat list for a sectioned view. Before each
 * run of same-day entries it inserts a cloned entry marked as a group header and carrying a day
 * label, and it flags the last entry of each finished run as the last child. getParseData groups a
 * fresh list, addListData appends a further page onto a list that is already grouped, and both use
 * parseData to find day boundaries. The remaining methods build generated entries and map rows
 * timed a given number of days before now.
 */
package com.huawei.android.knowledge.module.browserhistory.util;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.R;
import com.huawei.android.knowledge.module.browserhistory.entity.BrowserEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览历史数据分组工具类
 * 
 * 
 */
public class ParseDataUtil {

    public static List<BrowserEntity> getParseData(List<BrowserEntity> listData) {

        List<BrowserEntity> result = new ArrayList<BrowserEntity>();
        if (listData == null || listData.isEmpty()) {
            return result;
        }

        // The first entry always opens a group, because parseData only adds headers between
        // neighbouring entries that fall on different days.
        BrowserEntity headGroup = (BrowserEntity) listData.get(0).clone();
        headGroup.setGroup(true);
        headGroup.setDate(BrowserDateUtil.parseTimeShow(headGroup.getTime()));
        result.add(headGroup);
        // parseData sets the last-position flag on the caller's own entry objects, so those
        // objects change too.
        result.addAll(parseData(listData));
        return result;
    }

    /**
     * Expects listData1 to be grouped already; it is modified in place and returned, while an
     * empty or null first list yields a freshly grouped copy of the second.
     */
    public static List<BrowserEntity> addListData(List<BrowserEntity> listData1, List<BrowserEntity> listData2) {

        if (listData2 == null || listData2.isEmpty()) {
            return listData1;
        }

        if (listData1 == null || listData1.isEmpty()) {
            return getParseData(listData2);

        }
        List<BrowserEntity> newData = parseData(listData2);

        // Takes out the old tail and the new head so the day boundary between the two pages can be
        // checked, then puts both back in order.
        BrowserEntity endLast = listData1.remove(listData1.size() - 1);
        BrowserEntity tempFirst = newData.remove(0);

        // Example: if the old list ends yesterday and the new page starts today, the tail is
        // flagged last, a today header follows, and then the head.
        if (!BrowserDateUtil.isSameDay(endLast.getTime(), tempFirst.getTime())) {
            // if this new plus date not in listData day, so mark lastone
            endLast.setChildLastPosition(true);
            listData1.add(endLast);
            BrowserEntity header = (BrowserEntity) tempFirst.clone();
            header.setGroup(true);
            header.setDate(BrowserDateUtil.parseTimeShow(header.getTime()));
            listData1.add(header);

            listData1.add(tempFirst);
        } else {
            listData1.add(endLast);
            listData1.add(tempFirst);
        }
        listData1.addAll(newData);
        return listData1;
    }

    private static List<BrowserEntity> parseData(List<BrowserEntity> listData1) {
        List<BrowserEntity> result = new ArrayList<BrowserEntity>();
        if (listData1 == null || listData1.isEmpty()) {
            return result;
        }

        // Stops one short of the end so next always exists; a one-element list skips the loop and
        // gets just that element back.
        for (int i = 0; i < listData1.size() - 1; i++) {

            BrowserEntity current = listData1.get(i);
            BrowserEntity next = listData1.get(i + 1);

            if (!BrowserDateUtil.isSameDay(current.getTime(), next.getTime())) {
                current.setChildLastPosition(true);
                result.add(current);
                // The header is a clone, so setting its group flag and label leaves the real entry
                // that follows it unchanged.
                BrowserEntity header = (BrowserEntity) next.clone();
                header.setGroup(true);
                header.setDate(BrowserDateUtil.parseTimeShow(header.getTime()));
                result.add(header);

            } else {
                result.add(current);
            }

        }
        result.add(listData1.get(listData1.size() - 1));
        return result;
    }

    public static List<BrowserEntity> getEntityData() {
        List<BrowserEntity> result = new ArrayList<BrowserEntity>();

        // Builds five days back (1 to 5) with six entries each, 30 in all, and ids 0 to 5 repeat
        // for each day.
        for (int i = 1; i < 6; ++i) {

            for (int j = 0; j < 6; j++) {
                BrowserEntity entity = new BrowserEntity();
                entity.setId(j);
                entity.setTime("" + getTime(i));
                entity.setTitle(j + MyApp.getInstance().getResources().getString(R.string.browse_history)
                        + getTime(i));
                entity.setDate(getTime(i));
                result.add(entity);
            }
        }
        return result;
    }

    public static List<List<Map<String, Object>>> getChildData() {
        List<List<Map<String, Object>>> result = new ArrayList<List<Map<String, Object>>>();

        for (int i = 0; i < 10; i++) {
            result.add(getData(i));
        }
        return result;
    }

    public static List<Map<String, Object>> getGroupData() {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < 10; i++) {
            map = new HashMap<String, Object>();
            map.put("date", getTime(i));
            map.put("time", getTime(i));
            result.add(map);
        }
        return result;
    }

    public static List<Map<String, Object>> getData(int day) {
        List<Map<String, Object>> list1 = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < 10; i++) {
            map = new HashMap<String, Object>();
            map.put("id", i);
            map.put("title", i + MyApp.getInstance().getResources().getString(R.string.browse_history_) + i);
            map.put("time", getTime(day));
            list1.add(map);
        }
        return list1;
    }

    /**
     * Returns the current moment shifted back by day days and formatted as yyyy-MM-dd HH:mm:ss.
     */
    private static String getTime(int day) {
        Date d = new Date();

        GregorianCalendar gcal = new GregorianCalendar();
        gcal.setTime(d);
        gcal.add(Calendar.DAY_OF_MONTH, -day);
        d = gcal.getTime();
        System.out.println("gettime=" + BrowserDateUtil.parseTimeToyyyyMMddHHmmss(d.getTime() + ""));
        return BrowserDateUtil.parseTimeToyyyyMMddHHmmss(d.getTime() + "");
    }

}
