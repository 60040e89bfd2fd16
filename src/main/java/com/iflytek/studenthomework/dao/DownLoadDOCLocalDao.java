/*
 * Keeps a local table of downloaded document records keyed by docid, converting each row to and
 * from a DownLoadDOCInfoLocal. Reads run a query, walk the cursor from the first row to the last,
 * build objects through getSingleDocInfo and close the cursor in finally. Writes go through
 * getValues, which must use the same column names the reader reads. insert checks for an existing
 * docid and passes that case to update, so it behaves as insert-or-replace. When the inherited mDB
 * handle is null, every method returns null or -1.
 */
package com.iflytek.studenthomework.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.studenthomework.model.DownLoadDOCInfoLocal;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDOCLocalDao extends BaseDao<DownLoadDOCInfoLocal> {

    private final String TABLE_NAME = "t_downloaddocinfolocal";
    private final String TAG = "DownLoadDOCLocalDao";
    public DownLoadDOCLocalDao(String dataBaseName) {
        super(dataBaseName);
    }

    @Override
    public List<DownLoadDOCInfoLocal> findAll(String... str) {
        // Stays null when there is no database handle, so callers can tell that case apart from an
        // empty table, which yields an empty list.
        List<DownLoadDOCInfoLocal> docInfos = null;
        if (mDB != null) {
            docInfos = new ArrayList<DownLoadDOCInfoLocal>();
            Cursor cursor = null;
            try {
                cursor = mDB.query(TABLE_NAME, null, null, null, null, null, null);
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and the list stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownLoadDOCInfoLocal info = getSingleDocInfo(cursor);
                    if(info != null){
                        docInfos.add(info);
                    }
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
            	// A failure partway through keeps the rows already added, so the caller gets a
            	// partial list rather than null.
            	Logging.writeLog("----DownLoadDOCLocalDao-----findAll failed," + ( ex == null ?  "ex:null" : ex.getMessage()));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return docInfos;
    }
	
	/**
	 * Builds one record from the cursor's current row without moving the cursor. If any column
	 * read throws, the error is logged and the object is returned with the fields set so far, so
	 * the result is never null.
	 */
	private DownLoadDOCInfoLocal getSingleDocInfo(Cursor cursor){
		DownLoadDOCInfoLocal info = new DownLoadDOCInfoLocal();
		try{
            info.setDocid(cursor.getString(cursor.getColumnIndex("docid")));
            info.setDocTitle(cursor.getString(cursor.getColumnIndex("doctitle")));
            // The date is read as a long, matching the long value that getValues stores.
            info.setDateCreated(cursor.getLong(cursor.getColumnIndex("datecreated")));
            info.setDocSize(cursor.getString(cursor.getColumnIndex("docsize")));
            info.setCreatorName(cursor.getString(cursor.getColumnIndex("creatorname")));
            info.setDocType(cursor.getString(cursor.getColumnIndex("doctype")));
            info.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
            info.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
            
		} catch(Exception ex){
        	Logging.writeLog("----DownLoadDOCLocalDao-----getSingleDocInfo failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
		}
		return info;
	}

    /**
     * 根据docid获取DownLoadDOCInfoLocal对象,如果查询不到，则返回null
     */
    @Override
    public DownLoadDOCInfoLocal find(String docid) {
    	// Returns null when docid is null, when there is no handle, when no row matches or when
    	// the query throws.
    	DownLoadDOCInfoLocal info = null;
		if(docid != null && mDB != null){
				String selection = "docid = ?";
	            String[] selectionArgs = { docid };
	            Cursor cursor = null;
	            try {
	           	 cursor = mDB.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
	 	            cursor.moveToFirst();
	 	            // Each matching row overwrites info, so if two rows shared a docid, the last
	 	            // one read is returned.
	 	            while (!cursor.isAfterLast()) {
	 		               	info = getSingleDocInfo(cursor);
	 		                cursor.moveToNext();
	 		             }
	            } catch (Exception ex) {
	           	 Logging.writeLog("----DownLoadDOCLocalDao-----find failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
				}finally{
					if (cursor != null) {
						cursor.close();
					}
				}
		}
		return info;
    }


	/**
	 *根据docid　删除某条数据
	 */
	@Override
	public int deleteById(String docid) {
		// Without a handle the result is -1. Otherwise it is the number of rows removed, which is
		// 0 when docid matches nothing.
		if(mDB == null){
			return -1;
		}
		
		String selection = "docid"+ " = ?";
        String[] selectionArgs = { docid };
        
        // The id is pasted into this text only for the debug log. The delete itself binds docid
        // through selectionArgs.
        Log.d(TAG,"[delete]: delelte from " + TABLE_NAME + " where " + selection.replace("?", String.valueOf(docid)));
        int count = mDB.delete(
        		TABLE_NAME,
                selection,
                selectionArgs);
        return count;
	}

    @Override
    public long insert(DownLoadDOCInfoLocal docInfo) {
        if (mDB == null) {
            return -1;
        }
        Cursor cursor = null;
        long result;
        try {
            // Looks for an existing row first, so downloading the same document again overwrites
            // its record instead of adding a second row with the same docid.
            cursor = mDB.query(TABLE_NAME, null, "docid = ?", new String[]{docInfo.getDocid()}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // This branch returns the count of updated rows, while the insert branch returns
                // the new row id. A caller sees 1 for one replaced row and, for example, 7 for a
                // new row whose id is 7.
                result = update(docInfo);
            } else {
                result = mDB.insert(TABLE_NAME, null, getValues(docInfo));
            }
        } catch (Exception e) {
            // An exception from the query, update or insert becomes -1 and is not logged.
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * The column keys here must match those in getSingleDocInfo. docid is written as well, so an
     * update rewrites the key with its own value.
     */
    private ContentValues getValues(DownLoadDOCInfoLocal docInfo){
	    ContentValues values = new ContentValues();
	    values.put("docid", docInfo.getDocid());
	    values.put("doctitle", docInfo.getDocTitle());
	    values.put("datecreated", docInfo.getDateCreated());
	    values.put("docsize", docInfo.getDocSize());
	    values.put("creatorname", docInfo.getCreatorName());
	    values.put("doctype", docInfo.getDocType());
	    values.put("subject", docInfo.getSubject());
        values.put("categoryname", docInfo.getCategoryname());
        return values;
    }

	@Override
	public int update(DownLoadDOCInfoLocal lesson) {
		// Stays -1 if the update call throws, for example when there is no handle. Otherwise it
		// holds the number of rows whose docid matched.
		int count = -1;
		try{
	        String whereClause = "docid = ?";
	        String[] values = new String[] { lesson.getDocid() };
	        count = mDB.update(
	    			TABLE_NAME,
	    			getValues(lesson),
	    			whereClause,
	    			values);
        } catch (Exception ex) {
            Logging.writeLog("----DownLoadDOCLocalDao-----update failed,"  + ( ex == null ?  "ex:null" : ex.getMessage()));
        }
        return count;
	}
}
