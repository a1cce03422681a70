/*
 * Reads and writes category rows, each an integer id and a title, in the InterviewCategory table
 * through the app-wide DatabaseHelper, behind one shared instance from getInstance. Every call
 * fetches its writable database afresh, so callers need no setup or call order. The dialog calls
 * deleteAll and then insertAll to replace the cached set, and queryAll to read it back.
 */
package com.huawei.android.knowledge.module.interview.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.database.DatabaseHelper;
import com.huawei.android.knowledge.module.interview.dao.InterviewCategoryDao;
import com.huawei.android.knowledge.module.interview.entity.InterviewCategoryItem;

import java.util.ArrayList;
import java.util.List;

public class InterviewCategoryDaoImpl implements InterviewCategoryDao{
	
	
	/**
	 * 
	 * 单例
	 *
	 */
	
	private static InterviewCategoryDaoImpl instance;
	
	private InterviewCategoryDaoImpl(){		
	}
	
	/**
	 * The outer null check skips locking once the instance exists; the inner check inside the lock
	 * stops two threads that both saw null from each building an instance.
	 */
	public static InterviewCategoryDaoImpl getInstance(){
		
		if(instance ==null){
			synchronized (InterviewCategoryDaoImpl.class) {
				if(instance ==null){
					instance =new InterviewCategoryDaoImpl();
				}
			}
			
		}
		return instance;
	}
	

	//删除所有数据记录 
	@Override
	public void deleteAll() {
		DatabaseHelper helper =DatabaseHelper.getInstance(MyApp.getInstance());
		SQLiteDatabase db =helper.getWritableDatabase();
		String tableName ="InterviewCategory";
		// A null where-clause and null arguments make the delete match every row, leaving the
		// table empty.
		db.delete(tableName, null, null);
		
	}
	
	//查询所有数据
	@Override
	public List<InterviewCategoryItem> queryAll(){
		List<InterviewCategoryItem> categories =new ArrayList<InterviewCategoryItem>();
		
		DatabaseHelper helper =DatabaseHelper.getInstance(MyApp.getInstance());
		SQLiteDatabase db =helper.getWritableDatabase();
		
		String tableName ="InterviewCategory";
		// All-null arguments select every column of every row, with no ordering applied.
		Cursor cursor =db.query(tableName, null, null, null, null, null, null);//查询所有数据
		
		while(cursor.moveToNext()){
			InterviewCategoryItem category =new InterviewCategoryItem();
			int id =cursor.getInt(cursor.getColumnIndex("id"));
			String title =cursor.getString(cursor.getColumnIndex("title"));

			category.setId(id);
			category.setTitle(title);
	
			
			categories.add(category);
		}
		cursor.close();
		return categories;
	}

	@Override
	public long insert(InterviewCategoryItem t) {
		
		ContentValues values =new ContentValues();
		values.put("id", t.getId());
		values.put("title", t.getTitle());

		
		
		DatabaseHelper helper =DatabaseHelper.getInstance(MyApp.getInstance());
		SQLiteDatabase db =helper.getWritableDatabase();
		
		String tableName ="InterviewCategory";
		// Yields the new row id, or -1 when SQLite rejects the row.
		return db.insert(tableName, null, values);// 返回索引值
	}

	@Override
	public void insertAll(List<InterviewCategoryItem> list) {
		for(InterviewCategoryItem item :list){
			insert(item);
		}		
	}
	@Override
	public long delete(InterviewCategoryItem t) {
		return 0;
	}

	@Override
	public long update(InterviewCategoryItem t) {
		return 0;
	}

	@Override
	public InterviewCategoryItem queryById(long id) {
		return null;
	}
}
