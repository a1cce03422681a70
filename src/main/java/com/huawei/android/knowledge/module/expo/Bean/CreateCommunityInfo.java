/*
 * Holds a two-level result: an outer code and DataEntity, and inside DataEntity a second code
 * together with status, info and a DataEntity1 record. DataEntity1 gathers time, name,
 * description, counter and flag fields for one item, plus an ImageEntity holding a single int and
 * a UserEntity of its own. The access path is getData().getData() and then getImage() or
 * getUser(), and each step returns null if its setter was never called. All nested classes are
 * non-static inner classes, so each instance is created through one of its enclosing type, and
 * accessors do no checking.
 */
package com.huawei.android.knowledge.module.expo.Bean;

public class CreateCommunityInfo {



    /**
     * This code and DataEntity.code are separate fields; setting one leaves the other at its own
     * value, 0 by default.
     */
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


        /**
         * Independent of the outer CreateCommunityInfo code, so a reader has to choose which of
         * the two levels it checks.
         */
        private int code;
        private DataEntity1 data;
        private int status;
        private String info;

        public void setCode(int code) {
            this.code = code;
        }
        public void setData(DataEntity1 data) {
            this.data = data;
        }
        public void setStatus(int status) {
            this.status = status;
        }
        public void setInfo(String info) {
            this.info = info;
        }
        public int getCode() {
            return code;
        }
        public DataEntity1 getData() {
            return data;
        }
        public int getStatus() {
            return status;
        }
        public String getInfo() {
            return info;
        }

        public class DataEntity1 {

            /**
             * ctime is a String, so no date parsing or validation happens when it is set.
             */
            private String ctime;
            private ImageEntity image;
            private String ne;
            /**
             * mem_c, ps, gid and j_type are ints and read 0 when unset, so a stored 0 cannot be
             * told apart from a value that was never provided.
             */
            private int mem_c;
            private int ps;
            private String domain;
            private int gid;
            private int j_type;
            private UserEntity user;
            private String desc_en;
            /**
             * deleted starts false and is read through isDeleted().
             */
            private boolean deleted;
            private String nc;
            /**
             * desc_en and desc_cn are two independent Strings; nothing keeps them in step, and
             * either may be null while the other is set.
             */
            private String desc_cn;

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }
            public void setImage(ImageEntity image) {
                this.image = image;
            }
            public void setNe(String ne) {
                this.ne = ne;
            }
            public void setMem_c(int mem_c) {
                this.mem_c = mem_c;
            }
            public void setPs(int ps) {
                this.ps = ps;
            }
            public void setDomain(String domain) {
                this.domain = domain;
            }
            public void setGid(int gid) {
                this.gid = gid;
            }
            public void setJ_type(int j_type) {
                this.j_type = j_type;
            }
            public void setUser(UserEntity user) {
                this.user = user;
            }
            public void setDesc_en(String desc_en) {
                this.desc_en = desc_en;
            }
            public void setDeleted(boolean deleted) {
                this.deleted = deleted;
            }
            public void setNc(String nc) {
                this.nc = nc;
            }
            public void setDesc_cn(String desc_cn) {
                this.desc_cn = desc_cn;
            }

            public String getCtime() {
                return ctime;
            }
            public ImageEntity getImage() {
                return image;
            }
            public String getNe() {
                return ne;
            }
            public int getMem_c() {
                return mem_c;
            }
            public int getPs() {
                return ps;
            }
            public String getDomain() {
                return domain;
            }
            public int getGid() {
                return gid;
            }
            public int getJ_type() {
                return j_type;
            }
            public UserEntity getUser() {
                return user;
            }
            public String getDesc_en() {
                return desc_en;
            }
            public boolean isDeleted() {
                return deleted;
            }
            public String getNc() {
                return nc;
            }
            public String getDesc_cn() {
                return desc_cn;
            }

            /**
             * Wraps one int, im_id, that defaults to 0.
             */
            public class ImageEntity {

                private int im_id;

                public void setIm_id(int im_id) {
                    this.im_id = im_id;
                }
                public int getIm_id() {
                    return im_id;
                }

            }

            /**
             * Unlike the UserEntity in CallCommunityInfo, where de is a boolean, de here is a
             * String; gd and id are ints defaulting to 0, and dismissed is a boolean that starts
             * false and is read through isDismissed().
             */
            public class UserEntity {

                private String de;
                private String dc;
                private int gd;
                private String w3_id;
                private String ne;
                private String nc;
                private int id;
                private boolean dismissed;

                public void setDe(String de) {
                    this.de = de;
                }
                public void setDc(String dc) {
                    this.dc = dc;
                }
                public void setGd(int gd) {
                    this.gd = gd;
                }
                public void setW3_id(String w3_id) {
                    this.w3_id = w3_id;
                }
                public void setNe(String ne) {
                    this.ne = ne;
                }
                public void setNc(String nc) {
                    this.nc = nc;
                }
                public void setId(int id) {
                    this.id = id;
                }
                public void setDismissed(boolean dismissed) {
                    this.dismissed = dismissed;
                }

                public String getDe() {
                    return de;
                }
                public String getDc() {
                    return dc;
                }
                public int getGd() {
                    return gd;
                }
                public String getW3_id() {
                    return w3_id;
                }
                public String getNe() {
                    return ne;
                }
                public String getNc() {
                    return nc;
                }
                public int getId() {
                    return id;
                }
                public boolean isDismissed() {
                    return dismissed;
                }

            }

        }

    }



}
