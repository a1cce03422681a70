/*
 * Orders maps so those whose "statue" value is true come before the rest, with a missing value
 * read as false.
 */
package com.huawei.android.knowledge.utility.tool;

import java.util.Comparator;
import java.util.Map;

/**
 * 按statue排序，statue为true的排在前面
 */
public class Comparer implements Comparator{

    public int compare(Object arg1, Object arg2) {
        int g = 0;
        @SuppressWarnings("unchecked")
        Map<String,Object> entity1 = (Map<String,Object>)arg1;
        @SuppressWarnings("unchecked")
        Map<String,Object> entity2 = (Map<String,Object>)arg2;

        boolean flag1 =  MapUtil.getBoolean(entity1,"statue",false);
        boolean flag2 =MapUtil.getBoolean(entity2,"statue",false);
               
        // Equal flags give 0, so a stable sort keeps their existing order; true against false
        // gives -1, and false against true gives 1.
        if (flag1==flag2) {
            g = 0; 
        } else {
            if(flag1 !=flag2){
                if(flag1){
                    g=-1;
                }else{
                    g=1;
                }  
            }
        }
        return g;
    }

}
