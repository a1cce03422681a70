// Stand-in for the w3 mobile SDK's exception a request throws when it cannot turn an answer into its result.
package com.huawei.w3.mobile.core.exception;

public class MPBusinessException extends MPBaseException {

    public MPBusinessException(int errorCode, String message) {
        super(errorCode, message);
    }

    public MPBusinessException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
