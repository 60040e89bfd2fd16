package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload state of marked homework (table check_hwinfo_tb_new of the user's database), by key.
 */
public class CheckHwInfoDAO extends BaseDao<CheckHwInfo> {
    private static final String TABLE_NAME = "check_hwinfo_tb_new";

    public CheckHwInfoDAO(String dbName) {
        super(dbName);
    }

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

    private List<CheckHwInfo> query(String selection, String[] args) {
        List<CheckHwInfo> list = new ArrayList<CheckHwInfo>();
        Cursor cursor = null;
        try {
            cursor = mDB.query(TABLE_NAME, null, selection, args, null, null, null);
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } catch (Exception e) {
            Logging.writeLog("----CheckHwInfoDAO-----query failed," + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public CheckHwInfo find(String key) {
        if (mDB == null || key == null) {
            return null;
        }
        List<CheckHwInfo> list = query("key = ?", new String[]{key});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<CheckHwInfo> findAll(String... conditions) {
        return mDB == null ? null : query(null, null);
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
        return mDB == null ? -1 : mDB.update(TABLE_NAME, values(info), "key = ?", new String[]{info.getKey()});
    }

    @Override
    public int deleteById(String key) {
        return mDB == null ? -1 : mDB.delete(TABLE_NAME, "key = ?", new String[]{key});
    }

    public int deleteAll() {
        return mDB == null ? -1 : mDB.delete(TABLE_NAME, null, null);
    }
}
