/*
 * Holds one fan or followed user's name, w3id and department; each setter stores its value
 * unchecked.
 */
package com.huawei.android.knowledge.module.me.entity;

/**
 * 
 * 我的粉丝/关注
 *
 */
public class MeFans {
    private String    name;
    private String    w3id;
    private String    department;
    
    public void setname(String name){
        this.name = name;
    }
    
    public void setW3id(String w3id){
        this.w3id = w3id;
    }
    
    public void setDepartment(String department){
        this.department = department;
    }
}
