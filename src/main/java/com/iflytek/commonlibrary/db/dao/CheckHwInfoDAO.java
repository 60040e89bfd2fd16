/*
 * Turns CheckHwInfo objects into rows of key, workid and status and back, and reads, writes and
 * deletes them in the database that BaseDao opened. Each public method returns null or -1 without
 * touching anything when there is no database. Reads go through BaseDao.query and writes go
 * straight to SQLiteDatabase.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.CheckHwInfo;

import java.util.List;

/**
 * The upload state of marked homework (table check_hwinfo_tb_new of the user's database), by key.
 */
public class CheckHwInfoDAO extends BaseDao<CheckHwInfo> {
    private static final String TABLE_NAME = "check_hwinfo_tb_new";

    public CheckHwInfoDAO(String dbName) {
        super(dbName);
    }

    /**
     * Column indexes are looked up by name, so the cursor must carry all columns, as BaseDao.query
     * gives it with a null column list.
     */
    private static CheckHwInfo read(Cursor cursor) {
        CheckHwInfo info = new CheckHwInfo();
        info.setKey(cursor.getString(cursor.getColumnIndex("key")));
        info.setWorkId(cursor.getString(cursor.getColumnIndex("workid")));
        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        return info;
    }

    private static ContentValues values(CheckHwInfo info) {
        ContentValues values = new ContentValues();
        values.put("key", info.getKey());
        values.put("workid", info.getWorkId());
        values.put("status", info.getStatus());
        return values;
    }

    @Override
    public CheckHwInfo find(String key) {
        if (mDB == null || key == null) {
            return null;
        }
        // Rows are matched by key and only the first is returned; null comes back when none
        // matches or the query fails.
        List<CheckHwInfo> list = query(TABLE_NAME, "key = ?", new String[]{key}, CheckHwInfoDAO::read);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<CheckHwInfo> findAll(String... conditions) {
        // The conditions are ignored, and every row of the table is returned.
        return mDB == null ? null : query(TABLE_NAME, null, null, CheckHwInfoDAO::read);
    }

    /**
     * Inserts the row, or replaces the one with the same key.
     */
    @Override
    public long insert(CheckHwInfo info) {
        return mDB == null ? -1 : mDB.replace(TABLE_NAME, null, values(info));
    }

    @Override
    public int update(CheckHwInfo info) {
        // Returns the number of rows changed, which is 0 when no row has this key, since update
        // never inserts.
        return mDB == null ? -1 : mDB.update(TABLE_NAME, values(info), "key = ?", new String[]{info.getKey()});
    }

    @Override
    public int deleteById(String key) {
        return mDB == null ? -1 : mDB.delete(TABLE_NAME, "key = ?", new String[]{key});
    }

    /**
     * Empties the table and returns how many rows were deleted.
     */
    public int deleteAll() {
        return mDB == null ? -1 : mDB.delete(TABLE_NAME, null, null);
    }
}
