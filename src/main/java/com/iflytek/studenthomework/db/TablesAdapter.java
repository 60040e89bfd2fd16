/*
 * Declares the schema of six SQLite tables kept in a database file named after the current user's
 * id, and creates or migrates that file when open() is called. open() builds the nested
 * SQLiteOpenHelper and asks it for a writable database, which makes the helper run onCreate on a
 * new file or the onUpgrade chain on an older one. close() then releases the helper, so it must
 * follow open().
 */
package com.iflytek.studenthomework.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.Logging;

public class TablesAdapter {
    /**
     * 个推入库信息
     */
    public static final String DATABASE_TABLE_GETUIINFO = "getui_info_tb";
    /**
     * Fresh installs and the upgrade to version 15 both create the table with this statement,
     * which already holds shwid and workid (version 16 columns).
     */
    private static final String DATABASE_CREATE_GETUIINFO = "CREATE TABLE"
            + "[" + "getui_info_tb" + "] ("
            + "[key] varchar(100) primary key,"
            + "[type] integer,"
            + "[userid] varchar(50),"
            + "[content] text,"
            + "[date] varchar(100),"
            + "[sendtype] integer,"
            + "[sender] varchar(100),"
            + "[sendid] varchar(100),"
            + "[datajson] text,"
            + "[shwid] varchar(50),"
            + "[workid] varchar(50),"
            + "[contentmsg] varchar(100),"
            + "[msgtype] varchar(50)"
            + ");";

    /**
     * 作业本地存储信息
     */
    public static final String DATABASE_TABLE_HWINFO_LOCAL = "t_homeworkinfolocal";
    /**
     * shwid is an integer primary key, so it aliases the SQLite rowid. islanhw, evaluateresult and
     * mp3path came in at version 15 and retryUploadTimes at 18, and this statement must keep all
     * of them so fresh installs match upgraded files.
     */
    private static final String DATABASE_CREATE_HWINFO_LOCAL = "CREATE TABLE"
            + "[" + "t_homeworkinfolocal" + "] ("
            + "[shwid] integer primary key,"
            + "[state] integer,"
            + "[worktype] integer,"
            + "[uploadtype] integer,"
            + "[workjson] text,"
            + "[islanhw] integer,"
            + "[retryUploadTimes] integer,"
            + "[evaluateresult] text,"
            + "[mp3path] varchar(255)"
            + ");";

    /**
     * 讲评本地存储信息（新逻辑）
     */
    public static final String DATABASE_TABLE_CHECK_HWINFO_NEW = "check_hwinfo_tb_new";
    /**
     * evaluateids and backreasons are the version 17 columns; any new column here also needs an
     * ALTER step in onUpgrade and a higher DATABASE_VERSION.
     */
    private static final String DATABASE_CREATE_CHECK_HWINFO_NEW = "CREATE TABLE"
            + "[" + "check_hwinfo_tb_new" + "] ("
            + "[key] varchar(200) primary key,"
            + "[shwid] varchar(50),"
            + "[workid] varchar(50),"
            + "[stuname] varchar(100),"
            + "[stuphoto] varchar(100),"
            + "[quetitle] varchar(50),"
            + "[status] integer,"
            + "[action] integer,"
            + "[bquestioninfo] text,"
            + "[mcvinfo] text,"
            + "[voiceinfo] text,"
            + "[picinfo] text,"
            + "[piccount] integer,"
            + "[title] varchar(100),"
            + "[curindex] integer,"
            + "[objscore] real,"
            + "[share] integer,"
            + "[collection] integer,"
            + "[comment] text,"
            + "[evaluateids] text,"
            + "[backreasons] text,"
            + "[openautorevise] integer,"
            + "[checktype] integer,"
            + "[restype] integer"
            + ");";

