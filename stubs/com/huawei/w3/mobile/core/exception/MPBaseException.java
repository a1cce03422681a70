// Stand-in for the w3 mobile SDK's base exception of its transport and login layers.
package com.huawei.w3.mobile.core.exception;

public class MPBaseException extends Exception {

    private final int errorCode;

    public MPBaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public MPBaseException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
