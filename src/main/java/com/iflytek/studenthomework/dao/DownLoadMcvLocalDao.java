/*
 * Records downloaded lessons in a local table keyed by the integer column lessonid, converting
 * rows to and from DownLoadMcvInfoLocal. insert checks whether the lesson id already exists and
 * then calls update or inserts a new row, using getValues for the columns in both cases. findAll
 * and find read rows through getSingleMcvInfo, log failures and close the cursor in finally.
 * Without the inherited mDB handle, methods return null or -1.
 */
package com.iflytek.studenthomework.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class DownLoadMcvLocalDao extends BaseDao<DownLoadMcvInfoLocal> {

	private final String TABLE_NAME = "t_downloadmcvinfolocal";
    private final String TAG = "DownLoadMcvLocalDao";
	public DownLoadMcvLocalDao(String dataBaseName) {
		super(dataBaseName);
	}

	@Override
	public List<DownLoadMcvInfoLocal> findAll(String... str) {
        // null only when there is no handle. An empty table produces an empty list.
        List<DownLoadMcvInfoLocal> downloadMcvInfoLocalList = null;
        if (mDB != null) {
        	downloadMcvInfoLocalList = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = mDB.query(TABLE_NAME, null, null, null, null, null, null);
                // With no rows, the cursor is already past the end and the loop does not execute.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                	DownLoadMcvInfoLocal info = getSingleMcvInfo(cursor);
                    if (info != null) {
                        downloadMcvInfoLocalList.add(info);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
            	// On failure the lessons read so far are returned, not null.
            	Logging.writeLog("----DownLoadMcvLocalDao-----findAll failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return downloadMcvInfoLocalList;
    }

	@Override
	public long insert(DownLoadMcvInfoLocal info) {
        if (mDB == null) {
            return -1;
        }
        Cursor cursor = null;
        long result;
        try {
            // The integer lesson id is bound as text, so lesson 42 becomes "42" in the lookup.
            cursor = mDB.query(TABLE_NAME, null, "lessonid = ?", new String[]{String.valueOf(info.getLessonId())}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The update path returns the number of rows changed and the insert path returns
                // the new row id. A replaced lesson therefore yields 1, and a fresh one yields its
                // row id.
                result = update(info);
            } else {
                result = mDB.insert(TABLE_NAME, null, getValues(info));
            }
        } catch (Exception e) {
            // Any exception in the lookup or write returns -1 without a log entry.
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

	@Override
	public int update(DownLoadMcvInfoLocal info) {
        // Stays -1 if the update throws, including when there is no handle. Otherwise it is the
        // count of rows with that lesson id.
        int count = -1;
        try{
            String whereClause = "lessonid = ?";
            String[] values = new String[] { String.valueOf(info.getLessonId())};
            count = mDB
                    .update(TABLE_NAME, getValues(info), whereClause, values);
        } catch (Exception ex) {
        	Logging.writeLog("----DownLoadMcvLocalDao-----update failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
        }
        return count;
	}

	@Override
	public int deleteById(String lessonId) {
		// -1 without a handle. Otherwise the result is the number of rows deleted, 0 if the lesson
		// is not stored.
		if(mDB == null){
			return -1;
		}
		
		String selection = "lessonid"+ " = ?";
        String[] selectionArgs = { lessonId };
        
        // The id is inlined only into the log message, and the delete binds it as an argument.
        Log.d(TAG,"[delete]: delelte from " + TABLE_NAME + " where " + selection.replace("?", lessonId));
        int count = mDB.delete(
        		TABLE_NAME,
                selection,
                selectionArgs);
        return count;
	}

	@Override
	public DownLoadMcvInfoLocal find(String lessonId) {
		// Returns null for a null id, no handle, no matching row or a failed query.
		DownLoadMcvInfoLocal localInfo = null;
		if(lessonId != null && mDB != null){
			String selection = "lessonid = ?";
            String[] selectionArgs = { lessonId };
            Cursor cursor = null;
           	 try {
	           	 cursor = mDB.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
		         cursor.moveToFirst();

                // Each match replaces the previous one, so the last matching row wins.
                while (!cursor.isAfterLast()) {
                    localInfo = getSingleMcvInfo(cursor);
                    cursor.moveToNext();
                }
           	 } catch (Exception ex) {
           		 Logging.writeLog("----DownLoadMcvLocalDao-----find failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return localInfo;
	}
	
	/**
	 * Reads the current row without advancing the cursor. lessonid and sourcetype are read as ints
	 * and the rest as strings. If a read throws, the partly filled object is still returned, so
	 * the result is never null.
	 */
	private DownLoadMcvInfoLocal getSingleMcvInfo(Cursor cursor){
		DownLoadMcvInfoLocal localInfo = new DownLoadMcvInfoLocal();
		try{
			localInfo.setLessonId(cursor.getInt(cursor.getColumnIndex("lessonid")));
			localInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
			localInfo.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
			localInfo.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
			localInfo.setTeacherName(cursor.getString(cursor.getColumnIndex("teachername")));
			localInfo.setBankName(cursor.getString(cursor.getColumnIndex("bankname")));
			localInfo.setThumbPath(cursor.getString(cursor.getColumnIndex("thumbpath")));
			localInfo.setSourceType(cursor.getInt(cursor.getColumnIndex("sourcetype")));
			localInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
		} catch(Exception ex){
        	Logging.writeLog("----DownLoadMcvLocalDao-----getSingleMcvInfo failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
		}
		return localInfo;
	}
    /**
     * The keys here must match the columns read in getSingleMcvInfo. lessonid is written too, so
     * update rewrites the key with the same value.
     */
    private ContentValues getValues(DownLoadMcvInfoLocal info)
    {
        ContentValues values = new ContentValues();
        values.put("lessonid", info.getLessonId());
        values.put("name", info.getName());
        values.put("duration", info.getDuration());
        values.put("filename", info.getFilename());
        values.put("teachername", info.getTeacherName());
        values.put("bankname", info.getBankName());
        values.put("thumbpath", info.getThumbPath());
        values.put("sourcetype", info.getSourceType());
        values.put("time", info.getTime());
        return values;
    }
}
