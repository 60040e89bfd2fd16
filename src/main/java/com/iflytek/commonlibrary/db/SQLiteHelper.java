package com.iflytek.commonlibrary.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.elpmobile.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The open databases of the app by file name (the per-user one is named after the user id); the
 * DAOs share them. close() closes them all, e.g. before another user's database is opened.
 */
public class SQLiteHelper {
    private static final Map<String, SQLiteDatabase> sDatabases = new HashMap<String, SQLiteDatabase>();

    /**
     * The database in the app's file of that name, opened (or created) on first use.
     */
    public static synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = sDatabases.get(name);
        if (db == null || !db.isOpen()) {
            Context context = NetworkUtils.getApplicationContext();
            if (context == null) {
                return null;
            }
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            sDatabases.put(name, db);
        }
        return db;
    }

    public static synchronized void close() {
        for (SQLiteDatabase db : sDatabases.values()) {
            if (db.isOpen()) {
                db.close();
            }
        }
        sDatabases.clear();
    }
}
