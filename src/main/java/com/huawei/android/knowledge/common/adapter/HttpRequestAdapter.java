/*
 * Wraps one HTTP call for the transport library. The setters fill in the request parameters,
 * callback, result class and handler. buildAdapter turns the parameters into a Request with a
 * method code, URL, body and an optional JSON header, and request posts the asynchronous send to
 * the handler. A result class of String passes the raw text through, while any other class is
 * parsed with fastjson, and transport failures are folded into StateCode values on the same
 * callback. The setters and buildAdapter must run before request, because request reads mpRequest,
 * mHandler and mPublicCallBack without checks.
 */
package com.huawei.android.knowledge.common.adapter;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.huawei.android.knowledge.common.PublicHttpCallBack;
import com.huawei.android.knowledge.common.PublicHttpRequestParam;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.utility.tool.StringUtil;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * <从网络中返回的JSON Bean>
 */
public class HttpRequestAdapter<T> {

    /**
     * Null until buildAdapter runs; request sends this same object each time it is called.
     */
    private Request<?>                mpRequest;

    private Handler                   mHandler;
    protected PublicHttpRequestParam  mPublicParam;
    protected PublicHttpCallBack<T>   mPublicCallBack;
    /**
     * Read when a response is parsed, not when the request is built, so it can be set before or
     * after buildAdapter as long as it is set before the reply arrives.
     */
    protected Class<T>                mClassz;

    public HttpRequestAdapter() {
    }

    /**
     * Setter method for property <tt>mHandler</tt>.
     *
     * @param mHandler the mHandler to set
     */

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Setter method for property <tt>mPublicParam</tt>.
     *
     * @param mPublicParam the mPublicParam to set
     */

    public void setPublicParam(PublicHttpRequestParam mPublicParam) {
        this.mPublicParam = mPublicParam;
    }

    /**
     * Setter method for property <tt>mPublicCallBack</tt>.
     *
     * @param mPublicCallBack the mPublicCallBack to set
     */

    public void setPublicCallBack(PublicHttpCallBack<T> mPublicCallBack) {
        this.mPublicCallBack = mPublicCallBack;
    }

    /**
     * Setter method for property <tt>classz</tt>.
     *
     * @param classz the classz to set
     */

    public void setClassz(Class<T> classz) {
        this.mClassz = classz;
    }

    /**
     * Only the two POST types carry a body. DELETE, PUT and every other type move the parameters
     * into the query string through StringUtil.urlWithParam and send no body. For example, a PUT
     * with parameters gets method code 3, the extended URL, a null body and no headers.
     */
    public void buildAdapter() {
        String url = mPublicParam.getRequestUrl();
        int type;
        Object body = null;
        // Filled only for the JSON post, so the header block after the request is built runs in
        // that case alone.
        Map<String, String> header = new HashMap<>();
        // map the public request type onto the transport's request method
        switch (mPublicParam.getRequestType()) {
            case PublicHttpRequestParam.REQUEST_TYPE_POST:
                type = 0;
                body = mPublicParam.getRequestParam();
                break;
            case PublicHttpRequestParam.REQUEST_TYPE_POST_JSON:
                type = 0;
                // A missing JSON body is sent as an empty string rather than null.
                body = mPublicParam.getRequestParamJson() == null ? "" : mPublicParam.getRequestParamJson();
                header.put("Content-Type", "application/json");
                break;
            case PublicHttpRequestParam.REQUEST_TYPE_DELETE:
                type = 2;
                if (mPublicParam.getRequestParam() != null) {
                    url = StringUtil.urlWithParam(mPublicParam.getRequestUrl(), mPublicParam.getRequestParam());
                }
                break;
            case PublicHttpRequestParam.REQUEST_TYPE_PUT:
                type = 3;
                if (mPublicParam.getRequestParam() != null) {
                    url = StringUtil.urlWithParam(mPublicParam.getRequestUrl(), mPublicParam.getRequestParam());
                }
                break;
            default:
                // Any request type not matched above, including unknown values, falls back to
                // method code 1.
                type = 1;
                if (mPublicParam.getRequestParam() != null) {
                    url = StringUtil.urlWithParam(mPublicParam.getRequestUrl(), mPublicParam.getRequestParam());
                }
                break;
        }

        mpRequest = new Request<T>(type, url, body) {


            @Override
            public T parseRequestResult(MPHttpResult result) throws MPBusinessException {
                T json = null;
                // Class objects are compared by identity; for String the raw result text is
                // returned without parsing.
                if (mClassz == String.class) {
                    json = (T) result.getResult();
                } else {
                    json = JSON.parseObject(result.getResult(), mClassz);
                }

                return json;
            }

        };
        if(!header.isEmpty()){
            RequestHeader requestHeader = new RequestHeader();
            requestHeader.setProperties(header);
            this.mpRequest.setHeaders(requestHeader);
        }
    }

    /**
     * The send is posted rather than run inline, so it starts on whatever thread mHandler is bound
     * to, and this method returns at once.
     */
    public void request() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                MPHttpManager.asyncRequest(mpRequest, new Callback() {
                    @Override
                    public void onResponse(MPHttpResult result) {
                        mPublicCallBack.onResponse((T) result.getEntity());
                    }

                    @Override
                    public void onFailure(Request<?> request, MPHttpException error) {
                        // translate transport error codes into the callback's error codes
                        switch (error.getError_code()) {
                            // This code is reported as a success with a null result, so onResponse
                            // implementations must accept null.
                            case 1008:
                                mPublicCallBack.onResponse(null);
                                break;
                            case 10008:
                            case 20004:
                                mPublicCallBack.onError(StateCode.ERROR_JSON_PARSE);
                                break;
                            case 10009:
                                mPublicCallBack.onError(StateCode.NET_DISCONNECT);
                                break;
                            case 20002:
                                mPublicCallBack.onError(StateCode.HTTP_NOT_OK);
                                break;
                            // Every code not listed above, including new ones, is reported as a
                            // timeout.
                            default:
                                mPublicCallBack.onError(StateCode.ERROR_TIMEOUT);
                                break;
                        }
                    }
                });

            }
        });
    }
}
