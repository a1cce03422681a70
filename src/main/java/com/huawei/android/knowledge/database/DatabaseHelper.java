/*
 * Opens the app's local SQLite database through one shared helper and, when the file is first
 * made, creates three tables from DBConstants statements. Raising DB_VERSION triggers onUpgrade,
 * which drops and recreates all three tables, so their rows are lost.
 */
package com.huawei.android.knowledge.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.android.knowledge.database.constant.DBConstants;

/**
* @ClassName: DatabaseHelper
* @Description: 本地数据库，建立DBConstants中的表
*
*/
public class DatabaseHelper extends SQLiteOpenHelper{

    private static final String DB_NAME = "knowledge.db";
    private static final int DB_VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context){
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so two threads cannot create two helpers; the application context is kept so
     * the singleton does not hold on to an Activity.
     */
    public static synchronized DatabaseHelper getInstance(Context context){
        if(instance == null){
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBConstants.HOT_WORD_TABLE_CREATE);
        db.execSQL(DBConstants.COLLECT_TABLE_CREATE);
        db.execSQL(DBConstants.InterviewCategory_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DBConstants.HOT_WORD_TABLE_DROP);
        db.execSQL(DBConstants.COLLECT_TABLE_DROP);
        db.execSQL(DBConstants.InterviewCategory_TABLE_DROP);
        onCreate(db);
    }
}
