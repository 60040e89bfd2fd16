/*
 * Stores push messages as rows of thirteen columns and reads them back into GeTuiInfo objects, in
 * the database BaseDao opened. The long key is written as its decimal text and read back with
 * getLong. update builds the same text with String.valueOf, and find and deleteById take the key
 * in that form. Each public method returns null or -1 when there is no database.
 */
package com.iflytek.commonlibrary.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.models.GeTuiInfo;

import java.util.List;

/**
 * The push messages received (table getui_info_tb of the user's database). A message's key is the
 * time it was stored, in milliseconds.
 */
public class GeTuiDao extends BaseDao<GeTuiInfo> {
    private static final String TABLE_NAME = "getui_info_tb";

    public GeTuiDao(String dbName) {
        super(dbName);
    }

    /**
     * Every column is read by name. getColumnIndex yields -1 for a missing one, and the read then
     * throws, which BaseDao.query catches, ending the list early.
     */
    private static GeTuiInfo read(Cursor c) {
        GeTuiInfo info = new GeTuiInfo();
        info.setKey(c.getLong(c.getColumnIndex("key")));
        info.setType(c.getInt(c.getColumnIndex("type")));
        info.setUserid(c.getString(c.getColumnIndex("userid")));
        info.setContent(c.getString(c.getColumnIndex("content")));
        info.setDate(c.getString(c.getColumnIndex("date")));
        info.setSendtype(c.getInt(c.getColumnIndex("sendtype")));
        info.setSender(c.getString(c.getColumnIndex("sender")));
        info.setSendid(c.getString(c.getColumnIndex("sendid")));
        info.setDatajson(c.getString(c.getColumnIndex("datajson")));
        info.setShwid(c.getString(c.getColumnIndex("shwid")));
        info.setWorkid(c.getString(c.getColumnIndex("workid")));
        info.setContentMsg(c.getString(c.getColumnIndex("contentmsg")));
        info.setMsgType(c.getString(c.getColumnIndex("msgtype")));
        return info;
    }

    private static ContentValues values(GeTuiInfo info) {
        ContentValues v = new ContentValues();
        // The key goes in as text, e.g. 123456789 becomes "123456789", the same text that the "key
        // = ?" lookups compare with.
        v.put("key", String.valueOf(info.getKey()));
        v.put("type", info.getType());
        v.put("userid", info.getUserid());
        v.put("content", info.getContent());
        v.put("date", info.getDate());
        v.put("sendtype", info.getSendtype());
        v.put("sender", info.getSender());
        v.put("sendid", info.getSendid());
        v.put("datajson", info.getDatajson());
        v.put("shwid", info.getShwid());
        v.put("workid", info.getWorkid());
        v.put("contentmsg", info.getContentMsg());
        v.put("msgtype", info.getMsgType());
        return v;
    }

    @Override
    public GeTuiInfo find(String key) {
        if (mDB == null || key == null) {
            return null;
        }
        List<GeTuiInfo> list = query(TABLE_NAME, "key = ?", new String[]{key}, GeTuiDao::read);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<GeTuiInfo> findAll(String... conditions) {
        // The conditions are ignored; all stored messages come back in the order SQLite returns
        // them.
        return mDB == null ? null : query(TABLE_NAME, null, null, GeTuiDao::read);
    }

    /**
     * Stores the message; one without a key gets the current time as key.
     */
    @Override
    public long insert(GeTuiInfo info) {
        if (mDB == null) {
            return -1;
        }
        // Zero counts as no key. The caller's object gets the new key too, so it can later be
        // found, updated or deleted with it.
        if (info.getKey() == 0) {
            info.setKey(System.currentTimeMillis());
        }
        // replace inserts the row, or replaces one that conflicts with it on a unique column, and
        // returns the new row id or -1 on error.
        return mDB.replace(TABLE_NAME, null, values(info));
    }

    @Override
    public int update(GeTuiInfo info) {
        // Returns the number of rows changed, which is 0 when no row has this key.
        return mDB == null ? -1 : mDB.update(TABLE_NAME, values(info), "key = ?", new String[]{String.valueOf(info.getKey())});
    }

    @Override
    public int deleteById(String key) {
        return mDB == null ? -1 : mDB.delete(TABLE_NAME, "key = ?", new String[]{key});
    }
}
