/*
 * Holds a paged list response as plain mutable objects: a top level with status, code, info text,
 * a page total and a list of DataEntity items. Each item carries counters, flags, text, a user, an
 * optional Original_weibo_dataEntity, a Third_party record and a list of ImageInfo. No method
 * computes anything: each setter stores its argument and each getter returns the field as stored,
 * so unset fields read as 0, false or null. Every nested type is a non-static inner class, so each
 * instance is tied to an enclosing instance of the type that declares it.
 */
package com.huawei.android.knowledge.module.expo.Bean;

import android.text.SpannableString;

import java.util.List;

public class NewsTopicInfo {

    /**
     * Null until setPage runs. Nothing here links its total to the number of items in data.
     */
    private PageEntity page;
    /**
     * Stored as given and never interpreted here. An unset status reads as 0, the same as a
     * received 0, so the two cases cannot be told apart.
     */
    private int status;
    /**
     * getData returns this same list reference, not a copy, so a caller that adds or removes items
     * changes this object. It stays null until setData is called.
     */
    private List<DataEntity> data;
    /**
     * Like status, code is never checked here, and it defaults to 0 when unset.
     */
    private int code;
    /**
     * Kept as plain text exactly as passed to setInfo; null when unset.
     */
    private String info;

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public PageEntity getPage() {
        return page;
    }

