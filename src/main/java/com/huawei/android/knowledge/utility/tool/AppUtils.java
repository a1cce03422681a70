/*
 * Process-wide singleton holding the host app id and gid. From these it derives the id used for
 * card list requests, a database flag and a style check.
 */
package com.huawei.android.knowledge.utility.tool;

import com.huawei.android.knowledge.MyApp;

/**
 * 用于区分宿主应用（W3/Esales/Compass），可以添加新应用ID.
 */
public class AppUtils {

	public static final int APP_DEFAULT = 0;
	public static final int APP_W3 = 1;
	public static final int APP_ESALES = 2;
	public static final int APP_COMPASS = 3;

	//可以注册添加新应用
	private int appId;

	//联掌需要此id区分不同应用
	private String gid;

	private AppUtils(){};
	private static final AppUtils instance = new AppUtils();

	public static AppUtils getInstance(){
		return instance;
	}

	public void setAppId(int appId){
		this.appId = appId;
	}
	public void setGid(String gid){
		this.gid = gid;
	}
	public String getGid(){
		return gid;
	}
	public int getAppId(){
		return this.appId;
	}

	/**
	 * 应用列表页请求使用的应用ID，gid有效时直接使用gid,请在此处添加新应用ID
	 * @return
	 */
	public String getCardListAppId(){
		// A valid gid takes priority; otherwise only APP_ESALES maps to a fixed id, and any other
		// appId returns null.
		String id = null;
		if(!StringUtil.checkStringIsValid(gid)){
			switch (appId) {
			case AppUtils.APP_ESALES:
				id = "APP_20001";
				break;
			default:
				break;
			}
		}else{
			id = gid; 
		}
		return id;
	}

	/**
	 * 获取数据库需要的flag,用于区分不同用户的、不同应用分类下的缓存数据
	 * @return userW3ID + gid
	 */
	public String getDBFlag(){
		// Concatenates the user id and gid; a null gid is appended as the text "null".
		return MyApp.getInstance().getUserW3id() + getGid();
	}

	/**
	 * 判断是否联掌样式
	 * @return
	 */
	public boolean isLianZhangStyle(){
		// String.valueOf turns a null gid into the string "null" before the check.
		return ToLianZhangUtils.getInstance().isLianZhang(String.valueOf(gid)) == 1 ? true : false;
	} 
}
