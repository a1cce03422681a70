/*
 * Entry point for asynchronous HTTP requests. It checks connectivity, then configures a new
 * HttpRequestAdapter with the result type, callback, parameters and a shared main-thread Handler,
 * builds it and sends the request. Both methods follow the same sequence, and asyncRequestString
 * fixes the result type to String. When the network is down, the callback gets
 * StateCode.NET_DISCONNECT and no adapter is created.
 */
package com.huawei.android.knowledge.common;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.knowledge.common.adapter.HttpRequestAdapter;
import com.huawei.android.knowledge.config.StateCode;
import com.huawei.android.knowledge.utility.tool.NetworkUtil;

public class HttpManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static HttpManager mInstance;
    /**
     * Bound to the main looper and shared by every adapter this class creates. It is created on
     * the first request that gets past the first connectivity checks.
     */
    private static Handler mHandler;

    public static HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    /**
     * @param requestParam input param
     * @param publicCallBack call back object
     */
    public <T> void asyncRequest(final Class<T> classz,final PublicHttpRequestParam requestParam, final PublicHttpCallBack<T> publicCallBack) {
        // A failed check here calls onError directly on the calling thread and returns. A null
        // callback is allowed and simply receives nothing.
        if(!NetworkUtil.isNetworkConnected()){
            if (publicCallBack != null) {
                publicCallBack.onError(StateCode.NET_DISCONNECT);
            }
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            if (publicCallBack != null) {
                publicCallBack.onError(StateCode.NET_DISCONNECT);
            }
            return;
        }

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        // If the check fails at this point, the error is posted to the main thread through
        // mHandler rather than delivered on the caller's thread.
        if(!NetworkUtil.isNetworkConnected()){
            if (publicCallBack != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        publicCallBack.onError(StateCode.NET_DISCONNECT);
                    }
                });
            }
            return;
        }

        // Each call uses a fresh adapter, so concurrent requests keep their own callback and
        // parameters.
        HttpRequestAdapter<T> adapter = new HttpRequestAdapter<>();
        adapter.setHandler(mHandler);
        adapter.setClassz(classz);
        adapter.setPublicCallBack(publicCallBack);
        adapter.setPublicParam(requestParam);
        adapter.buildAdapter();    //build real net adapter
        adapter.request();    //send request
    }

    public void asyncRequestString(final PublicHttpRequestParam requestParam, final PublicHttpCallBack<String> publicCallBack) {
        // Same connectivity sequence as asyncRequest: direct onError first, then a posted onError
        // once the handler exists.
        if(!NetworkUtil.isNetworkConnected()){
            if (publicCallBack != null) {
                publicCallBack.onError(StateCode.NET_DISCONNECT);
            }
            return;
        }

        if (!NetworkUtil.isNetworkConnected()) {
            if (publicCallBack != null) {
                publicCallBack.onError(StateCode.NET_DISCONNECT);
            }
            return;
        }

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if(!NetworkUtil.isNetworkConnected()){
            if (publicCallBack != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        publicCallBack.onError(StateCode.NET_DISCONNECT);
                    }
                });
            }
            return;
        }

        HttpRequestAdapter<String> adapter = new HttpRequestAdapter<>();
        adapter.setHandler(mHandler);
        adapter.setClassz(String.class);
        adapter.setPublicCallBack(publicCallBack);
        adapter.setPublicParam(requestParam);
        adapter.buildAdapter();    //build real net adapter
        adapter.request();    //send request
    }
}
