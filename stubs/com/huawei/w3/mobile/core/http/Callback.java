// Stand-in for the w3 mobile SDK's request callback (delivered on the main thread by MPHttpManager).
package com.huawei.w3.mobile.core.http;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

public interface Callback {

    void onResponse(MPHttpResult result);

    void onFailure(Request<?> request, MPHttpException error);
}
