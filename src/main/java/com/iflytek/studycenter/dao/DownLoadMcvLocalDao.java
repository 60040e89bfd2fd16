/*
 * Stores local records of downloaded lessons in one table keyed by lessonid, for the user whose
 * name is passed to the BaseDao constructor. getValues and getSingleMcvInfo map the same nine
 * columns to and from DownLoadMcvInfoLocal, and both query methods build their results through
 * getSingleMcvInfo. insert works as an upsert, handing an existing lessonid over to update. Most
 * methods check the inherited mDB handle first and answer a missing one with null or -1; update
 * leaves that to its catch block.
 */
package com.iflytek.studycenter.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class DownLoadMcvLocalDao extends BaseDao<DownLoadMcvInfoLocal>
{
    /**
     * Public so other code can name the table. TABLE_NAME holds the same value for use inside this
     * class.
     */
    public static final String DATABASE_TABLE_DL_MCVINFO_LOCAL = "t_downloadmcvinfolocal";
    private static final String TABLE_NAME = DATABASE_TABLE_DL_MCVINFO_LOCAL;
    private static final String TAG = "DownLoadMcvLocalDao";

    public DownLoadMcvLocalDao(String userName)
    {
        super(userName);
    }

    /**
     * The condition arguments are not used: every row of the table is returned. The result is null
     * when there is no database handle. Otherwise it is a list, which is empty for an empty table.
     */
    @Override
    public List<DownLoadMcvInfoLocal> findAll(String... condition)
    {
        List<DownLoadMcvInfoLocal> list = null;
        if (mDB != null)
        {
            list = new ArrayList<DownLoadMcvInfoLocal>();
            Cursor cur = null;
            try
            {
                cur = mDB.query(TABLE_NAME,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null);
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop body never runs.
                cur.moveToFirst();

                while (!cur.isAfterLast())
                {
                    DownLoadMcvInfoLocal ms = getSingleMcvInfo(cur);
                    if (ms != null)
                    {
                        list.add(ms);

                    }
                    cur.moveToNext();
                }
            }
            catch (Exception e)
            {
                // A failure part way through is logged, and the rows read so far are still
                // returned.
                Logging.writeLog("----DownLoadMcvLocalDao-----findAll failed,"
                        + (e == null ? "ex:null" : e.getMessage()));
            }
            finally
            {
                if (cur != null)
                {
                    cur.close();
                }
            }
        }
        return list;
    }

    /**
     * These column names must match the ones getSingleMcvInfo reads, or a saved record would come
     * back with unset fields.
     */
    private ContentValues getValues(DownLoadMcvInfoLocal msl)
    {
        ContentValues values = new ContentValues();
        values.put("lessonid", msl.getLessonId());
        values.put("name", msl.getName());
        values.put("duration", msl.getDuration());
        values.put("filename", msl.getFilename());
        values.put("teachername", msl.getTeacherName());
        values.put("bankname", msl.getBankName());
        values.put("thumbpath", msl.getThumbPath());
        values.put("sourcetype", msl.getSourceType());
        values.put("time", msl.getTime());
        return values;
    }


    /**
     * Never returns null. If reading a column throws, the error is logged and the object is
     * returned with only the fields set before the failure.
     */
    private DownLoadMcvInfoLocal getSingleMcvInfo(Cursor cur)
    {
        DownLoadMcvInfoLocal msl = new DownLoadMcvInfoLocal();
        try
        {
            msl.setLessonId(cur.getInt(cur.getColumnIndex("lessonid")));
            msl.setName(cur.getString(cur.getColumnIndex("name")));
            msl.setDuration(cur.getString(cur.getColumnIndex("duration")));
            msl.setFilename(cur.getString(cur.getColumnIndex("filename")));
            msl.setTeacherName(cur.getString(cur.getColumnIndex("teachername")));
            msl.setBankName(cur.getString(cur.getColumnIndex("bankname")));
            msl.setThumbPath(cur.getString(cur.getColumnIndex("thumbpath")));
            msl.setSourceType(cur.getInt(cur.getColumnIndex("sourcetype")));
            msl.setTime(cur.getString(cur.getColumnIndex("time")));
        }
        catch (Exception e)
        {
            Logging.writeLog("----DownLoadMcvLocalDao-----getSingleMcvInfo failed,"
                                     + (e == null ? "ex:null" : e.getMessage()));
        }
        return msl;
    }

    /**
     * Matches key against lessonid as a bound string argument. If more than one row matches, the
     * last one read wins, and any query error gives null.
     */
    @Override
    public DownLoadMcvInfoLocal find(String key)
    {
        DownLoadMcvInfoLocal msl = null;
        if (key != null && mDB != null)
        {
            String where = "lessonid = ?";
            String[] whereArgs = {key};
            Cursor cur = null;
            try
            {
                cur = mDB.query(TABLE_NAME,
                                null,
                                where,
                                whereArgs,
                                null,
                                null,
                                null);
                cur.moveToFirst();
                while (!cur.isAfterLast())
                {
                    msl = getSingleMcvInfo(cur);
                    cur.moveToNext();
                }
            }
            catch (Exception e)
            {
                Logging.writeLog("----DownLoadMcvLocalDao-----find failed,"
                        + (e == null ? "ex:null" : e.getMessage()));
                msl = null;
            }
            finally
            {
                if (cur != null)
                {
                    cur.close();
                }
            }
        }
        return msl;
    }

    /**
     * Returns the number of rows deleted, or -1 without a database handle. Unlike the other
     * methods it has no catch, so a database error reaches the caller. The log line splices key
     * into the SQL only for display, while the delete itself binds key as an argument.
     */
    @Override
    public int deleteById(String key)
    {
        int result = -1;
        if (mDB != null)
        {
            String where = "lessonid = ?";
            String[] whereArgs = {key};
            Log.d(TAG, "[delete]: delelte from " + TABLE_NAME + " where " + where.replace("?", key));
            result = mDB.delete(TABLE_NAME,
                                where,
                                whereArgs);
        }
        return result;
    }

    @Override
    public long insert(DownLoadMcvInfoLocal norm)
    {
        if (mDB != null)
        {
            Cursor cur = null;
            try
            {
                // Looks for an existing row with the same lessonid to decide between update and
                // insert.
                cur = mDB.query(TABLE_NAME,
                                null,
                                "lessonid = ?",
                                new String[]{String.valueOf(norm.getLessonId())},
                                null, null, null
                );
                /**
                 * 更新
                 */
                if (cur != null && cur.getCount() > 0)
                {
                    // On this path the result is update's affected-row count. The insert branch
                    // returns the value from mDB.insert, so the meaning of a positive result
                    // depends on which path ran.
                    return update(norm);
                }
                return mDB.insert(TABLE_NAME, null, getValues(norm));
            }
            catch (Exception exception)
            {
                return -1;
            }
            finally
            {
                // Runs even when the try returns early through update, so the lookup cursor is
                // always closed.
                if (cur != null)
                {
                    cur.close();
                }
            }
        }
        else
        {
            return -1;
        }
    }

    /**
     * Overwrites all nine columns of the row whose lessonid matches norm. A missing database
     * handle or any other error ends in the catch and gives -1.
     */
    @Override
    public int update(DownLoadMcvInfoLocal norm)
    {
        int result = -1;
        try
        {
            String where = "lessonid = ?";
            String[] whereArgs = {String.valueOf(norm.getLessonId())};
            result = mDB.update(TABLE_NAME,
                                getValues(norm),
                                where,
                                whereArgs);
        }
        catch (Exception e)
        {
            result = -1;
        }
        return result;
    }
}