    /**
     * 下载的文档信息
     */
    public static final String DATABASE_TABLE_DL_DOCINFO_LOCAL = "t_downloaddocinfolocal";
    /**
     * subject and categoryname are the version 17 columns; the upgrade adds them as TEXT, which
     * gets the same text affinity in SQLite as varchar(50).
     */
    private static final String DATABASE_CREATE_DL_DOCINFO_LOCAL = "CREATE TABLE"
            + "[" + "t_downloaddocinfolocal" + "] ("
            + "[docid] varchar(100) primary key,"
            + "[doctitle] varchar(50),"
            + "[datecreated] number,"
            + "[docsize] varchar(50),"
            + "[creatorname] varchar(100),"
            + "[subject] varchar(50),"
            + "[categoryname] varchar(50),"
            + "[doctype] varchar(50)"
            + ");";

    /**
     * 下载的微课
     */
    public static final String DATABASE_TABLE_DL_MCVINFO_LOCAL = "t_downloadmcvinfolocal";
    private static final String DATABASE_CREATE_DL_MCVINFO_LOCAL = "CREATE TABLE"
            + "[" + "t_downloadmcvinfolocal" + "] ("
            + "[lessonid] integer primary key,"
            + "[name] varchar(50),"
            + "[duration] varchar(50),"
            + "[filename] varchar(50),"
            + "[teachername] varchar(50),"
            + "[bankname] varchar(50),"
            + "[thumbpath] varchar(50),"
            + "[sourcetype] integer,"
            + "[time] varchar(100)"
            + ");";

    /**
     * 错题本下载信息
     */
    public static final String DATABASE_TABLE_DL_ERRORBOOKINFO_LOCAL = "t_downloaderrorbookinfolocal";
    private static final String DATABASE_CREATE_DL_ERRORBOOKINFO_LOCAL = "CREATE TABLE"
            + "[" + "t_downloaderrorbookinfolocal" + "] ("
            + "[id] varchar(100) primary key,"
            + "[title] varchar(50),"
            + "[label] varchar(50),"
            + "[type] varchar(50),"
            + "[status] varchar(50),"
            + "[downloadurl] varchar(100),"
            + "[localPath] varchar(100),"
            + "[createTime] varchar(100)"
            + ");";

    /**
     * DATABASE_VERSION must equal the highest step constant below: raising it to 19 with no
     * matching step would leave a version 18 file unmatched by the chain and send it down the
     * drop-and-recreate branch.
     */
    private static final int DATABASE_VERSION = 18;
    private static final int DATABASE_VERSION_20160629 = 15;
    private static final int DATABASE_VERSION_20170405 = 16;
    private static final int DATABASE_VERSION_20170707 = 17;
    private static final int DATABASE_VERSION_20180403 = 18;

