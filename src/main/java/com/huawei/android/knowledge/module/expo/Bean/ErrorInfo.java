/*
 * Holds the data object of a failed-creation response, whose status code and info text are read
 * through getters; no field has a setter.
 */
package com.huawei.android.knowledge.module.expo.Bean;

/**
 * 创建社区失败时的返回：只读取 data 中的 status 和 info
 */
public class ErrorInfo {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public class DataEntity {

        private int status;
        private String info;

        public int getStatus() {
            return status;
        }
        public String getInfo() {
            return info;
        }
    }
}
