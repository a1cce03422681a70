/*
 * Keeps one position per menu card id and account in the menu_position table. The account value
 * comes from AppUtils' getDBFlag when rows are written or updated. getPositionByCardId reads a
 * position, savePosition inserts one, updataPosition changes one, and deleteDBallData deletes the
 * whole database.
 */
package com.huawei.android.knowledge.module.card.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.android.knowledge.module.integration.entity.TabHolder;
import com.huawei.android.knowledge.utility.tool.AppUtils;

/**
* @ClassName: MenuDbHelper
* @Description: 菜单条目排序数据库操作类
*
*/
public class MenuDbHelper extends SQLiteOpenHelper{

    public MenuDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
    
    public MenuDbHelper(Context context){
        super(context,"menu_position",null,1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql_create="create table menu_position(cardId varchar(100)," +
                "position INTEGER default -100000," +
                "account varchar(30))";
        db.execSQL(sql_create);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
    /**
     * 根据cardId 返回娶到的排序索引position
     * @param cardId 条目id
     * @param account 当前用户账号
     * @return 当前排序索引
     */
    public int getPositionByCardId(String cardId,String account){
        // Returns -100000, the column default, when no row matches; when several rows match, the
        // last one read wins.
        int position = -100000;
        
        Cursor c = getReadableDatabase().query("menu_position", null, "cardId=? and account=?", new String[]{cardId, account}, null, null, null);
        
        while(c.moveToNext()){
            position = c.getInt(c.getColumnIndex("position"));
        }
        c.close();
        return position;
    }
    
    /**
     * 保存当前菜单的位置
     * @param tabHolder 菜单条目
     * @param position 排序索引
     */
    public void savePosition(TabHolder tabHolder,int position){
        String sql_insert = "insert into menu_position (cardId,account,position) values(?,?,?)";
        Log.i("ken", "sql_setmax= "+sql_insert+"  --DbHelper.savePosition()");
        // The insert does not check for an existing row, so saving the same card twice adds a
        // second row.
        getWritableDatabase().execSQL(sql_insert, new Object[]{tabHolder.getCardId(), AppUtils.getInstance().getDBFlag(), position});
    }
    
    public void updataPosition(String cardId,int position){
        try {
            String sql_update = "update menu_position set position=? where account=? and cardId=?";
            // If no row matches, the table is unchanged. Failures are printed and swallowed.
            getWritableDatabase().execSQL(sql_update, new Object[]{position, AppUtils.getInstance().getDBFlag(), cardId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * 删除菜单数据库
	 */
    public boolean deleteDBallData(Context context) {
    	// The name matches the one passed to super in the single-argument constructor, so this
    	// removes that database; it returns true only if the deletion succeeded.
    	return context.deleteDatabase("menu_position");
    }

}