    private Context mCtx = null;
    private DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The file name is the current user's id, so each signed-in user gets a separate
            // database, and a current user must be set before open() runs.
            super(context, GlobalVariables.getCurrentUserInfo().getUserId(),
                    null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates every table at the latest schema, so a new file never passes through
            // onUpgrade.
            db.execSQL(DATABASE_CREATE_CHECK_HWINFO_NEW);
            db.execSQL(DATABASE_CREATE_DL_DOCINFO_LOCAL);
            db.execSQL(DATABASE_CREATE_DL_MCVINFO_LOCAL);
            db.execSQL(DATABASE_CREATE_DL_ERRORBOOKINFO_LOCAL);
            db.execSQL(DATABASE_CREATE_HWINFO_LOCAL);
            db.execSQL(DATABASE_CREATE_GETUIINFO);
            Logging.writeLog("----------TablesAdapter-----------onCreate");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each step moves oldVersion forward so the next step runs in the same call. For
            // example, 13 to 18 runs the steps 15, 17 and 18.
            if ((oldVersion == 12 || oldVersion == 13 || oldVersion == 14) && newVersion >= DATABASE_VERSION_20160629) {
                // 增加作业本地存储字段，创建个推表
                db.execSQL("ALTER TABLE " + "t_homeworkinfolocal" + " ADD COLUMN islanhw INTEGER");
                db.execSQL("ALTER TABLE " + "t_homeworkinfolocal" + " ADD COLUMN evaluateresult TEXT");
                db.execSQL("ALTER TABLE " + "t_homeworkinfolocal" + " ADD COLUMN mp3path VARCHAR(255)");
                db.execSQL(DATABASE_CREATE_GETUIINFO);
                // The new getui table already has the version 16 columns.
                oldVersion = DATABASE_VERSION_20170405;
            }

            if (oldVersion == DATABASE_VERSION_20160629 && newVersion >= DATABASE_VERSION_20170405) {
                // 增加个推字段
                db.execSQL("ALTER TABLE " + "getui_info_tb" + " ADD COLUMN shwid VARCHAR(50)");
                db.execSQL("ALTER TABLE " + "getui_info_tb" + " ADD COLUMN workid VARCHAR(50)");
                oldVersion = DATABASE_VERSION_20170405;
            }

            if (oldVersion == DATABASE_VERSION_20170405 && newVersion >= DATABASE_VERSION_20170707) {
                // 表字段增加
                dataBaseUpgrade17(db);
                oldVersion = DATABASE_VERSION_20170707;
            }

            // Only a file that reached 17 above is migrated in place. For any other start, such as
            // version 11, or when newVersion is below 18, the else branch drops all six tables and
            // rebuilds them empty, losing their rows.
            if (oldVersion == DATABASE_VERSION_20170707 && newVersion >= DATABASE_VERSION_20180403) {
                // 表字段增加
                dataBaseUpgrade18(db);
                oldVersion = DATABASE_VERSION_20180403;
            } else {
                db.execSQL("DROP TABLE IF EXISTS " + "t_downloaderrorbookinfolocal");
                db.execSQL("DROP TABLE IF EXISTS " + "t_downloaddocinfolocal");
                db.execSQL("DROP TABLE IF EXISTS " + "t_downloadmcvinfolocal");
                db.execSQL("DROP TABLE IF EXISTS " + "t_homeworkinfolocal");
                db.execSQL("DROP TABLE IF EXISTS " + "check_hwinfo_tb_new");
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_GETUIINFO);
                onCreate(db);
            }

            // On the migrated path oldVersion now reads 18, so the log shows the version reached
            // rather than the starting one.
            Logging.writeLog("----------TablesAdapter-----------onUpgrade oldVersion:" + oldVersion + "newVersion:" + newVersion);

        }

    }

    /**
     * ALTER TABLE ADD COLUMN leaves rows already stored with NULL in the new columns.
     */
    private static void dataBaseUpgrade17(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + "check_hwinfo_tb_new" + " ADD COLUMN evaluateids TEXT");
        db.execSQL("ALTER TABLE " + "check_hwinfo_tb_new" + " ADD COLUMN backreasons TEXT");

        db.execSQL("ALTER TABLE " + "t_downloaddocinfolocal" + " ADD COLUMN subject TEXT");
        db.execSQL("ALTER TABLE " + "t_downloaddocinfolocal" + " ADD COLUMN categoryname TEXT");


    }

    /**
     * Rows already stored get NULL in retryUploadTimes, not zero.
     */
    private static void dataBaseUpgrade18(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE " + "t_homeworkinfolocal" + " ADD COLUMN retryUploadTimes INTEGER");


    }


    /**
     * Only keeps the context; no database work happens until open().
     */
    public TablesAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * close:关闭此次操作. <br/>
     */
    public void close() {
        // Throws a NullPointerException if open() was never called, because dbHelper is assigned
        // only there.
        dbHelper.close();
    }

    /**
     * open:创建或打开Database. <br/>
     */
    public TablesAdapter open() throws SQLException {
        try {
            dbHelper = new DatabaseHelper(mCtx);
            // The returned database is not kept; the call is made so the helper creates or
            // upgrades the file.
            dbHelper.getWritableDatabase();
            Logging.writeLog("----------TablesAdapter-----------open");
        } catch (Exception ex) {
            // Failures in creation or upgrade are logged and swallowed, so open() returns this
            // even when the file could not be opened.
            Logging.writeLog("----------TablesAdapter-----------open Exception:" + (ex == null ? "" : ex.getMessage()));
            ex.printStackTrace();
        }
        return this;
    }
}
