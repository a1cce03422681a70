// Stand-in for the w3 mobile SDK's request header set (extra HTTP headers of one request).
package com.huawei.w3.mobile.core.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestHeader {

    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    public void setProperties(Map<String, String> properties) {
        this.properties.clear();
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
