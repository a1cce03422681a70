// Stand-in for the w3 mobile SDK's HTTP failure, carrying the transport error code.
package com.huawei.w3.mobile.core.http.exception;

import com.huawei.w3.mobile.core.exception.MPBaseException;

public class MPHttpException extends MPBaseException {

    /** The request could not be made for another reason. */
    public static final int ERROR_UNKNOWN = 10000;
    /** Connection timed out or the answer did not come in time. */
    public static final int ERROR_TIMEOUT = 10001;
    /** The server could not be reached or the connection broke. */
    public static final int ERROR_NO_NETWORK = 10009;
    /** The server answered with a status other than 2xx. */
    public static final int ERROR_HTTP_NOT_OK = 20002;
    /** The request could not turn the answer into its result. */
    public static final int ERROR_PARSE = 20004;

    public MPHttpException(int errorCode, String message) {
        super(errorCode, message);
    }

    public MPHttpException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public int getError_code() {
        return getErrorCode();
    }
}
