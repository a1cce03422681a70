/*
 * Helpers for lists of maps: dropping notice-document entries, removing entries by a key's value,
 * and converting lists to and from JSON text. Values are read through MapUtil and StringUtil.
 * removeDataForDeleted edits the caller's list in place, while filterListForPeopleLook returns a
 * new list.
 */
package com.huawei.android.knowledge.utility.tool;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListUtils {

    /**
     * 过滤查看“通知”详情的数据
     * @return 过滤后的列表,没有数据返回空列表
     */
    public static List<Map<String, Object>> filterListForPeopleLook(List<Map<String, Object>> list){
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
        if(list == null || list.isEmpty()){
            return newList;
        }

        for(int i=0;i<list.size();i++){
            Map<String, Object> map = list.get(i);
            String urlStr = (String) map.get("dataSource");
            if(urlStr != null){
                if(urlStr.contains("url=")){
                    urlStr = urlStr.substring(urlStr.indexOf("url="));
                }
                urlStr = urlStr.replace("url=", "");
                if(StringUtil.checkStringIsValid(urlStr)){
                    String path = "";
                    try {
                        urlStr = URLDecoder.decode(urlStr, "UTF-8");
                        URL  urls  = new URL(urlStr);
                        path = urls.getPath();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(!path.startsWith("/info/cn/doc/viewDoc.do")){
                        newList.add(map);
                    }
                }
            }
            
        }
        
        return newList;
    }

    // 移除onlyKey对应值等于onlyFlag的数据，直接修改传入的列表
    public static List<Map<String, Object>> removeDataForDeleted(List<Map<String, Object>> list, String onlyKey,
            String onlyFlag) {
        // A null or empty list is returned as is, which may be null. onlyFlag must be non-null.
        // Values are compared as strings through MapUtil.getString, so an Integer 5 matches
        // onlyFlag "5".
        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();

        if (list == null || list.isEmpty()) {
            return list;
        }

        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);

            if (!onlyFlag.equals(MapUtil.getString(map, onlyKey))) {
                newList.add(map);
            }
        }

        // Clearing and refilling the same list object makes the removal visible to every holder of
        // that reference.
        list.clear();
        list.addAll(newList);

        return list;
    }

    public static String listToString(ArrayList<Map<String, Object>> ls) {
        List<String> cache = new ArrayList<String>();
        // Each map becomes one JSON object string, and List.toString joins them as "[a, b]", which
        // is JSON array text. An empty list gives "[]".
        for (int i = 0; i < ls.size(); i++) {

            JSONObject obj = new JSONObject(ls.get(i));
            cache.add(obj.toString());
        }
        return cache.toString();
    }

    public static ArrayList<Map<String, Object>> stringToList(String lastdata) {
        ArrayList<Map<String, Object>> item_temp = new ArrayList<Map<String, Object>>();
        try {
            // Element i must be a JSON object that holds the key "i"; it becomes a one-entry map
            // under that key. For example, [{"0":"a"},{"1":"b"}] gives [{0=a}, {1=b}]. A parse
            // failure or missing key ends the loop and returns the maps built so far.
            JSONArray ls = new JSONArray(lastdata);
            if (ls.length() > 0) {
                for (int i = 0; i < ls.length(); i++) {

                    JSONObject json = new JSONObject(ls.get(i).toString());
                    HashMap<String, Object> listm = new HashMap<String, Object>();

                    listm.put(i + "", json.get(i + ""));
                    item_temp.add(listm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item_temp;
    }
}
