/*
 * Generic data-access contract for an entity type T: insert, update, delete, and reads of all rows
 * or one row by numeric id.
 */
package com.huawei.android.knowledge.database.dao;

import java.util.List;

public interface BaseDao<T> {
	public long insert(T t);
	public void insertAll(List<T> list);

	public long update(T t);
	
	public long delete(T t);
	public void deleteAll();
	
	public List<T> queryAll();
	public T queryById(long id);
}
