package com.iflytek.commonlibrary.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's access object. It works on the database named dbName, or on the current user's one
 * (named after the user id) when dbName is null; mDB is null when there is no such user or context.
 */
public abstract class BaseDao<T> {
    protected SQLiteDatabase mDB;

    public BaseDao(String dbName) {
        if (dbName == null && GlobalVariables.getCurrentUserInfo() != null) {
            dbName = GlobalVariables.getCurrentUserInfo().getUserId();
        }
        if (dbName != null && dbName.length() > 0) {
            mDB = SQLiteHelper.getDatabase(dbName);
        }
    }

    public abstract T find(String key);

    public abstract List<T> findAll(String... conditions);

    public abstract long insert(T item);

    public abstract int update(T item);

    public abstract int deleteById(String id);

    /**
     * Makes an item of the row under the cursor.
     */
    protected interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * The rows of table that match selection, each made an item by reader; those read before a
     * failure when the query fails.
     */
    protected List<T> query(String table, String selection, String[] args, RowReader<T> reader) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = mDB.query(table, null, selection, args, null, null, null);
            while (cursor.moveToNext()) {
                list.add(reader.read(cursor));
            }
        } catch (Exception e) {
            Logging.writeLog("----" + getClass().getSimpleName() + "-----query failed," + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void insertList(List<T> items) {
        if (items != null) {
            for (T item : items) {
                insert(item);
            }
        }
    }
}