    public int getStatus() {
        return status;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    /**
     * One item of the data list. Because it is an inner class, it can only be created through an
     * existing NewsTopicInfo, as in outer.new DataEntity(), and each instance keeps a hidden
     * reference to that outer object.
     */
    public class DataEntity {
        private int forwardId;
        private int wid;
        private int forwardFlag;
        private int hasEssence;
        private int hasTop;
        private int dig_c;
        private int trans_c;
        private int fav_c;
        private int com_c;
        /**
         * Reads false both when never set and when explicitly set to false; the same holds for
         * deleted and praise.
         */
        private boolean favorite;
        private int viewCount;
        /**
         * Kept as a string with no parsing or validation, so any format passed to setCtime is
         * returned unchanged.
         */
        private String ctime;
        private boolean deleted;
        private String gn;
        private String content;
        private String textContent;
        private int groupId;
        /**
         * Nesting stops at one level: Original_weibo_dataEntity has no field of its own type, so
         * an item can point to one original and that original points to nothing further.
         */
        private Original_weibo_dataEntity original_weibo_data;
        private String device;
        private String language;
        /**
         * Styled text held alongside content and textContent. Nothing here builds it from them, so
         * it stays null until setSsContent is called and does not follow later changes to content.
         */
        private SpannableString ssContent;
        private boolean praise;
        private UserEntity user;
        /**
         * A list of styled strings, stored and returned as the same reference with no copying. It
         * is filled only through setSpalist.
         */
        private List<SpannableString> spalist;
        /**
         * Typed as DataEntity.Third_party. That is a different class from the Third_party declared
         * inside Original_weibo_dataEntity, even though both have the same fields, so an object of
         * one cannot be assigned to a field of the other.
         */
        private Third_party third_party;
        /**
         * ImageInfo is declared once in DataEntity and is not redeclared in
         * Original_weibo_dataEntity, so both levels use this same image class.
         */
        private List<ImageInfo> images;

        public SpannableString getSsContent() {
            return ssContent;
        }

        public void setSsContent(SpannableString ssContent) {
            this.ssContent = ssContent;
        }

        public List<SpannableString> getSpalist() {
            return spalist;
        }

        public void setSpalist(List<SpannableString> spalist) {
            this.spalist = spalist;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public List<ImageInfo> getImages() {
            return images;
        }

        public void setImages(List<ImageInfo> images) {
            this.images = images;
        }

        public Third_party getThird_party() {
            return third_party;
        }

        public void setThird_party(Third_party third_party) {
            this.third_party = third_party;
        }

        public void setForwardId(int forwardId) {
            this.forwardId = forwardId;
        }

        public void setTrans_c(int trans_c) {
            this.trans_c = trans_c;
        }

        public void setWid(int wid) {
            this.wid = wid;
        }

        public void setForwardFlag(int forwardFlag) {
            this.forwardFlag = forwardFlag;
        }

        public void setHasEssence(int hasEssence) {
            this.hasEssence = hasEssence;
        }

        public void setDig_c(int dig_c) {
            this.dig_c = dig_c;
        }

        public void setCom_c(int com_c) {
            this.com_c = com_c;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

        public void setGn(String gn) {
            this.gn = gn;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setOriginal_weibo_data(Original_weibo_dataEntity original_weibo_data) {
            this.original_weibo_data = original_weibo_data;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public void setFav_c(int fav_c) {
            this.fav_c = fav_c;
        }

        public void setHasTop(int hasTop) {
            this.hasTop = hasTop;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public int getForwardId() {
            return forwardId;
        }

        public int getTrans_c() {
            return trans_c;
        }

        public int getWid() {
            return wid;
        }

        public int getForwardFlag() {
            return forwardFlag;
        }

        public int getHasEssence() {
            return hasEssence;
        }

        public int getDig_c() {
            return dig_c;
        }

        public int getCom_c() {
            return com_c;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public String getCtime() {
            return ctime;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public String getGn() {
            return gn;
        }

        public String getContent() {
            return content;
        }

        public int getGroupId() {
            return groupId;
        }

        public Original_weibo_dataEntity getOriginal_weibo_data() {
            return original_weibo_data;
        }

        public String getDevice() {
            return device;
        }

        public String getLanguage() {
            return language;
        }

        public boolean isPraise() {
            return praise;
        }

        public int getFav_c() {
            return fav_c;
        }

        public int getHasTop() {
            return hasTop;
        }

        public UserEntity getUser() {
            return user;
        }

        public int getViewCount() {
            return viewCount;
        }

        /**
         * Carries face in addition to id, nc, ne and w3_id. Inside Original_weibo_dataEntity the
         * name UserEntity refers to a different class without face, so user objects cannot be
         * moved between the two levels.
         */
        public class UserEntity {
            private int id;
            private String face;
            private String nc;
            private String ne;
            private String w3_id;

            public void setId(int id) {
                this.id = id;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public void setNc(String nc) {
                this.nc = nc;
            }

            public void setNe(String ne) {
                this.ne = ne;
            }

            public void setW3_id(String w3_id) {
                this.w3_id = w3_id;
            }

            public int getId() {
                return id;
            }

            public String getFace() {
                return face;
            }

            public String getNc() {
                return nc;
            }

            public String getNe() {
                return ne;
            }

            public String getW3_id() {
                return w3_id;
            }
        }

        /**
         * Mirrors most of DataEntity's fields but has no forwardFlag, gn, textContent, ssContent,
         * spalist or original_weibo_data. Its own UserEntity and Third_party declarations shadow
         * DataEntity's classes of the same names, so every use of those names in its body means
         * the nested versions.
         */
        public class Original_weibo_dataEntity {
            private int forwardId;
            private int wid;
            private int hasEssence;
            private int dig_c;
            private int trans_c;
            private int fav_c;
            private int com_c;
            private boolean favorite;
            private int viewCount;
            private String ctime;
            private boolean deleted;
            private String content;
            private int groupId;
            private String device;
            private String language;
            private boolean praise;
            /**
             * Resolves to Original_weibo_dataEntity.UserEntity, not DataEntity.UserEntity, because
             * of the shadowing class declared below. getUser and setUser therefore expose the type
             * that has no face field.
             */
            private UserEntity user;
            /**
             * Also resolves to the Third_party nested in this class, not DataEntity.Third_party,
             * so the two third_party fields hold unrelated types.
             */
            private Third_party third_party;
            private int hasTop;
            /**
             * Uses DataEntity.ImageInfo, the same class as DataEntity.images, so one image object
             * can appear in both an item and its original.
             */
            private List<ImageInfo> images;

            public List<ImageInfo> getImages() {
                return images;
            }

            public void setImages(List<ImageInfo> images) {
                this.images = images;
            }

            public void setThird_party(Third_party third_party) {
                this.third_party = third_party;
            }

            public Third_party getThird_party() {
                return third_party;
            }

            public void setForwardId(int forwardId) {
                this.forwardId = forwardId;
            }

            public void setTrans_c(int trans_c) {
                this.trans_c = trans_c;
            }

            public void setWid(int wid) {
                this.wid = wid;
            }

            public void setHasEssence(int hasEssence) {
                this.hasEssence = hasEssence;
            }

            public void setDig_c(int dig_c) {
                this.dig_c = dig_c;
            }

            public void setCom_c(int com_c) {
                this.com_c = com_c;
            }

            public void setFavorite(boolean favorite) {
                this.favorite = favorite;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public void setDeleted(boolean deleted) {
                this.deleted = deleted;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public void setDevice(String device) {
                this.device = device;
            }

            public void setLanguage(String language) {
                this.language = language;
            }

            public void setPraise(boolean praise) {
                this.praise = praise;
            }

            public void setFav_c(int fav_c) {
                this.fav_c = fav_c;
            }

            public void setHasTop(int hasTop) {
                this.hasTop = hasTop;
            }

            public void setUser(UserEntity user) {
                this.user = user;
            }

            public void setViewCount(int viewCount) {
                this.viewCount = viewCount;
            }

            public int getForwardId() {
                return forwardId;
            }

            public int getTrans_c() {
                return trans_c;
            }

            public int getWid() {
                return wid;
            }

            public int getHasEssence() {
                return hasEssence;
            }

            public int getDig_c() {
                return dig_c;
            }

            public int getCom_c() {
                return com_c;
            }

            public boolean isFavorite() {
                return favorite;
            }

            public String getCtime() {
                return ctime;
            }

            public boolean isDeleted() {
                return deleted;
            }

            public String getContent() {
                return content;
            }

            public int getGroupId() {
                return groupId;
            }

            public String getDevice() {
                return device;
            }

            public String getLanguage() {
                return language;
            }

            public boolean isPraise() {
                return praise;
            }

            public int getFav_c() {
                return fav_c;
            }

            public int getHasTop() {
                return hasTop;
            }

            public UserEntity getUser() {
                return user;
            }

            public int getViewCount() {
                return viewCount;
            }

            /**
             * Creating one needs an Original_weibo_dataEntity instance, which in turn needs a
             * DataEntity and a NewsTopicInfo, because every class on that chain is non-static.
             */
            public class UserEntity {
                private int id;
                private String nc;
                private String ne;
                private String w3_id;

                public void setId(int id) {
                    this.id = id;
                }

                public void setNc(String nc) {
                    this.nc = nc;
                }

                public void setNe(String ne) {
                    this.ne = ne;
                }

                public void setW3_id(String w3_id) {
                    this.w3_id = w3_id;
                }

                public int getId() {
                    return id;
                }

                public String getNc() {
                    return nc;
                }

                public String getNe() {
                    return ne;
                }

                public String getW3_id() {
                    return w3_id;
                }
            }

            /**
             * Field for field the same as DataEntity.Third_party but a separate type. Editing one
             * class does not change the other, so both must be updated together to keep them
             * alike.
             */
            public class Third_party {
                private String title;
                private String source;
                private String linkUrl;
                private String gnameCN;
                private String gnameEN;

                public String getSource() {
                    return source;
                }

                public void setSource(String source) {
                    this.source = source;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getLinkUrl() {
                    return linkUrl;
                }

                public void setLinkUrl(String linkUrl) {
                    this.linkUrl = linkUrl;
                }

                /**
                 * The parameter is named groupNameCN, but the value is stored in gnameCN and
                 * returned unchanged by getGnameCN; setGnameEN follows the same pattern.
                 */
                public void setGnameCN(String groupNameCN) {
                    this.gnameCN = groupNameCN;
                }

                public String getGnameCN() {
                    return gnameCN;
                }

                public void setGnameEN(String groupNameEN) {
                    this.gnameEN = groupNameEN;
                }

                public String getGnameEN() {
                    return gnameEN;
                }
            }
        }

        /**
         * Holds an id and three picture strings exactly as given. No getter checks or builds them,
         * so any of the strings may be null and im_id reads 0 when unset.
         */
        public class ImageInfo {
            private int im_id;
            private String pic_m;
            private String pic_o;
            private String pic_s;

            public void setIm_id(int im_id) {
                this.im_id = im_id;
            }

            public void setPic_m(String pic_m) {
                this.pic_m = pic_m;
            }

            public void setPic_o(String pic_o) {
                this.pic_o = pic_o;
            }

            public void setPic_s(String pic_s) {
                this.pic_s = pic_s;
            }

            public int getIm_id() {
                return im_id;
            }

            public String getPic_m() {
                return pic_m;
            }

            public String getPic_o() {
                return pic_o;
            }

            public String getPic_s() {
                return pic_s;
            }
        }

        /**
         * The type behind DataEntity.third_party. Each getter returns null for any field that was
         * never set.
         */
        public class Third_party {
            private String title;
            private String source;
            private String linkUrl;
            private String gnameCN;
            private String gnameEN;

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public void setGnameCN(String groupNameCN) {
                this.gnameCN = groupNameCN;
            }

            public String getGnameCN() {
                return gnameCN;
            }

            public void setGnameEN(String groupNameEN) {
                this.gnameEN = groupNameEN;
            }

            public String getGnameEN() {
                return gnameEN;
            }
        }
    }

    /**
     * total defaults to 0 when no value is set. It is independent of the size of data, so it can
     * differ from the number of items in the list.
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
}
