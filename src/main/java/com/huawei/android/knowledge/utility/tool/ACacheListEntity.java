/*
 * Serializable holder for two lists of string-keyed maps, one typed as List and one as ArrayList.
 */
package com.huawei.android.knowledge.utility.tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ACacheListEntity implements Serializable{
	public  List<Map<String,Object>> listData;
	
	public ArrayList<Map<String,Object>> arrayListData;
}
