/*
 * Holds a nested result made of a top-level status and code plus a DataEntity that pairs one
 * PageEntity total with a list of UserEntity records. Each level is a non-static inner class, so a
 * DataEntity, PageEntity or UserEntity can only be created through an instance of its enclosing
 * class, as in outer.new DataEntity(). Every field is reached only through its setter and getter,
 * and no method checks or changes a value on the way in or out.
 */
package com.huawei.android.knowledge.module.expo.Bean;

import java.util.List;

public class CallCommunityInfo {



    /**
     * Primitive fields default to 0 and references to null, so a holder whose setters were never
     * called reports status 0, code 0 and a null data.
     */
    private int status;
    private DataEntity data;
    private int code;

    public void setStatus(int status) {
        this.status = status;
    }
    public void setData(DataEntity data) {
        this.data = data;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getStatus() {
        return status;
    }
    public DataEntity getData() {
        return data;
    }
    public int getCode() {
        return code;
    }

    public class DataEntity {

        private PageEntity page;
        /**
         * The setter keeps the list reference as given and the getter hands back that same list,
         * so a change made through either side is seen by the other. It stays null, not empty,
         * until setUser is called.
         */
        private List<UserEntity> user;

        public void setPage(PageEntity page) {
            this.page = page;
        }
        public void setUser(List<UserEntity> user) {
            this.user = user;
        }
        public PageEntity getPage() {
            return page;
        }
        public List<UserEntity> getUser() {
            return user;
        }

        public class PageEntity {

            private int total;

            public void setTotal(int total) {
                this.total = total;
            }
            public int getTotal() {
                return total;
            }
        }

        public class UserEntity {

            private String createTime;
            private String nc;
            private String ne;
            private String w3_id;
            private String role;
            private String dc;
            private String fa;
            /**
             * de is a boolean read through isDe(), while the other short-named fields are Strings
             * and is_ad is the only int.
             */
            private boolean de;
            private String uid;
            private int is_ad;
            /**
             * Starts false for every new record and changes only through setIsclicked; its getter
             * is named isclicked() to match the field.
             */
            private boolean isclicked;

            public boolean isclicked() {
                return isclicked;
            }
            public void setIsclicked(boolean isclicked) {
                this.isclicked = isclicked;
            }


            public void setDe(boolean de) {
                this.de = de;
            }
            public void setDc(String dc) {
                this.dc = dc;
            }
            public void setUid(String uid) {
                this.uid = uid;
            }
            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
            public void setNc(String nc) {
                this.nc = nc;
            }
            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }
            public void setNe(String ne) {
                this.ne = ne;
            }
            public void setRole(String role) {
                this.role = role;
            }
            public void setFa(String fa) {
                this.fa = fa;
            }
            public void setW3_id(String w3_id) {
                this.w3_id = w3_id;
            }

            public boolean isDe() {
                return de;
            }
            public String getDc() {
                return dc;
            }
            public String getUid() {
                return uid;
            }
            public String getCreateTime() {
                return createTime;
            }
            public String getNc() {
                return nc;
            }
            public int getIs_ad() {
                return is_ad;
            }
            public String getNe() {
                return ne;
            }
            public String getRole() {
                return role;
            }
            public String getFa() {
                return fa;
            }
            public String getW3_id() {
                return w3_id;
            }

        }

    }



}
