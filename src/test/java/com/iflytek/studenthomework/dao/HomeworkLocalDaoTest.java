/*
 * Checks the local homework DAO against each user's own SQLite database, created when that user
 * logs in. logIn() closes the open database, sets the current user and opens TablesAdapter, so
 * every DAO call afterwards reads and writes that user's file. One case saves, overwrites and
 * reads back a homework, then switches users to show the row stays with its owner. The other
 * builds a version-13 database by hand and expects login to upgrade it to 18, with the newer mp3
 * path column usable.
 */
package com.iflytek.studenthomework.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.db.TablesAdapter;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeworkLocalDaoTest {

    @Before
    public void setUp() {
        // Gives NetworkUtils the application context before any database work runs.
        NetworkUtils.onInitContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Closes the database and clears the user, so the next case starts with neither.
        SQLiteHelper.close();
        GlobalVariables.setCurrentUserInfo(null);
    }

    /** What Director.initDB does at login: the current user's database is created with its tables. */
    private static void logIn(String userId) {
        // Closing first makes the next open use the new user's database rather than the one left
        // open.
        SQLiteHelper.close();
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        GlobalVariables.setCurrentUserInfo(user);
        // Opening the adapter creates the user's tables, or upgrades them when the file is older.
        new TablesAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @Test
    public void savedHomeworkIsReadBackFromTheUsersDatabaseOnly() {
        logIn("1001");
        HomeWorkInfoLocal work = new HomeWorkInfoLocal();
        work.setShwid("77");
        work.setState(1050);
        work.setWorkJson("{\"answers\":[\"A\"]}");
        work.setLanHw(true);
        work.retryUploadTimes = 2;
        // A positive insert result means a row was written.
        assertTrue(new HomeworkLocalDao(null).insert(work) > 0);

        work.setState(1051);
        // A second insert with the same shwid replaces the row: state reads back as 1051 and
        // findAll still holds one row.
        new HomeworkLocalDao(null).insert(work);

        HomeWorkInfoLocal back = new HomeworkLocalDao(null).find("77");
        assertEquals(1051, back.getState());
        assertEquals("{\"answers\":[\"A\"]}", back.getWorkJson());
        assertTrue(back.isLanHw());
        assertEquals(2, back.retryUploadTimes);
        assertEquals(1, new HomeworkLocalDao(null).findAll().size());

        logIn("1002");
        // User 1002's own database has no homework 77.
        assertNull(new HomeworkLocalDao(null).find("77"));
        logIn("1001");
        assertEquals(1051, new HomeworkLocalDao(null).find("77").getState());
    }

    @Test
    public void databaseOfAnOldVersionIsUpgradedAtLogin() {
        // The database file is named after the user id, so this is the file logIn("1001") will
        // open.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("1001", 0, null);
        old.execSQL("CREATE TABLE t_homeworkinfolocal (shwid integer primary key, state integer,"
                + " worktype integer, uploadtype integer, workjson text)");
        old.execSQL("CREATE TABLE check_hwinfo_tb_new (key varchar(200) primary key, status integer)");
        old.execSQL("CREATE TABLE t_downloaddocinfolocal (docid varchar(100) primary key)");
        old.setVersion(13);
        old.close();

        logIn("1001");

        HomeWorkInfoLocal work = new HomeWorkInfoLocal();
        work.setShwid("78");
        work.setMp3Path("/sdcard/a.mp3");
        assertTrue(new HomeworkLocalDao(null).insert(work) > 0);
        assertEquals("/sdcard/a.mp3", new HomeworkLocalDao(null).find("78").getMp3Path());
        // After login the file is at version 18, and the newer mp3 path column stores and returns
        // its value.
        assertEquals(18, SQLiteHelper.getDatabase("1001").getVersion());
    }
}
