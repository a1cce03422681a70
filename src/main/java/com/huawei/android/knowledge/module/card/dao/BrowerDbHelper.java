/*
 * Manages the "brower" SQLite database, which has a history table of visited pages and a dig table
 * of account and entity pairs. saveBrowser writes history rows. They are read back singly or in
 * pages, newest first, and deleted by id. saveDig records clicks and isDig checks for them.
 * Version 2 adds a gid column to history, either when the table is created or by an upgrade from
 * version 1.
 */
package com.huawei.android.knowledge.module.card.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.huawei.android.knowledge.module.browserhistory.entity.BrowserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建威客浏览数据库的类 
 * @ClassName: BrowerDbHelper 
 *
 */
public class BrowerDbHelper extends SQLiteOpenHelper{

	public static String TABLE_HISTORY="history";
	
	public static String TABLE_DIG="dig";
	
	public static String DATABASE="brower";
	
	//数据库版本
	public static final int DB_VER=2;
	
	private String sql_create_history;
	
	public BrowerDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	public BrowerDbHelper(Context context){
		super(context,DATABASE,null,DB_VER);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// DB_VER is the constant 2, so a new database always gets the case 2 schema with the gid
		// column; the other branches build the layout without gid.
		switch (DB_VER) {
		case 1:
			sql_create_history="create table "+ TABLE_HISTORY+"(id INTEGER  PRIMARY KEY AUTOINCREMENT," +
			"title varchar(50)," +
			"time varchar(50)," +
			"account varchar(50)," +
			"url varchar(100))";
			break;

		case 2:
			sql_create_history="create table "+ TABLE_HISTORY+"(id INTEGER  PRIMARY KEY AUTOINCREMENT," +
					"title varchar(50)," +
					"time varchar(50)," +
					"account varchar(50), " +
					"gid varchar(50)," +
					"url varchar(100))";
			break;
			
		default:
			sql_create_history="create table "+ TABLE_HISTORY+"(id INTEGER  PRIMARY KEY AUTOINCREMENT," +
					"title varchar(50)," +
					"time varchar(50)," +
					"account varchar(50)," +
					"url varchar(100))";
		}
		
		
		String sql_create_dig="create table "+TABLE_DIG+"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"entityid varchar(50)," +
					"account varchar(50))";
		db.execSQL(sql_create_history);
		db.execSQL(sql_create_dig);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from version 1 to 2 is handled. It adds gid so that an old table has the
		// column that c2entity reads.
		if(oldVersion == 1 && newVersion  == 2){
			String add_columne_gid = "alter table "+TABLE_HISTORY+" add column gid varchar(50)";
			db.execSQL(add_columne_gid);
		}
	}
	
	//威客保存点击
	public void saveDig(String account,String entity){
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("entityid", entity);
		// Nothing is checked before inserting, so repeated calls add repeated rows.
		getWritableDatabase().insert(TABLE_DIG, null, values);
	}
	
	//检测是否已经点击
	public boolean isDig(String account,String entity){
		Cursor c=null;
		try{
			c = getReadableDatabase().query(TABLE_DIG, null, "account=? and entityid=?", new String[]{account,entity}, null, null, null);
			// Any matching row, including duplicates, counts as already clicked.
			return c.getCount()>0;
		}finally{
			if(c != null){
				c.close();
			}
		}
	}
	
	//保存当前浏览页面
	public void saveBrowser(BrowserEntity entity){
		ContentValues cv = new ContentValues();
		cv.put("title", entity.getTitle());
		cv.put("time", entity.getTime());
		cv.put("account", entity.getAccount());
		cv.put("url", entity.getUrl());
		cv.put("gid", entity.getGid());
		
		getWritableDatabase().insert(TABLE_HISTORY, "", cv);
	}
	
	//根据id查找数据
	public BrowserEntity findBrowserById(int id){
		// If no row has this id, the blank new entity is returned instead of null.
		BrowserEntity entity = new BrowserEntity();
		String sql_find = "select * from "+TABLE_HISTORY+" where id=?";
		String[] select= {String.valueOf(id)};
		Cursor c = getReadableDatabase().rawQuery(sql_find, select );
		if(c.moveToNext()){
			c2entity(entity,c);
		}
		c.close();
		return entity;
	}
	
	//根据id删除数据
	public void  delBrowserById(int id){
		String sql_del ="delete from "+TABLE_HISTORY+" where id="+id;
		getWritableDatabase().execSQL(sql_del);
	
	}
	
	//分页查找浏览历史
	public List<BrowserEntity> findBrowerByPage(int page,int size){
		return getByPageWithColumn(page,size,"");
	}
	
	public List<BrowserEntity> findBrowerByPageWithColumn(int page,int size,String gid){
		return getByPageWithColumn(page,size,gid);
	}
	
	private List<BrowserEntity> getByPageWithColumn(int page,int size,String gid){
		// Pages start at 1: page 3 with size 10 gives offset 20, which is rows 21 to 30 of the
		// newest-first order.
		int offset = (page-1)*size;
		List<BrowserEntity> list = new ArrayList<BrowserEntity>();
		
		// An empty gid means no gid filter.
		final String sql_where = TextUtils.isEmpty(gid)?"":" where gid=?";
		 
		// id is AUTOINCREMENT, so ordering by id descending puts the most recent inserts first.
		String sql_list = "select * from "+TABLE_HISTORY+sql_where+"  ORDER BY id DESC limit ? offset ? ";

		// The argument array must match the placeholders: two without the gid filter, three with
		// gid first.
		String[] args = TextUtils.isEmpty(gid)
				? new String[]{ String.valueOf(size), String.valueOf(offset) }
				: new String[]{ gid, String.valueOf(size), String.valueOf(offset) };
		Cursor c = getReadableDatabase().rawQuery(sql_list, args);
		while (c.moveToNext()) {
			BrowserEntity entity = new BrowserEntity();
			c2entity(entity, c);
			list.add(entity);
		}
		c.close();
		return list;
	}
	
	private void c2entity(BrowserEntity entity,Cursor c){
		// Columns are looked up by name; the gid column exists only in the version-2 schema or
		// after the upgrade.
		entity.setId(c.getInt(c.getColumnIndex("id")));
		entity.setAccount(c.getString(c.getColumnIndex("account")));
		entity.setTime(c.getString(c.getColumnIndex("time")));
		entity.setTitle(c.getString(c.getColumnIndex("title")));
		entity.setUrl(c.getString(c.getColumnIndex("url")));
		entity.setGid(c.getString(c.getColumnIndex("gid")));

	}
}
