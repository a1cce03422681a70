/*
 * Callback for HttpManager requests, receiving either a parsed response or an error code.
 */
package com.huawei.android.knowledge.common;

public interface PublicHttpCallBack<T>{
    void onResponse(T response);//success
    void onError(int errorCode);//failed
}
