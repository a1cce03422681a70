/*
 * Plain data holder for a nested response with the same outer layout as AtMeEntity: a top-level
 * code, and a DataEntity with status, info, code, a page total and a record list. The record type
 * differs. Each DataEntity1 holds post fields, counters, a UserEntity, a CommentInfoEntity and a
 * list of ImagesEntity. All nested classes are non-static inner classes that only store and return
 * values.
 */
package com.huawei.android.knowledge.module.me.entity;

import android.text.SpannableString;

import java.util.List;

public class CommentMeEntity {

    private DataEntity data;
    /**
     * This top-level code sits alongside the separate code inside DataEntity, and nothing here
     * relates the two.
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
     * Each DataEntity keeps an implicit reference to its CommentMeEntity because the class is not
     * static.
     */
    public class DataEntity {

        private int status;
        private String info;
        private int code;
        private PageEntity page;
        /**
         * This list is null until set, and getData hands out the same reference rather than a
         * copy.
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
         * total defaults to 0, so an unset page cannot be told apart from an empty one here.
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
         * One record of the response. Object fields (user, commentInfo, images and the strings)
         * are null until set, and int and boolean fields default to 0 and false.
         */
        public class DataEntity1 {

            private int uid;
            private String ctime;
            private String gn;
            /**
             * hasEssence and hasTop are stored as ints, not booleans, and this class attaches no
             * meaning to their values.
             */
            private int hasEssence;
            private int dig_c;
            private int trans_c;
            private int groupId;
            private int wid;
            private String content;
            private int com_c;
            private boolean com;
            private int forwardId;
            private UserEntity user;
            /**
             * The nested comment data lives here, in its own CommentInfoEntity with its own user
             * type.
             */
            private CommentInfoEntity commentInfo;
            private int hasTop;
            private String language;
            private int fav_c;
            private int viewCount;
            private int isAdmin;
            private boolean deleted;
            private String device;
            /**
             * This holds one ImagesEntity per picture. It stays null when never set, so callers
             * must handle both null and empty lists.
             */
            private List<ImagesEntity> images;

            public void setUid(int uid) {
                this.uid = uid;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public void setGn(String gn) {
                this.gn = gn;
            }

            public void setHasEssence(int hasEssence) {
                this.hasEssence = hasEssence;
            }

            public void setDig_c(int dig_c) {
                this.dig_c = dig_c;
            }

            public void setTrans_c(int trans_c) {
                this.trans_c = trans_c;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public void setWid(int wid) {
                this.wid = wid;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCom_c(int com_c) {
                this.com_c = com_c;
            }

            public void setCom(boolean com) {
                this.com = com;
            }

            public void setForwardId(int forwardId) {
                this.forwardId = forwardId;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public void setCommentInfo(CommentInfoEntity commentInfo) {
                this.commentInfo = commentInfo;
            }

            public void setHasTop(int hasTop) {
                this.hasTop = hasTop;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public void setFav_c(int fav_c) {
                this.fav_c = fav_c;
            }

            public void setViewCount(int viewCount) {
                this.viewCount = viewCount;
            }

            public void setIsAdmin(int isAdmin) {
                this.isAdmin = isAdmin;
            }

            public void setDeleted(boolean deleted) {
                this.deleted = deleted;
            }

            public void setDevice(String device) {
                this.device = device;
            }

            public void setImages(List<ImagesEntity> images) {
                this.images = images;
            }

            public int getUid() {
                return uid;
            }

            public String getCtime() {
                return ctime;
            }

            public String getGn() {
                return gn;
            }

            public int getHasEssence() {
                return hasEssence;
            }

            public int getDig_c() {
                return dig_c;
            }

            public int getTrans_c() {
                return trans_c;
            }

            public int getGroupId() {
                return groupId;
            }

            public int getWid() {
                return wid;
            }

            public String getContent() {
                return content;
            }

            public int getCom_c() {
                return com_c;
            }

            public boolean isCom() {
                return com;
            }

            public int getForwardId() {
                return forwardId;
            }

            public UserEntity getUser() {
                return user;
            }

            public CommentInfoEntity getCommentInfo() {
                return commentInfo;
            }

            public int getHasTop() {
                return hasTop;
            }

            public String getLanguage() {
                return language;
            }

            public int getFav_c() {
                return fav_c;
            }

            public int getViewCount() {
                return viewCount;
            }

            public int getIsAdmin() {
                return isAdmin;
            }

            public boolean isDeleted() {
                return deleted;
            }

            public String getDevice() {
                return device;
            }

            public List<ImagesEntity> getImages() {
                return images;
            }

            /**
             * This user type carries only ne, nc and id and has no face or w3_id field, unlike the
             * user type nested in CommentInfoEntity.
             */
            public class UserEntity {

                private String ne;
                private String nc;
                private int id;

                public void setNe(String ne) {
                    this.ne = ne;
                }

                public void setNc(String nc) {
                    this.nc = nc;
                }

                public void setId(int id) {
                    this.id = id;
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
             * Holds the comment's own id, counter, time string, text and author.
             */
            public class CommentInfoEntity {

                /**
                 * Inside CommentInfoEntity the name UserEntity refers to the inner class declared
                 * below. This field therefore has the type CommentInfoEntity.UserEntity, not the
                 * DataEntity1.UserEntity used by the record's user field.
                 */
                private UserEntity user;
                private int cid;
                private int dig_c;
                private String ctime;
                private String content;
                /**
                 * ssContent is set only by its setter and does not follow changes to content.
                 */
                private SpannableString ssContent;

                public void setUser(UserEntity user) {
                    this.user = user;
                }

                public void setCid(int cid) {
                    this.cid = cid;
                }

                public void setDig_c(int dig_c) {
                    this.dig_c = dig_c;
                }

                public void setCtime(String ctime) {
                    this.ctime = ctime;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public SpannableString getSsContent() {
                    return ssContent;
                }

                public void setSsContent(SpannableString ssContent) {
                    this.ssContent = ssContent;
                }

                public UserEntity getUser() {
                    return user;
                }

                public int getCid() {
                    return cid;
                }

                public int getDig_c() {
                    return dig_c;
                }

                public String getCtime() {
                    return ctime;
                }

                public String getContent() {
                    return content;
                }

                /**
                 * This class shadows the outer UserEntity within CommentInfoEntity and adds w3_id
                 * and face to the ne, nc and id fields.
                 */
                public class UserEntity {

                    private String w3_id;
                    private String face;
                    private String ne;
                    private String nc;
                    private int id;

                    public void setW3_id(String w3_id) {
                        this.w3_id = w3_id;
                    }

                    public void setFace(String face) {
                        this.face = face;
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

                    public String getFace() {
                        return face;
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
            }

            /**
             * Each image carries three picture strings and an int id, and any of the strings may
             * be null if never set.
             */
            public class ImagesEntity {

                private String pic_s;
                private String pic_m;
                private String pic_o;
                /**
                 * im_id defaults to 0 when absent.
                 */
                private int im_id;

                public void setPic_s(String pic_s) {
                    this.pic_s = pic_s;
                }

                public void setPic_m(String pic_m) {
                    this.pic_m = pic_m;
                }

                public void setPic_o(String pic_o) {
                    this.pic_o = pic_o;
                }

                public void setIm_id(int im_id) {
                    this.im_id = im_id;
                }

                public String getPic_s() {
                    return pic_s;
                }

                public String getPic_m() {
                    return pic_m;
                }

                public String getPic_o() {
                    return pic_o;
                }

                public int getIm_id() {
                    return im_id;
                }
            }
        }
    }
}
