package com.huawei.android.knowledge.config;

/**
 * 
 * Module flag
 */
public enum ModelFlag
{
	/**
	 * Each constant is turned into a url parameter value by DetailUtil.getModucleFlagValue inside
	 * PcUrls.addModuleFlag.
	 */
	MODUCLE_NOTEDETAIL, // 快知快问详情标识
    
    MODUCLE_BBSDETAIL,  // 论坛详情标识
    
    MODUCLE_BLOGDETAIL, // 博客详情标识
    
    MODUCLE_W3NOTEDETAIL, // W3资讯详情标识
    
    MODUCLE_W3FILEDETAIL, // W3文件详情标识
    
    MODUCLE_VIDEODETAIL,  // 视频详情标识
    
    MODUCLE_RFPROBLEMDETAIL, // RF问题集详情标识
    
    MODUCLE_INTERVIEWDETAIL, // 访谈详情标识
    
    MODUCLE_TOPICDETAIL, // 微社区-话题详情标识
    
    MODUCLE_OTHER // 其它模块标识
}
