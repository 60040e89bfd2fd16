package com.iflytek.commonlibrary.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.iflytek.commonlibrary.db.SQLiteHelper;
import com.iflytek.commonlibrary.director.GlobalVariables;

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

    public void insertList(List<T> items) {
        if (items != null) {
            for (T item : items) {
                insert(item);
            }
        }
    }
}
