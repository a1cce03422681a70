/*
 * Plain data holder for a nested response. It has a top-level code and a DataEntity, which carries
 * its own status, info and code, a PageEntity with a total, and a list of DataEntity1 records.
 * Each record ties a FeedEntity, a UserEntity and a CommentEntity to ids, an int type and a
 * creation time string. The classes only store and return values, with nothing validated or
 * derived. Every nested class is a non-static inner class, so an instance can only be made through
 * an enclosing instance, for example atMe.new DataEntity().
 */
package com.huawei.android.knowledge.module.me.entity;

import android.text.SpannableString;

import java.util.List;

public class AtMeEntity {

    private DataEntity data;
    /**
     * This top-level code is separate from the code field inside DataEntity, and nothing here
     * compares the two.
     */
    private int code;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    /**
     * As a non-static inner class, each DataEntity keeps an implicit reference to the AtMeEntity
     * it was created from.
     */
    public class DataEntity {

        private int status;
        private String info;
        private int code;
        private PageEntity page;
        /**
         * This field stays null until set. getData returns the same list reference, so a caller
         * that modifies it changes this object's state.
         */
        private List<DataEntity1> data;

        public void setStatus(int status) {
            this.status = status;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setPage(PageEntity page) {
            this.page = page;
        }

        public void setData(List<DataEntity1> data) {
            this.data = data;
        }

        public int getStatus() {
            return status;
        }

        public String getInfo() {
            return info;
        }

        public int getCode() {
            return code;
        }

        public PageEntity getPage() {
            return page;
        }

        public List<DataEntity1> getData() {
            return data;
        }

        /**
         * total is an int that defaults to 0 when never set, which cannot be told apart here from
         * a real total of zero.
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
         * One entry of the record list. The feed, user and comment references are each null until
         * set, and the int ids id, mgid and uuid default to 0.
         */
        public class DataEntity1 {

            private FeedEntity feed;
            private UserEntity user;
            private int id;
            private int mgid;
            private int uuid;
            private CommentEntity comment;
            /**
             * createTime is stored as a string, and this class does no parsing or format check on
             * it.
             */
            private String createTime;
            /**
             * type is a raw int, and nothing in this class gives its values a meaning or limits
             * their range.
             */
            private int type;

            public void setFeed(FeedEntity feed) {
                this.feed = feed;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setMgid(int mgid) {
                this.mgid = mgid;
            }

            public void setUuid(int uuid) {
                this.uuid = uuid;
            }

            public void setComment(CommentEntity comment) {
                this.comment = comment;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setType(int type) {
                this.type = type;
            }

            public FeedEntity getFeed() {
                return feed;
            }

            public UserEntity getUser() {
                return user;
            }

            public int getId() {
                return id;
            }

            public int getMgid() {
                return mgid;
            }

            public int getUuid() {
                return uuid;
            }

            public CommentEntity getComment() {
                return comment;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getType() {
                return type;
            }

            /**
             * The fields map one to one onto the feed part of a record. Counters such as fav_c,
             * trans_c, dig_c and com_c are plain ints, and ctime is kept as a string.
             */
            public class FeedEntity {

                private String content;
                private String device;
                private int wid;
                private boolean deleted;
                private int fav_c;
                private int isAdmin;
                private int trans_c;
                private int forwardId;
                private String language;
                private int dig_c;
                private String gn;
                private int groupId;
                private int uid;
                private String ctime;
                /**
                 * ssContent has no link to content inside this class. It stays null until a caller
                 * sets it, and a later change to content does not update it.
                 */
                private SpannableString ssContent;
                private int com_c;
                /**
                 * com is a boolean and com_c is an int, and each is set on its own with no check
                 * that they agree.
                 */
                private boolean com;

                public void setContent(String content) {
                    this.content = content;
                }

                public void setDevice(String device) {
                    this.device = device;
                }

                public void setWid(int wid) {
                    this.wid = wid;
                }

                public void setDeleted(boolean deleted) {
                    this.deleted = deleted;
                }

                public void setFav_c(int fav_c) {
                    this.fav_c = fav_c;
                }

                public void setIsAdmin(int isAdmin) {
                    this.isAdmin = isAdmin;
                }

                public void setTrans_c(int trans_c) {
                    this.trans_c = trans_c;
                }

                public void setForwardId(int forwardId) {
                    this.forwardId = forwardId;
                }

                public void setLanguage(String language) {
                    this.language = language;
                }

                public void setDig_c(int dig_c) {
                    this.dig_c = dig_c;
                }

                public void setGn(String gn) {
                    this.gn = gn;
                }

                public void setGroupId(int groupId) {
                    this.groupId = groupId;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public void setCtime(String ctime) {
                    this.ctime = ctime;
                }

                public SpannableString getSsContent() {
                    return ssContent;
                }

                public void setSsContent(SpannableString ssContent) {
                    this.ssContent = ssContent;
                }

                public void setCom_c(int com_c) {
                    this.com_c = com_c;
                }

                public void setCom(boolean com) {
                    this.com = com;
                }

                public String getContent() {
                    return content;
                }

                public String getDevice() {
                    return device;
                }

                public int getWid() {
                    return wid;
                }

                public boolean isDeleted() {
                    return deleted;
                }

                public int getFav_c() {
                    return fav_c;
                }

                public int getIsAdmin() {
                    return isAdmin;
                }

                public int getTrans_c() {
                    return trans_c;
                }

                public int getForwardId() {
                    return forwardId;
                }

                public String getLanguage() {
                    return language;
                }

                public int getDig_c() {
                    return dig_c;
                }

                public String getGn() {
                    return gn;
                }

                public int getGroupId() {
                    return groupId;
                }

                public int getUid() {
                    return uid;
                }

                public String getCtime() {
                    return ctime;
                }

                public int getCom_c() {
                    return com_c;
                }

                public boolean isCom() {
                    return com;
                }
            }

            /**
             * This UserEntity is a different type from the ones declared in CommentMeEntity. It
             * has its own field set, and ids are held as strings (w3_id) and an int (id).
             */
            public class UserEntity {

                private String w3_id;
                private String fa;
                private String ne;
                private String nc;
                /**
                 * id defaults to 0 when the value is never set.
                 */
                private int id;

                public void setW3_id(String w3_id) {
                    this.w3_id = w3_id;
                }

                public void setFa(String fa) {
                    this.fa = fa;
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

                public String getW3_id() {
                    return w3_id;
                }

                public String getFa() {
                    return fa;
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
            }

            /**
             * Several field names are shared with FeedEntity, such as wid, dig_c, gn, groupId,
             * ctime, uid and deleted, but this is a separate type. cid and re_cid are extra int
             * ids.
             */
            public class CommentEntity {

                /**
                 * As in FeedEntity, ssContent is filled only by its setter and is never derived
                 * from content.
                 */
                private SpannableString ssContent;
                private int wid;
                private int re_cid;
                private int cid;
                private int dig_c;
                private String gn;
                private int groupId;
                private String ctime;
                private int uid;
                /**
                 * deleted is false unless it is set, so a record whose deleted value is never set
                 * reads as not deleted.
                 */
                private boolean deleted;
                private String content;

                public void setSsContent(SpannableString ssContent) {
                    this.ssContent = ssContent;
                }

                public void setWid(int wid) {
                    this.wid = wid;
                }

                public void setRe_cid(int re_cid) {
                    this.re_cid = re_cid;
                }

                public void setCid(int cid) {
                    this.cid = cid;
                }

                public void setDig_c(int dig_c) {
                    this.dig_c = dig_c;
                }

                public void setGn(String gn) {
                    this.gn = gn;
                }

                public void setGroupId(int groupId) {
                    this.groupId = groupId;
                }

                public void setCtime(String ctime) {
                    this.ctime = ctime;
                }

                public void setUid(int uid) {
                    this.uid = uid;
                }

                public void setDeleted(boolean deleted) {
                    this.deleted = deleted;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public SpannableString getSsContent() {
                    return ssContent;
                }

                public int  getWid() {
                    return wid;
                }

                public int getRe_cid() {
                    return re_cid;
                }

                public int getCid() {
                    return cid;
                }

                public int getDig_c() {
                    return dig_c;
                }

                public String getGn() {
                    return gn;
                }

                public int getGroupId() {
                    return groupId;
                }

                public String getCtime() {
                    return ctime;
                }

                public int getUid() {
                    return uid;
                }

                public boolean isDeleted() {
                    return deleted;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
