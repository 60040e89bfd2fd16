/*
 * Keeps a single stu_user table in a fixed database file named userdb, shared by all users, and
 * creates it when open() is called. open() builds the nested helper and requests a writable
 * database so that onCreate or onUpgrade runs, and close() must come after open().
 */
package com.iflytek.studenthomework.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserTableAdapter {

    /**
     * 用户
     */
    public static final String DATABASE_TABLE_USER = "stu_user";
    private static final String DATABASE_CREATE_USER = "CREATE TABLE"
            + "[" + "stu_user" + "] ("
            + "[userid] varchar(50) primary key,"
            + "[useraccount] varchar(50),"
            + "[usertype] varchar(50),"
            + "[password] varchar(50),"
            + "[schoolid] varchar(50),"
            + "[avator] varchar(50),"
            + "[displayname] varchar(50),"
            + "[bankname] varchar(50),"
            + "[categoryname] varchar(50),"
            + "[lastmodifydate] datetime,"
            + "[ledgeId] varchar(50)"
            + ");";


    /**
     * 当前用户信息
     */
    public static final String DBNAME = "userdb";

    private static final int DATABASE_VERSION = 2;

    private Context mCtx = null;
    private UserDbHelper dbHelper;

    private static class UserDbHelper extends SQLiteOpenHelper {

        public UserDbHelper(Context context) {
            super(context, DBNAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_USER);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change, including the step to 2, drops stu_user and recreates it, so
            // stored user rows are lost.
            db.execSQL("DROP TABLE IF EXISTS stu_user");
            onCreate(db);
        }
    }

    public UserTableAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * close:关闭此次操作. <br/>
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * open:创建或打开Database. <br/>
     */
    public UserTableAdapter open() throws SQLException {
        try {
            dbHelper = new UserDbHelper(mCtx);
            // Errors are only printed as a stack trace, so callers get this back even when the
            // file could not be opened.
            dbHelper.getWritableDatabase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }
}
