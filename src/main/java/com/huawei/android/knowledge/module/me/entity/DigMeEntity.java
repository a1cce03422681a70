/*
 * Holds a nested response tree as plain fields with getters and setters, with no logic, validation
 * or copying. The outer object carries a code and one DataEntity. That DataEntity carries its own
 * code, info and status, a PageEntity with a total, and a list of DataEntity1 items. Each item
 * links one FeedEntity, whose images list holds ImagesEntity entries, and one UserEntity. Every
 * nested class is a non-static inner class, so Java code that builds one with new needs an
 * enclosing instance, as in data.new PageEntity().
 */
package com.huawei.android.knowledge.module.me.entity;

import java.util.List;

public class DigMeEntity {
    /**
     * Top-level code, separate from the code field inside DataEntity; setting one never changes
     * the other. Stays 0 until set.
     */
    private int code;
    /**
     * Null until setData is called, and getData returns that same object, so callers must check
     * for null before walking down the tree.
     */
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

    /**
     * Non-static inner class, so the inner classes chain. For example, an ImagesEntity built with
     * new in Java needs a FeedEntity, which needs a DataEntity1, which needs a DataEntity, which
     * needs a DigMeEntity.
     */
    public class DataEntity {
        private int code;
        private String info;
        private int status;
        /**
         * Null until set, so getPage().getTotal() throws on an object whose page was never set.
         */
        private PageEntity page;
        /**
         * The list is stored and returned as the same reference, with no copy. Adding to or
         * clearing the list obtained from getData() changes what this entity holds. It is null
         * until set, and an empty list stays empty.
         */
        private List<DataEntity1> data;

        public void setData(List<DataEntity1> data) {
            this.data = data;
        }

