/*
 * Holds a top-level code and a DataEntity that carries its own status, an info String and a list
 * of DataEntity2 group records. Both nested levels are non-static inner classes, so they are
 * created through an instance of the enclosing class, and all accessors store and return values
 * unchanged.
 */
package com.huawei.android.knowledge.module.expo.Bean;

import java.util.List;

public class ChoseGroupInfo {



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
         * The list reference is kept as passed and returned as is, so edits made to the list
         * obtained from the getter change this object's contents; it is null until setData runs.
         */
        private List<DataEntity2> data;
        private String info;

        public void setStatus(int status) {
            this.status = status;
        }
        public void setData(List<DataEntity2> data) {
            this.data = data;
        }
        public void setInfo(String info) {
            this.info = info;
        }
        public int getStatus() {
            return status;
        }
        public List<DataEntity2> getData() {
            return data;
        }
        public String getInfo() {
            return info;
        }

        public class DataEntity2 {



            private String gname_en;
            private String gname;
            private String gnameid;
            /**
             * memberCount is a String, not a number, and reads null when unset.
             */
            private String memberCount;
            /**
             * Starts false on each new record; setIsClicked is its only writer and isClicked() its
             * only reader.
             */
            private boolean isClicked;

            public boolean isClicked() {
                return isClicked;
            }

            public void setIsClicked(boolean isClicked) {
                this.isClicked = isClicked;
            }

            public void setGname_en(String gname_en) {
                this.gname_en = gname_en;
            }

            public void setGname(String gname) {
                this.gname = gname;
            }

            public void setGnameid(String gnameid) {
                this.gnameid = gnameid;
            }

            public void setMemberCount(String memberCount) {
                this.memberCount = memberCount;
            }

            public String getGname_en() {
                return gname_en;
            }

            public String getGname() {
                return gname;
            }

            public String getGnameid() {
                return gnameid;
            }

            public String getMemberCount() {
                return memberCount;
            }
        }
    }
}
