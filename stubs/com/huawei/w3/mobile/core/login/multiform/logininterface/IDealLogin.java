// Stand-in for the w3 mobile SDK's login result receiver.
package com.huawei.w3.mobile.core.login.multiform.logininterface;

import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;

public interface IDealLogin {

    void loginSuccess(MPLoginResult result);

    void loginFailed(Request<?> request, MPBaseException e);
}
