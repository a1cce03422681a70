// Stand-in for the w3 mobile SDK's HTTP result: the raw answer body and the value the request parsed from it.
package com.huawei.w3.mobile.core.http.response;

public class MPHttpResult {

    private final int statusCode;
    private final String result;
    private Object entity;

    public MPHttpResult(int statusCode, String result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The raw body of the answer. */
    public String getResult() {
        return result;
    }

    /** The value Request.parseRequestResult returned for this answer. */
    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }
}
