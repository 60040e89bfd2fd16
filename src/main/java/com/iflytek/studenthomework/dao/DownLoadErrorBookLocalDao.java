/*
 * Keeps downloaded error-book entries in a local table keyed by a string id, converting rows to
 * and from DownLoadErrorBookInfo. The query methods share one pattern: query, walk the cursor
 * through getSingleErrorBookInfo, log any failure and close the cursor in finally. insert looks
 * the id up first and either calls update or adds a row, with both paths building their column
 * values in getValues. A missing database handle makes each method return null or -1.
 */
package com.iflytek.studenthomework.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.studenthomework.model.DownLoadErrorBookInfo;

import java.util.ArrayList;
import java.util.List;

public class DownLoadErrorBookLocalDao extends BaseDao<DownLoadErrorBookInfo> {

    private final String TABLE_NAME = "t_downloaderrorbookinfolocal";
    private final String TAG = "DownLoadErrorBookLocalDao";
    public DownLoadErrorBookLocalDao(String dataBaseName) {
        super(dataBaseName);
    }

    @Override
    public List<DownLoadErrorBookInfo> findAll(String... str) {
        // null signals a missing handle. A reachable but empty table gives an empty list instead.
        List<DownLoadErrorBookInfo> errorBookLocals = null;
        if (mDB != null) {
            errorBookLocals = new ArrayList<DownLoadErrorBookInfo>();
            Cursor cursor = null;
            try {
                cursor = mDB.query(TABLE_NAME, null, null, null, null, null, null);
                // An empty result puts the cursor straight past the end, so the while loop is
                // skipped.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownLoadErrorBookInfo info = getSingleErrorBookInfo(cursor);
                    if(info != null){
                        errorBookLocals.add(info);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
            	// Entries collected before the exception are still returned.
            	Logging.writeLog("----DownLoadErrorBookLocalDao-----findAll failed," + ( ex == null ?  "ex:null" : ex.getMessage()));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return errorBookLocals;
    }
	
	/**
	 * Maps only the current row and leaves cursor movement to the caller. A throwing column read
	 * is logged, and the object keeps the fields filled before it, so a non-null object is always
	 * returned.
	 */
	private DownLoadErrorBookInfo getSingleErrorBookInfo(Cursor cursor){
		DownLoadErrorBookInfo localInfo = new DownLoadErrorBookInfo();
		try{
			localInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
			// createTime is read as a long and status as an int, matching the numeric values that
			// getValues stores.
			localInfo.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			localInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadurl")));
			localInfo.setLabel(cursor.getString(cursor.getColumnIndex("label")));
			localInfo.setLocalPath(cursor.getString(cursor.getColumnIndex("localPath")));
			localInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			localInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			localInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
		} catch(Exception ex){
        	Logging.writeLog("----DownLoadErrorBookLocalDao-----getSingleErrorBookInfo failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
		}
		return localInfo;
	}

    /**
     * 根据id获取DownLoadErrorBookInfo对象,如果查询不到，则返回null
     */
    @Override
    public DownLoadErrorBookInfo find(String id) {
		// null is the result for a null id, a missing handle, no matching row or a failed query.
		DownLoadErrorBookInfo localInfo = null;
		if(id != null && mDB != null){
			String selection = "id = ?";
            String[] selectionArgs = { id };
            Cursor cursor = null;
           	 try {
	           	 cursor = mDB.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
		         cursor.moveToFirst();

                // Later matching rows replace earlier ones, so only the last row read is kept.
                while (!cursor.isAfterLast()) {
                    localInfo = getSingleErrorBookInfo(cursor);
                    cursor.moveToNext();
                }
           	 } catch (Exception ex) {
           		 Logging.writeLog("----DownLoadErrorBookLocalDao-----find failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return localInfo;
    }

	/**
	 *根据id　删除某条数据
	 */
	@Override
	public int deleteById(String id) {
		// -1 means no handle. Otherwise the result is the deleted row count, 0 when the id is
		// absent.
		if(mDB == null){
			return -1;
		}
		
		String selection = "id"+ " = ?";
        String[] selectionArgs = { id };
        
        // The substituted text is for logging only, and the real delete passes id as a bound
        // argument.
        Log.d(TAG,"[delete]: delelte from " + TABLE_NAME + " where " + selection.replace("?", id));
        int count = mDB.delete(
        		TABLE_NAME,
                selection,
                selectionArgs);
        return count;
	}

    @Override
    public long insert(DownLoadErrorBookInfo info) {
        if (mDB == null) {
            return -1;
        }
        Cursor cursor = null;
        long result;
        try {
            // The existence check comes first so that saving an entry twice updates the one row
            // instead of duplicating the id.
            cursor = mDB.query(TABLE_NAME, null, "id = ?", new String[]{String.valueOf(info.getId())}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Update returns a row count while insert returns a row id. Both end up in the
                // same long, so an existing entry gives 1 and a new one gives its row id, such as
                // 12.
                result = update(info);
            } else {
                result = mDB.insert(TABLE_NAME, null, getValues(info));
            }
        } catch (Exception e) {
            // Failures in the lookup, update or insert all return -1 with nothing logged.
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Every column here must match a column read by getSingleErrorBookInfo for a saved entry to
     * read back complete. The id is included, so update writes the same key back.
     */
    private ContentValues getValues(DownLoadErrorBookInfo info)
    {
	    ContentValues values = new ContentValues();
	    values.put("id", info.getId());
	    values.put("downloadurl", info.getDownloadUrl());
	    values.put("label", info.getLabel());
	    values.put("localPath", info.getLocalPath());
	    values.put("title", info.getTitle());
	    values.put("type", info.getType());
	    values.put("createtime", info.getCreateTime());
	    values.put("status",info.getStatus());
        return values;
    }

	@Override
	public int update(DownLoadErrorBookInfo info) {
		// Remains -1 when update throws, which includes having no handle. Otherwise it is the
		// number of rows with this id.
		int count = -1;
		try{
	        String whereClause = "id = ?";
	        String[] values = new String[] { String.valueOf(info.getId())};
	        count = mDB
                    .update(TABLE_NAME, getValues(info), whereClause, values);
        } catch (Exception ex) {
        	Logging.writeLog("----DownLoadErrorBookLocalDao-----update failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
        }
        return count;
	}
}
