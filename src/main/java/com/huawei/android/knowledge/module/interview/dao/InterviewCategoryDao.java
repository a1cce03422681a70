package com.huawei.android.knowledge.module.interview.dao;

import com.huawei.android.knowledge.database.dao.BaseDao;
import com.huawei.android.knowledge.module.interview.entity.InterviewCategoryItem;

/**
 *
 * 问答分类db
 *
 *
 */
public interface InterviewCategoryDao extends BaseDao<InterviewCategoryItem>{
	
}
