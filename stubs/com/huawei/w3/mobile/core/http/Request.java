// Stand-in for the w3 mobile SDK's HTTP request: method code, URL, body and headers, plus the parsing of its answer.
package com.huawei.w3.mobile.core.http;

import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

public abstract class Request<T> {

    public static final int POST = 0;
    public static final int GET = 1;
    public static final int DELETE = 2;
    public static final int PUT = 3;

    private final int method;
    private final String url;
    private final Object body;
    private RequestHeader headers;

    /**
     * @param method POST, GET, DELETE or PUT
     * @param body   null, a Map&lt;String,String&gt; (sent form-urlencoded) or a String (sent as it is)
     */
    public Request(int method, String url, Object body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public abstract T parseRequestResult(MPHttpResult result) throws MPBusinessException;

    public void setHeaders(RequestHeader headers) {
        this.headers = headers;
    }

    public RequestHeader getHeaders() {
        return headers;
    }

    public int getMethod() {
        return method;
    }

    /** The HTTP verb of the method code. */
    public String getMethodName() {
        switch (method) {
            case POST:
                return "POST";
            case DELETE:
                return "DELETE";
            case PUT:
                return "PUT";
            default:
                return "GET";
        }
    }

    public String getUrl() {
        return url;
    }

    public Object getBody() {
        return body;
    }
}
