/*
 * Table names, column names and SQL create/drop statements for three tables: HotWord, Collect and
 * InterviewCategory. Each create statement is built by joining the column constants, so changing a
 * column constant changes both the schema text and the name that queries built from the same
 * constant use. Creates use "if not exists" and drops use "if exists", so running either one twice
 * does nothing the second time. Dropping a table discards its rows, so a drop followed by a create
 * gives an empty table with the current schema.
 */
package com.huawei.android.knowledge.database.constant;

public class DBConstants {

	/**********爆炸热词数据库表开始***********/
    public static final String HOT_WORD_TABLE_NAME = "HotWord";

    public static final String HOT_WORD_COLUMN_ID = "id";
    public static final String HOT_WORD_COLUMN_INDEXDB = "indexDB";
    public static final String HOT_WORD_COLUMN_TYPE = "type";
    public static final String HOT_WORD_COLUMN_TID = "tid";
    public static final String HOT_WORD_COLUMN_GID = "gid";
    public static final String HOT_WORD_COLUMN_NAME = "name";

    /**
     * Builds "create table if not exists HotWord (id integer primary key autoincrement, indexDB
     * text, type text, tid text, gid text, name text)". Apart from id, every column is text, so
     * type, tid and gid are stored and compared as strings.
     */
    public static final String HOT_WORD_TABLE_CREATE = "create table if not exists "+HOT_WORD_TABLE_NAME+" ("+
            HOT_WORD_COLUMN_ID+" integer primary key autoincrement, "+
            HOT_WORD_COLUMN_INDEXDB+" text, "+
            HOT_WORD_COLUMN_TYPE+" text, "+
            HOT_WORD_COLUMN_TID+" text, "+
            HOT_WORD_COLUMN_GID+" text, "+
            HOT_WORD_COLUMN_NAME+" text)";

    public static final String HOT_WORD_TABLE_DROP = "drop table if exists "+HOT_WORD_TABLE_NAME;
    /**********爆炸热词数据库表结束***********/

    /**********收藏数据库表开始***********/
    public static final String COLLECT_TABLE_NAME = "Collect";

    public static final String COLLECT_COLUMN_ID = "id";
    public static final String COLLECT_COLUMN_CTIME = "ctime";
    public static final String COLLECT_COLUMN_ENTITY_ID = "entityId";
    public static final String COLLECT_COLUMN_GID = "gid";
    public static final String COLLECT_COLUMN_TITLE = "title";
    /**
     * The constant name says resource type, but the stored column is "sourceType". Queries should
     * use this constant rather than a literal so the two cannot drift apart.
     */
    public static final String COLLECT_COLUMN_RESOURCE_TYPE = "sourceType";
    public static final String COLLECT_COLUMN_COLLECTED = "collected";
    public static final String COLLECT_COLUMN_W3ID = "w3id";

    /**
     * In Collect only sourceType and collected are integer columns besides the autoincrement id.
     * ctime is stored as text.
     */
    public static final String COLLECT_TABLE_CREATE = "create table if not exists "+COLLECT_TABLE_NAME+" ("+
            COLLECT_COLUMN_ID+" integer primary key autoincrement, "+
            COLLECT_COLUMN_CTIME+" text, "+
            COLLECT_COLUMN_ENTITY_ID+" text, "+
            COLLECT_COLUMN_GID+" text, "+
            COLLECT_COLUMN_TITLE+" text, "+
            COLLECT_COLUMN_RESOURCE_TYPE+" integer, "+
            COLLECT_COLUMN_COLLECTED+" integer, "+
            COLLECT_COLUMN_W3ID+" text)";

    public static final String COLLECT_TABLE_DROP = "drop table if exists "+COLLECT_TABLE_NAME;
    /**********收藏数据库表结束***********/

    /**********面试秒杀数据库表开始***********/
    public static final String InterviewCategory_TABLE_NAME = "InterviewCategory";

    public static final String InterviewCategory_TABLE_COLUMN_ID = "id";
    public static final String InterviewCategory_TABLE_COLUMN_TITLE = "title";
    /**
     * InterviewCategory declares no primary key or unique constraint, so the schema does not
     * reject duplicate ids. The id values are whatever the inserting code supplies.
     */
    public static final String InterviewCategory_TABLE_CREATE = "create table if not exists "+InterviewCategory_TABLE_NAME+" ("+
            InterviewCategory_TABLE_COLUMN_ID+" interger,"+
            InterviewCategory_TABLE_COLUMN_TITLE+" text)";

    public static final String InterviewCategory_TABLE_DROP = "drop table if exists "+InterviewCategory_TABLE_NAME;

    /**********面试秒杀数据库表结束***********/
}
