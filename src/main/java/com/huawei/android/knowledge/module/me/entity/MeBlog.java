/*
 * Holds thirteen String fields for one blog entry, each with a getter and a setter that only read
 * or assign it, with no parsing or validation.
 */
package com.huawei.android.knowledge.module.me.entity;

/**
 * 
 * 我的博客
 *
 */
public class MeBlog {
    /**
     * Every value is a String, including id, zan, ping and share, so numbers stay as text and any
     * unset field reads back as null.
     */
    private String    time;
    private String    iconUrl;
    private String    authorName;
    private String    atname;
    private String    icon;
    private String    desc;
    private String    blog;
    private String    label;
    private String    community;
    private String    zan;
    private String    ping;
    private String    share;
    private String    id;
    
    /**
     * Accessors are spelled in lowercase after get or set, such as gettime and setauthorName,
     * except getIcon and setIcon; code calling them by name must use these exact spellings.
     */
    public String gettime(){
        return this.time;
    }
    
    public void settime(String time){
        this.time = time;
    }
    
    public String getauthorName(){
        return this.authorName;
    }
    
    public void setauthorName(String authorName){
        this.authorName = authorName;
    }

    public String getatname(){
        return this.atname;
    }
    
    public void setatname(String atname){
        this.atname = atname;
    }
    
    
    /**
     * icon and iconUrl are two separate fields; setting one leaves the other unchanged.
     */
    public String getIcon(){
    	return this.icon;
    }
    
    public void setIcon(String icon){
    	this.icon = icon;
    }
    
    public String getdesc(){
        return this.desc;
    }
    
    public void setdesc(String desc){
        this.desc = desc;
    }
    
    public String getblog(){
        return this.blog;
    }
    
    public void setblog(String blog){
        this.blog = blog;
    }
    
    public String getlabel(){
        return this.label;
    }
    
    public void setlabel(String label){
        this.label= label;
    }
    
    public String getcommunity(){
        return this.community;
    }
    
    public void setcommunity(String community){
        this.community = community;
    }
    
    public String getzan(){
        return this.zan;
    }
    
    public void setzan(String zan){
        this.zan = zan;
    }
    
    public String getping(){
        return this.ping;
    }
    
    public void setping(String ping){
        this.ping = ping;
    }
    
    public String getshare(){
        return this.share;
    }
    
    public void setshare(String share){
        this.share = share;
    }
    
    public String getid(){
        return this.id;
    }
    
    public void setid(String id){
        this.id = id;
    }
    
    public String geticonUrl(){
        return this.iconUrl;
    }
    
    public void seticonUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }
}
