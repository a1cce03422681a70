/*
 * Holds what HttpManager needs for one request: the URL, a method code, and parameters given
 * either as a string map or as a JSON body. The constructors choose the method. The JSON one sets
 * REQUEST_TYPE_POST_JSON, while the others keep REQUEST_TYPE_GET unless a type is passed in.
 */
package com.huawei.android.knowledge.common;

import java.util.HashMap;
import java.util.Map;

public class PublicHttpRequestParam {
    public final static int REQUEST_TYPE_GET = 0;
    public final static int REQUEST_TYPE_POST = 1;
    public final static int REQUEST_TYPE_POST_JSON = 2;
    public final static int REQUEST_TYPE_DELETE = 3;
    public final static int REQUEST_TYPE_PUT = 4;
    private int requestType = REQUEST_TYPE_GET;//request method, see REQUEST_TYPE_*
    /**
     * Kept by reference, so a map passed in is the same map that later add calls change.
     */
    private Map<String, String> requestParam;
    private String requestUrl;
    /**
     * Filled only by the JSON constructor or setRequestParamJson. Setting it does not clear
     * requestParam.
     */
    private String requestParamJson;

    /**
     * @param requestType request method, see REQUEST_TYPE_*
     * @param requestParam param use map
     * @param requestUrl request url
     */
    public PublicHttpRequestParam(int requestType, Map<String, String> requestParam, String requestUrl) {
        this.requestType = requestType;
        this.requestParam = requestParam;
        this.requestUrl = requestUrl;
    }

    /**
     * @param requestUrl request url
     */
    public PublicHttpRequestParam(String requestUrl) {
        this.requestUrl = requestUrl;
    }


    /**
     * @param requestParamJson param use json
     * @param requestUrl request url
     */
    public PublicHttpRequestParam(String requestParamJson, String requestUrl) {
        this.requestType = REQUEST_TYPE_POST_JSON;
        this.requestParamJson = requestParamJson;
        this.requestUrl = requestUrl;
    }

    /**
     * @param requestParam param use map
     * @param requestUrl request url
     */
    public PublicHttpRequestParam(Map<String, String> requestParam, String requestUrl) {
        // The method stays REQUEST_TYPE_GET here; setRequestType changes it.
        this.requestParam = requestParam;
        this.requestUrl = requestUrl;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Takes one of the REQUEST_TYPE_* values; no range check is done here.
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }

    /**
     * Creates a HashMap on first use. A repeated key replaces the earlier value.
     */
    public void addRequestParam(String key, String value) {
        if(requestParam == null) {
            requestParam = new HashMap<String, String>();
        }
        requestParam.put(key, value);
    }

    /**
     * Uses the same lazy creation; entries from requestParams overwrite existing ones with equal
     * keys.
     */
    public void addRequestParams(Map<String, String> requestParams) {
        if(requestParam == null) {
            requestParam = new HashMap<String, String>();
        }
        requestParam.putAll(requestParams);
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestParamJson() {
        return requestParamJson;
    }

    public void setRequestParamJson(String requestParamJson) {
        this.requestParamJson = requestParamJson;
    }

}
