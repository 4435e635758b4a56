/*
 * Manages the local SQLite database member.db at schema version 9. The framework calls onCreate to
 * build ten tables and seed the experience table with one row, or onUpgrade to drop and rebuild
 * them all. Callers read user_info through query, run their own SQL through querySql and execSql,
 * and clear the login tables with deleteAll. Each of those methods stores the handle it opens in
 * the db field, which close() later closes.
 */
package com.ralrabex.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Last handle stored by onCreate, querySql, execSql or deleteAll; close() acts only on this
     * handle.
     */
    private SQLiteDatabase db;

    private static final String DB_NAME = "member.db";

    private static final String TBL_NAME = "user_info";

    private static final String TBL_MENU_NAME = "menu_height";

    private static final String CREATE_USER_INFO = "CREATE TABLE "
            + TBL_NAME
            + "(_id integer primary key autoincrement,"
            + "userId VARCHAR(30),"
            + "username VARCHAR(30),"
            + "password VARCHAR(30),"
            + "userType VARCHAR(2),"
            + "imgUrl text,"
            + "isLogin VARCHAR(2),"
            + "isSavePass VARCHAR(2), remarks VARCHAR(30),"
            + "imei text)";

    private static final String CREATE_MENU_HEIGHT = "CREATE TABLE "
            + TBL_MENU_NAME
            + "(_id integer primary key autoincrement," + "height VARCHAR(10))";

    private static final String CREATE_EXPERIENCE = "CREATE TABLE "
            + "experience"
            + "(_id integer primary key autoincrement," + "isFirst VARCHAR(2),"
            + "isFirstMain VARCHAR(2))";

    /**
     * Run right after CREATE_EXPERIENCE in both onCreate and onUpgrade, so a new or rebuilt
     * database starts with one experience row whose two flags are '0'.
     */
    private static final String INSERT_EXPERIENCE = "insert into experience"
            + "(isFirst,isFirstMain) values('0','0')";
    private static final String CREATE_FRIEND_USER = "CREATE TABLE frend_user"
            + "(_id integer primary key autoincrement,"
            + "userId VARCHAR(30),"
            + "accountSid VARCHAR(30),"
            + "name VARCHAR(30),"
            + "remarkName VARCHAR(30),headpicUrl text,"
            + "sex VARCHAR(2),birthday VARCHAR(20))";

    private static final String CREATE_GROUP_USER = "CREATE TABLE group_user"
            + "(_id integer primary key autoincrement,"
            + "userId VARCHAR(30),"
            + "groupId VARCHAR(30),"
            + "accountSid VARCHAR(30),"
            + "name VARCHAR(30),groupName VARCHAR(30),"
            + "headpicUrl text,"
            + "sex VARCHAR(2),birthday VARCHAR(20))";
    private static final String CREATE_GROUP_INFO = "CREATE TABLE group_info"
            + "(_id integer primary key autoincrement,"
            + "groupId VARCHAR(30),"
            + "groupSid VARCHAR(30),"
            + "name VARCHAR(30),"
            + "headpicUrl text,"
            + "shortDesc VARCHAR(20))";
    // 聊天记录
    private static final String CREATE_USER_MSG = "CREATE TABLE user_message"
            + "(_id integer primary key autoincrement," + "msgId VARCHAR(30),"
            + "senderId VARCHAR(30)," + "receiverId VARCHAR(30),"
            + "msgType VARCHAR(2)," + "content text," + "imageUrl text,"
            + "audioUrl text," + "receiveTime VARCHAR(20))";

    private static final String CREATE_GROUP_MSG = "CREATE TABLE group_message"
            + "(_id integer primary key autoincrement," + "msgId VARCHAR(30),"
            + "groupId VARCHAR(30)," + "senderId VARCHAR(30),"
            + "msgType VARCHAR(2)," + "content text," + "imageUrl text,"
            + "audioUrl text," + "receiveTime VARCHAR(20))";

    private static final String CREATE_CHECK_WORK = "CREATE TABLE check_work"
            + "(_id integer primary key autoincrement," + "username VARCHAR(20),"
            + "time VARCHAR(20)," + "isSign VARCHAR(2)," + "isSignOut VARCHAR(2),"
            + "inTime VARCHAR(10)," + "outTime VARCHAR(10))";

    private static final String CREATE_DRAFT_INFO = "CREATE TABLE draft_info"
            + "(_id integer primary key autoincrement," + "sendOrderDetail text,"
            + "orderDetail text," + "userId VARCHAR(20))";



    /**
     * Passing 9 as the version means an existing file with a lower version triggers onUpgrade,
     * which discards every table's rows.
     */
    public DBHelper(Context c) {
        super(c, DB_NAME, null, 9);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The framework calls onCreate only while opening a database file that does not exist yet,
        // passing the handle it is opening.
        this.db = db;
        db.execSQL(CREATE_USER_INFO);
        db.execSQL(CREATE_MENU_HEIGHT);
        db.execSQL(CREATE_EXPERIENCE);
        // The insert must come after CREATE_EXPERIENCE, since the table has to exist first.
        db.execSQL(INSERT_EXPERIENCE);
        db.execSQL(CREATE_FRIEND_USER);
        db.execSQL(CREATE_GROUP_USER);
        db.execSQL(CREATE_GROUP_INFO);
        db.execSQL(CREATE_USER_MSG);
        db.execSQL(CREATE_GROUP_MSG);
        db.execSQL(CREATE_CHECK_WORK);
        db.execSQL(CREATE_DRAFT_INFO);
    }

    /**
     * Returns every row and column of user_info; the caller must close the cursor. The handle is
     * kept in a local, so close() will not act on it.
     */
    public Cursor query() {
        SQLiteDatabase db = getWritableDatabase();

        return db.query(TBL_NAME, null, null, null, null, null, null);
    }

    /**
     * The SQL runs as given with no bound arguments, so the caller must embed and quote any values
     * itself.
     */
    public Cursor querySql(String sql) {
        db = getWritableDatabase();
        return db.rawQuery(sql, null);
    }

    public void execSql(String sql) {
        db = getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * Deletes rows only from user_info and menu_height; both tables and every other table's data
     * remain.
     */
    public void deleteAll() {
        db = getWritableDatabase();
        db.delete(TBL_NAME, null, null);
        db.delete(TBL_MENU_NAME, null, null);
    }

    /**
     * Closes only the handle stored in db and does nothing if no method has stored one;
     * super.close() is not called.
     */
    @Override
    public void close() {
        if (db != null)
            db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so any upgrade drops and recreates all ten tables
        // and loses their rows; "if exists" keeps a drop from failing when the older file lacks
        // that table.
        db.execSQL("drop table if exists " + TBL_NAME);
        db.execSQL("drop table if exists " + TBL_MENU_NAME);
        db.execSQL("drop table if exists experience");
        db.execSQL(CREATE_USER_INFO);
        db.execSQL(CREATE_MENU_HEIGHT);
        db.execSQL(CREATE_EXPERIENCE);
        db.execSQL(INSERT_EXPERIENCE);
        db.execSQL("drop table if exists frend_user");
        db.execSQL("drop table if exists group_user");
        db.execSQL("drop table if exists group_info");
        db.execSQL("drop table if exists user_message");
        db.execSQL("drop table if exists group_message");
        db.execSQL("drop table if exists check_work");
        db.execSQL("drop table if exists draft_info");
        db.execSQL(CREATE_FRIEND_USER);
        db.execSQL(CREATE_GROUP_USER);
        db.execSQL(CREATE_GROUP_INFO);
        db.execSQL(CREATE_USER_MSG);
        db.execSQL(CREATE_GROUP_MSG);
        db.execSQL(CREATE_CHECK_WORK);
        db.execSQL(CREATE_DRAFT_INFO);
    }
}
