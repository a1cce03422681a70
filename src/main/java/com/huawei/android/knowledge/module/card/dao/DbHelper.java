/*
 * Stores one sort position per card and account in the card_position table. SortByPosition puts
 * the largest position first, so setTopForAccount moves a card to the top by giving it one more
 * than the account's current maximum. Rows whose viewstyle is 1000 are left out of that maximum
 * and of the minimum. savePosition inserts new rows, and deleteCardPosition removes rows whose
 * card ids are missing from a given list.
 */
package com.huawei.android.knowledge.module.card.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.huawei.android.knowledge.MyApp;
import com.huawei.android.knowledge.module.card.entity.CardDetail;

import java.util.List;

/**
* @ClassName: DbHelper
* @Description: 父类条目排序数据库操作类
*
*/
public class DbHelper extends SQLiteOpenHelper{

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }
    
    public DbHelper(Context context){
        super(context,"card_position",null,1);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The default of -100000 equals the value getPositionByCardId returns when no row matches.
        String sql_create="create table card_position(cardId varchar(100)," +
                "position INTEGER default -100000," +
                "account varchar(30)," +
                "viewstyle varchar(10000) default '-1')";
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
        int position = -100000;
        
        Cursor c = getReadableDatabase().query("card_position", null, "cardId=? and account=?", new String[]{cardId, account}, null, null, null);
        
        // When several rows match, the last one read wins; when none match, -100000 is returned.
        while(c.moveToNext()){
            position = c.getInt(c.getColumnIndex("position"));
        }
        c.close();
        return position;
    }
    
    /**
     * 将指定cardId的卡片置顶
     * @param cardId 条目id
     * @param account 当前用户账号
     */
    public void setTopForAccount(String cardId, String account){
        try {
            // If the current maximum is 7, the card gets 8 and sorts ahead of all others. The
            // update changes an existing row only, and any failure is printed and swallowed.
            int max = getMaxPosition(account);

            String sql_setmax = "update card_position set position=? where account=? and cardId=?";
            getWritableDatabase().execSQL(sql_setmax, new Object[]{max, account, cardId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 获取当前用户最大的排序索引
     * @param account 当前用户账号，getinstance方法获取
     * @return 当前最大的排序索引：值为max+1;
     * @throws Exception
     */
    public int getMaxPosition(String account) throws Exception{
        // Rows with viewstyle 1000 are excluded here, so their positions never raise the maximum.
        Cursor c = getReadableDatabase().query("card_position", new String[]{"max(position)"}, "account=? and viewstyle!=1000", new String[]{account}, null, null, null);
        if(c.moveToNext()){
            int max = c.getInt(0);
            c.close();
            // The result is one above the maximum: a maximum of 7 returns 8.
            return max+1;
        }
        throw new Exception("db get Max(position) error");
    }
    
    /**
     * 获取当前用户最小的排序索引
     * @param account 当前用户账号，getinstance方法获取
     * @return 当前最小的排序索引：值为min-1;
     * @throws Exception
     */
    public int getMinPosition(String account) throws Exception{
        Cursor c = getReadableDatabase().query("card_position", new String[]{"min(position)"}, "account=? and viewstyle!=1000", new String[]{account}, null, null, null);
        if(c.moveToNext()){
            int min = c.getInt(0);
            c.close();
            // The result is one below the minimum: a minimum of 2 returns 1.
            return min-1;
        }
        throw new Exception("db get Min(position) error");
    }
    
    
    /**
     * 保存当前卡片的位置
     * @param cardDetail
     */
    public void savePosition(CardDetail cardDetail){
        String sql_insert = "insert into card_position (cardId,account,position,viewstyle) values(?,?,?,?)";
        Log.i("ken", "sql_setmax= "+sql_insert+"  --DbHelper.savePosition()");
        // The account comes from MyApp's getUserW3id. An empty view style is stored as "-1", the
        // same as the column default.
        getWritableDatabase().execSQL(sql_insert, new Object[]{cardDetail.getCardId(), MyApp.getInstance().getUserW3id(), cardDetail.getPosition(), (cardDetail.getViewStyle().equals("")?"-1":cardDetail.getViewStyle())});
    }
    /**
     * 删除数据库中不存在的卡片位置数据
     * @param list
     */
    public void deleteCardPosition(List<String> list){
        boolean delete =false ;
        Cursor c = getReadableDatabase().query("card_position", null, null, null, null, null, null);
        // A null list ends the loop before any row is checked, so nothing is deleted. An empty
        // list leaves every row unmatched, so every row is deleted.
        while(c.moveToNext() &&list!=null){
        	String savaId = c.getString(c.getColumnIndex("cardId"));
        	for(String id:list) {
        		if (savaId.equals(id)) {
					delete = true;
				}
        	}
        	if (!delete) {
				// The delete matches on cardId alone, so it removes that card's rows for every
				// account.
				getReadableDatabase().delete("card_position", "cardId = ?", new String[]{savaId});
			}
        	delete =false;
        }
        c.close();
    }
}
