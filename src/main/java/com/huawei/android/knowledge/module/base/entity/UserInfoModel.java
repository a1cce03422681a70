/*
 * A serializable holder for one person's profile: names, IDs, department, avatar path, follow
 * flags, counters kept as strings, contact fields and a list of work-experience entries. Most
 * members are plain get/set pairs. Three exceptions: setDepartment rewrites paths that contain
 * ">", the share, following and followed getters turn missing values into "0", and
 * getCurrentUserName builds a display key from nameEn and userId. A lazily created shared instance
 * from getInstance, which setInstance can replace, lets separate screens read and fill the same
 * model. setParameter fills many fields at once but stores department as given, skipping the
 * setDepartment rewrite.
 */
package com.huawei.android.knowledge.module.base.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfoModel implements Serializable {
    
    /**
     * Fixed at 1 so serialized copies stay readable after builds that keep the field layout;
     * getSerialversionuid returns this same constant.
     */
    private static final long serialVersionUID = 1L;
    

    /**
     * 员工姓名（中文）
     */
    private String nameCn;
    /**
     * 员工名字（英文）
     */
    private String nameEn;
    
    public String getUserNameId() {
        return userNameId;
    }

    public void setUserNameId(String userNameId) {
        this.userNameId = userNameId;
    }

    /**
     * 员工W3ID
     */
    private String userId;
    
    /**
     * 员工W3ID
     */
    private String w3Id;
    /**
     * 部门信息
     */
    private String department;
    
    public String getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public String getWorkExpNum() {
        return workExpNum;
    }

    public void setWorkExpNum(String workExpNum) {
        this.workExpNum = workExpNum;
    }

    public List<UserInfoModelWorkExp> getWorkExp() {
        return workExp;
    }

    public void setWorkExp(List<UserInfoModelWorkExp> workExp) {
        this.workExp = workExp;
    }

    /**
     * Plain string with its own get/set pair; no other member reads it, and toString leaves it
     * out.
     */
    private String userNameId;
    
    public String getUserroom() {
        return userroom;
    }

    public void setUserroom(String userroom) {
        this.userroom = userroom;
    }

    /**
     * Count kept separately from the workExp list, and nothing here keeps the two in step; setting
     * one does not update the other.
     */
    private String workExpNum;
    
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes to the list show up on both sides.
     */
    private List<UserInfoModelWorkExp> workExp;

    /**
     * 员工头像路径
     */
    private String faceURL;
    /**
     * Independent of isFollowByMe; both default to false and are only changed through their
     * setters.
     */
    private boolean isFollowMe;
    /**  
     * topic
     */
    private String topic;
    /**
     * 知识地图
     */
    private String blogTop;
    /**
     * 专栏
     */
    private String blogNum;
    /**
     * 关注用户号
     */
    private String following;
    /**  
     * 用户多少个粉丝
     */
    private String followed;
    /**
     * 用户的主题
     */
    private String topicNum;
    /**
     * 参与分享
     */
    private String shar;
    private boolean isFollowByMe;
    /**
     * 是否关注时间
     */
    private int followTime;
    /**
     * 用户创建知识的时间
     */
    private long cTime;
    
    /**
     * Contact fields are stored and returned exactly as set, with no formatting; toString prints
     * them last.
     */
    private String usersex;
    private String useremail;
    private String userphone;
    private String usermobile;
    private String userfax;
    private String userroom;
   
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Treats null, the literal text "null" and the empty string as no value and returns "0"; for
     * example "" gives "0" and "12" gives "12", while a blank " " is returned unchanged.
     */
    public String getShar() {
        if(shar == null || "null".equals(shar) || "".equals(shar)){
            return "0";
        }
        return shar;
    }

    public void setShar(String shar) {
        this.shar = shar;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Replaces the object that getInstance hands out; passing null makes the next getInstance call
     * build a fresh empty model.
     */
    public static void setInstance(UserInfoModel instance) {
        UserInfoModel.instance = instance;
    }

    public long getcTime() {
        return cTime;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    public int getFollowTime() {
        return followTime;
    }

    public void setFollowTime(int followTime) {
        this.followTime = followTime;
    }

    /**
     * Leaves every field at its default (null, false or 0); getInstance relies on this to create
     * the shared model.
     */
    public UserInfoModel() {
        
    }

    /**
     * Assigns department directly, so the ">" rewrite done by setDepartment is not applied to this
     * value.
     */
    public UserInfoModel(String nameCn, String faceURL, String nameEn, String w3Id, String department,
            String userId) {
        super();
        this.nameCn = nameCn;
        this.faceURL = faceURL;
        this.nameEn = nameEn;
        this.w3Id = w3Id;
        this.department = department;
        this.userId = userId;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }
    
    public String getNameCn() {
        return nameCn;
    }

    public void setNameCn(String nameCn) {
        this.nameCn = nameCn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getW3Id() {
        return w3Id;
    }

    public void setW3Id(String w3Id) {
        this.w3Id = w3Id;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Null or empty input is stored unchanged; otherwise a path is shortened to its last segment
     * followed by its first segment in parentheses, for example "A>B>C" becomes "C(A)" and the
     * middle segment B is dropped.
     */
    public void setDepartment(String department) {
        if (department != null && !"".equals(department)) {
            if (department.indexOf(">") != -1) {
                // lastIndexOf(">") + 1 starts the substring just after the final separator, so
                // "A>B>C" yields "C", and indexOf(">") later gives the end of the first segment,
                // "A".
                String department_last = department.substring(department.lastIndexOf(">") + 1);// 取出组织机构的最后一个
                department = department_last + "("
                        + department.substring(0, department.indexOf(">")) + ")";
            } else {
                // No ">" is present here, so lastIndexOf returns -1 and substring(0) keeps the
                // whole string unchanged.
                department = department.substring(department.lastIndexOf(">") + 1);
            }

        }

        this.department = department;
    }

    public String getFaceURL() {
        return faceURL;
    }

    public void setFaceURL(String faceURL) {
        this.faceURL = faceURL;
    }

    public boolean isFollowMe() {
        return isFollowMe;
    }

    public void setFollowMe(boolean isFollowMe) {
        this.isFollowMe = isFollowMe;
    }

    public boolean isFollowByMe() {
        return isFollowByMe;
    }

    public void setFollowByMe(boolean isFollowByMe) {
        this.isFollowByMe = isFollowByMe;
    }

    public String getUsersex() {
        return usersex;
    }

    public void setUsersex(String usersex) {
        this.usersex = usersex;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public void setUsermobile(String usermobile) {
        this.usermobile = usermobile;
    }

    public String getUserfax() {
        return userfax;
    }

    public void setUserfax(String userfax) {
        this.userfax = userfax;
    }

    
    /**
     * 得到个人
     */
    private static UserInfoModel instance = null;
    /**
     * Synchronized so that concurrent first calls create only one model; after that every caller
     * gets the same object until setInstance replaces it.
     */
    public static synchronized UserInfoModel getInstance() {
        if(instance == null) {
            instance = new UserInfoModel();
        }
        return instance;
    }
    
    /**
     * Overwrites these twelve fields, nulls included, and leaves the rest (contact fields, follow
     * flags, times, work experience) untouched; department goes in raw, without the setDepartment
     * rewrite.
     */
    public void setParameter(String nameCn, String faceURL,
            String nameEn, String w3Id, String department, String userId,
            String blogTop, String blogNum, String following, String followed,
            String topic,String shar) {

        this.nameCn = nameCn;
        this.faceURL = faceURL;
        this.nameEn = nameEn;
        this.w3Id = w3Id;
        this.department = department;
        this.userId = userId;

        this.blogTop = blogTop;
        this.blogNum = blogNum;
        this.following = following;
        this.followed = followed;
        this.topic  = topic;
        this.shar = shar;
    }
    
    public String getBlogTop() {
        return blogTop;
    }

    public void setBlogTop(String blogTop) {
        this.blogTop = blogTop;
    }

    public String getBlogNum() {
        return blogNum;
    }

    public void setBlogNum(String blogNum) {
        this.blogNum = blogNum;
    }

    public String getFollowing() {
        // Same missing-value rule as getShar: null, "null" or "" come back as "0".
        if(following == null || "null".equals(following) || "".equals(following)){
            return "0";
        }
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getFollowed() {
        // Same rule again: a missing follower count reads as "0" rather than null.
        if(followed == null || "null".equals(followed) || "".equals(followed)){
            return "0";
        }
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    /**
     * Strips all spaces from nameEn, lowercases it, then adds a space and userId; for example "Ab
     * Cd" with "u1" gives "abcd u1". A null nameEn throws NullPointerException, and a null userId
     * appears as the text "null".
     */
    public String getCurrentUserName(){
    	return getNameEn().replace(" ", "").toLowerCase()+" "+getUserId();
    }
    
    /**
     * Prints raw field values, so share and follow counts appear as stored rather than as "0".
     * userNameId, topicNum, workExpNum and workExp are not included.
     */
    @Override
    public String toString() {
        return "UserInfoModel [nameCn=" + nameCn + ", nameEn=" + nameEn
                + ", userId=" + userId + ", w3Id=" + w3Id + ", department="
                + department + ", faceURL=" + faceURL + ", isFollowMe="
                + isFollowMe + ", isFollowByMe=" + isFollowByMe
                + ", followTime=" + followTime + ", cTime=" + cTime
                + ", blogTop=" + blogTop + ", blogNum=" + blogNum
                + ", following=" + following + ", followed=" + followed
                + ", topic=" + topic + ", shar=" + shar
                + ", usersex=" + usersex + ", useremail="
                + useremail + ", userphone=" + userphone + ", usermobile="
                + usermobile + ", userfax=" + userfax + ", userroom="
                + userroom + "]";
    }
}
