package com.huawei.android.knowledge.module.me.entity;

/**
 * 
 * 我的博客
 *
 */
public class MeBlog {
    /**
     * Every field, including the zan, ping and share counts and id, is a String, so any numeric
     * use needs parsing by the caller. Unset fields are null.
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
    
    public String gettime(){
        return this.time;
    }
    
    public void settime(String items){
        this.time = items;
    }
    
    public String getauthorName(){
        return this.authorName;
    }
    
    public void setauthorName(String items){
        this.authorName = items;
    }

    public String getatname(){
        return this.atname;
    }
    
    public void setatname(String items){
        this.atname = items;
    }
    
    
    /**
     * This is the only accessor pair with a capital letter after get/set; callers must use the
     * exact casing. icon and iconUrl are separate fields, so setting one leaves the other
     * untouched.
     */
    public String getIcon(){
    	return this.icon;
    }
    
    public void setIcon(String items){
    	this.icon = items;
    }
    
    public String getdesc(){
        return this.desc;
    }
    
    public void setdesc(String items){
        this.desc = items;
    }
    
    public String getblog(){
        return this.blog;
    }
    
    public void setblog(String items){
        this.blog = items;
    }
    
    public String getlabel(){
        return this.label;
    }
    
    public void setlabel(String items){
        this.label= items;
    }
    
    public String getcommunity(){
        return this.community;
    }
    
    public void setcommunity(String items){
        this.community = items;
    }
    
    public String getzan(){
        return this.zan;
    }
    
    public void setzan(String items){
        this.zan = items;
    }
    
    public String getping(){
        return this.ping;
    }
    
    public void setping(String items){
        this.ping = items;
    }
    
    public String getshare(){
        return this.share;
    }
    
    public void setshare(String items){
        this.share = items;
    }
    
    public String getid(){
        return this.id;
    }
    
    public void setid(String items){
        this.id = items;
    }
    
    public String geticonUrl(){
        return this.iconUrl;
    }
    
    public void seticonUrl(String items){
        this.iconUrl = items;
    }
}
