/*
 * Holds a top-level code and a DataEntity with a status, an info String and a list of DataEntity1
 * entries, each carrying id, name, name_en and order_num Strings and an isclicked flag. Nested
 * levels are non-static inner classes, so each is created from an instance of its enclosing type,
 * and accessors only store and return values.
 */
package com.huawei.android.knowledge.module.expo.Bean;

import java.util.List;

public class ClassifyInfo {




    private int code;
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }
    public void setData(DataEntity data) {
        this.data = data;
    }
    public int getCode() {
        return code;
    }
    public DataEntity getData() {
        return data;
    }


    public class DataEntity {


        private int status;
        /**
         * Stored by reference and null until set; the getter returns the same list, not a copy.
         */
        private List<DataEntity1> data;
        private String info;

        public void setStatus(int status) {
            this.status = status;
        }
        public void setData(List<DataEntity1> data) {
            this.data = data;
        }
        public void setInfo(String info) {
            this.info = info;
        }
        public int getStatus() {
            return status;
        }
        public List<DataEntity1> getData() {
            return data;
        }
        public String getInfo() {
            return info;
        }

        public class DataEntity1 {

            private String id;
            private String name_en;
            /**
             * order_num is held as a String, so comparing two values directly compares text: "10"
             * sorts before "9".
             */
            private String order_num;
            private String name;
            /**
             * False for every new entry until setIsclicked changes it.
             */
            private boolean isclicked;

            public boolean isclicked() {
                return isclicked;
            }

            public void setIsclicked(boolean isclicked) {
                this.isclicked = isclicked;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName_en(String name_en) {
                this.name_en = name_en;
            }

            public void setOrder_num(String order_num) {
                this.order_num = order_num;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName_en() {
                return name_en;
            }

            public String getOrder_num() {
                return order_num;
            }

            public String getName() {
                return name;
            }
        }
    }
}