        public List<DataEntity1> getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getInfo() {
            return info;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setPage(PageEntity page) {
            this.page = page;
        }

        public PageEntity getPage() {
            return page;
        }

        /**
         * Holds a single int total that defaults to 0; nothing here ties it to the size of the
         * data list.
         */
        public class PageEntity {
            private int total;

            public void setTotal(int total) {
                this.total = total;
            }

            public int getTotal() {
                return total;
            }
        }

        /**
         * One list entry. Its id and deleted fields are separate from the same-named fields on
         * FeedEntity and UserEntity; for example, setDeleted(true) here leaves
         * getFeed().isDeleted() false.
         */
        public class DataEntity1 {
            private boolean deleted;
            private int id;
            /**
             * Feed and user both start as null and are set independently, so an entry may hold
             * either, both or neither.
             */
            private FeedEntity feed;
            private int mgid;
            private int uuid;
            private UserEntity user;
            /**
             * Kept as an unparsed String; no format or time zone is checked or applied.
             */
            private String createTime;

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setDeleted(boolean deleted) {
                this.deleted = deleted;
            }

            public boolean isDeleted() {
                return deleted;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setFeed(FeedEntity feed) {
                this.feed = feed;
            }

            public FeedEntity getFeed() {
                return feed;
            }

            public void setMgid(int mgid) {
                this.mgid = mgid;
            }

            public int getMgid() {
                return mgid;
            }

            public void setUuid(int uuid) {
                this.uuid = uuid;
            }

            public int getUuid() {
                return uuid;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public UserEntity getUser() {
                return user;
            }

            /**
             * Plain holder nested inside DataEntity1. Every int field defaults to 0 and every
             * boolean to false when never set, so a 0 from getWid or getGroupId cannot be told
             * apart from a missing value.
             */
            public class FeedEntity {
                private int uid;
                private boolean com;
                private int forwardId;
                private int trans_c;
                private int wid;
                private int dig_c;
                private int com_c;
                private boolean deleted;
                /**
                 * Raw text, like createTime on the enclosing entry; the two fields are not linked
                 * in any way.
                 */
                private String ctime;
                private String gn;
                private String content;
                private int groupId;
                private String device;
                /**
                 * Same reference behaviour as the list in DataEntity: no copy on set or get, and
                 * null until set.
                 */
                private List<ImagesEntity> images;
                /**
                 * Held as an int rather than a boolean like com and deleted, so any int value is
                 * stored as given.
                 */
                private int isAdmin;
                private String language;

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public int getUid() {
                    return uid;
                }

                public void setCom(boolean com) {
                    this.com = com;
                }

                public boolean isCom() {
                    return com;
                }

                public void setForwardId(int forwardId) {
                    this.forwardId = forwardId;
                }

                public int getForwardId() {
                    return forwardId;
                }

                public void setTrans_c(int trans_c) {
                    this.trans_c = trans_c;
                }

                public int getTrans_c() {
                    return trans_c;
                }

                public void setWid(int wid) {
                    this.wid = wid;
                }

                public int getWid() {
                    return wid;
                }

                public void setDig_c(int dig_c) {
                    this.dig_c = dig_c;
                }

                public int getDig_c() {
                    return dig_c;
                }

                public void setCom_c(int com_c) {
                    this.com_c = com_c;
                }

                public int getCom_c() {
                    return com_c;
                }

                public void setDeleted(boolean deleted) {
                    this.deleted = deleted;
                }

                public boolean isDeleted() {
                    return deleted;
                }

                public void setCtime(String ctime) {
                    this.ctime = ctime;
                }

                public String getCtime() {
                    return ctime;
                }

                public void setGn(String gn) {
                    this.gn = gn;
                }

                public String getGn() {
                    return gn;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getContent() {
                    return content;
                }

                public void setGroupId(int groupId) {
                    this.groupId = groupId;
                }

                public int getGroupId() {
                    return groupId;
                }

                public void setDevice(String device) {
                    this.device = device;
                }

                public String getDevice() {
                    return device;
                }

                public void setImages(List<ImagesEntity> images) {
                    this.images = images;
                }

                public List<ImagesEntity> getImages() {
                    return images;
                }

                public void setIsAdmin(int isAdmin) {
                    this.isAdmin = isAdmin;
                }

                public int getIsAdmin() {
                    return isAdmin;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public String getLanguage() {
                    return language;
                }

                /**
                 * Holds one int and three String fields. A getter returns null for any field never
                 * set, so callers choosing among pic_m, pic_o and pic_s must check each one.
                 */
                public class ImagesEntity {
                    private int im_id;
                    private String pic_m;
                    private String pic_o;
                    private String pic_s;

                    public void setIm_id(int im_id) {
                        this.im_id = im_id;
                    }

                    public int getIm_id() {
                        return im_id;
                    }

                    public void setPic_m(String pic_m) {
                        this.pic_m = pic_m;
                    }

                    public String getPic_m() {
                        return pic_m;
                    }

                    public void setPic_o(String pic_o) {
                        this.pic_o = pic_o;
                    }

                    public String getPic_o() {
                        return pic_o;
                    }

                    public void setPic_s(String pic_s) {
                        this.pic_s = pic_s;
                    }

                    public String getPic_s() {
                        return pic_s;
                    }
                }
            }

            /**
             * Its id is independent of the entry's id and uuid; w3_id is kept as a String while id
             * is an int.
             */
            public class UserEntity {
                private int id;
                private String nc;
                private String ne;
                private String fa;
                private String w3_id;

                public void setId(int id) {
                    this.id = id;
                }

                public int getId() {
                    return id;
                }

                public void setNc(String nc) {
                    this.nc = nc;
                }

                public String getNc() {
                    return nc;
                }

                public void setNe(String ne) {
                    this.ne = ne;
                }

                public String getNe() {
                    return ne;
                }

                public void setFa(String fa) {
                    this.fa = fa;
                }

                public String getFa() {
                    return fa;
                }

                public void setW3_id(String w3_id) {
                    this.w3_id = w3_id;
                }

                public String getW3_id() {
                    return w3_id;
                }
            }
        }
    }
}
