package com.huawei.android.knowledge.common;

/**
 * handler call back msg type
 */
public enum What {
    /**
     * Order matters: BaseHandler maps Message.what to these values by ordinal.
     */
    ZERO,
    ONE,
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN,
    ENGHT,
    NINE,
    TEN,
    PRE,  //loading before
    DEF,  //loading
    END,  //loading end
    REFRESH,
    LOADMORE,
    NO_MORE,
    LOAD_FAILD,
    NET_DISCONNECT,
    ACTIVITY_GONE,
    EMPTY,
    PULLUP,
    PULLDOWN
}
