/*
 * Stores HomeWorkInfoLocal records in the t_homeworkinfolocal table, keyed by the shwid column,
 * through the mDB handle inherited from BaseDao. getValues and getSingleHwInfo are mirror mappings
 * between the object and nine columns: every read goes through getSingleHwInfo and every write
 * through getValues. insert works as an upsert, looking up the shwid first and handing over to
 * update when a row exists. When mDB is null, reads return null and writes return -1. Most
 * failures are logged rather than thrown.
 */
package com.iflytek.studenthomework.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.elpmobile.utils.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地作业持久化管理
 */
public class HomeworkLocalDao extends BaseDao<HomeWorkInfoLocal> {
	private final String TABLE_NAME = "t_homeworkinfolocal";
	private final String TAG = "HomeworkLocalDao";

	public HomeworkLocalDao(String dbName) {
		super(dbName);

	}

	@Override
	public List<HomeWorkInfoLocal> findAll(String... conditions) {
		// Stays null only when mDB is null; an open database with no rows yields an empty list, so
		// callers can tell the two cases apart.
		List<HomeWorkInfoLocal> homeWkList = null;
		if (mDB != null) {
			homeWkList = new ArrayList<HomeWorkInfoLocal>();
			Cursor cursor = null;
			try {
				cursor = mDB.query(TABLE_NAME, null, null, null, null, null,
						null);
				// The query has no selection, so every row in the table is read; the conditions
				// argument is not used.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					HomeWorkInfoLocal userInfo = getSingleHwInfo(cursor);
					if (userInfo != null) {
						homeWkList.add(userInfo);
					}
				}
			} catch (Exception ex) {
				// A failure partway through the scan keeps the rows already added, so the list may
				// be partial rather than null.
				Logging.writeLog("----HomeworkLocalDao-----findAll failed,"
						+ (ex == null ? "ex:null" : ex.getMessage()));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return homeWkList;
	}

	/**
	 * Column names here must match the ones read in getSingleHwInfo; islanhw is stored as 1 or 0
	 * because SQLite has no boolean type.
	 */
	private ContentValues getValues(HomeWorkInfoLocal userInfo) {
		ContentValues args = new ContentValues();
		args.put("shwid", userInfo.getShwid());
		args.put("workjson", userInfo.getWorkJson());
		args.put("state", userInfo.getState());
		args.put("worktype", userInfo.getWorkType());
		args.put("uploadtype", userInfo.getUploadtype());
		args.put("retryUploadTimes",
				userInfo.retryUploadTimes);
		args.put("islanhw", userInfo.isLanHw() ? 1 : 0);
		args.put("evaluateresult",
				userInfo.getEvaluateResult());
		args.put("mp3path", userInfo.getMp3Path());
		return args;
	}

	/**
	 * Always returns a new object. If a column is missing or a read throws, the fields set before
	 * that point are kept and the rest are left unset.
	 */
	private HomeWorkInfoLocal getSingleHwInfo(Cursor cursor) {
		HomeWorkInfoLocal userInfo = new HomeWorkInfoLocal();
		try {
			userInfo.setShwid(cursor.getString(cursor
					.getColumnIndex("shwid")));
			userInfo.setState(cursor.getInt(cursor
					.getColumnIndex("state")));
			userInfo.setUploadtype((cursor.getInt(cursor
					.getColumnIndex("uploadtype"))));
			userInfo.setWorkType((cursor.getInt(cursor
					.getColumnIndex("worktype"))));
			userInfo.setWorkJson(cursor.getString(cursor
					.getColumnIndex("workjson")));
			userInfo.retryUploadTimes = cursor.getInt(cursor
					.getColumnIndex("retryUploadTimes"));
			// Only a stored 1 reads as true, matching the 1/0 that getValues writes.
			userInfo.setLanHw(cursor.getInt(cursor
					.getColumnIndex("islanhw")) == 1);
			userInfo.setEvaluateResult(cursor.getString(cursor
					.getColumnIndex(("evaluateresult"))));
			userInfo.setMp3Path(cursor.getString(cursor
					.getColumnIndex(("mp3path"))));
		} catch (Exception ex) {
			Logging.writeLog("----HomeworkLocalDao-----getSingleHwInfo failed,"
					+ (ex == null ? "ex:null" : ex.getMessage()));
		}
		return userInfo;
	}

	@Override
	public HomeWorkInfoLocal find(String key) {
		HomeWorkInfoLocal userInfo = null;
		if (key != null && mDB != null) {
			Cursor cursor = null;
			try {
				String selection = "shwid = ?";
				String[] selectionArgs = new String[] { key };
				cursor = mDB.query(TABLE_NAME, null, selection, selectionArgs,
						null, null, null);
				// Each row overwrites userInfo, so if several rows share the key the last one is
				// returned; no rows leaves it null.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					userInfo = getSingleHwInfo(cursor);
				}
			} catch (Exception ex) {
				Logging.writeLog("----HomeworkLocalDao-----find failed,"
						+ (ex == null ? "ex:null" : ex.getMessage()));
				// Discards any record read before the failure, so callers get null instead of a
				// half-loaded result.
				userInfo = null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return userInfo;
	}

	/**
	 * Returns the number of rows removed, or -1 when mDB is null; exceptions from delete are not
	 * caught and reach the caller.
	 */
	public int deleteAll() {
		int ret = -1;
		if (mDB != null) {
			ret = mDB.delete(TABLE_NAME, null, null);
		}
		return ret;
	}

	@Override
	public int deleteById(String id) {
		int ret = -1;
		if (mDB != null) {
			try {
				String where = "shwid = ?";
				String[] args = { id };
				// Returns the number of rows deleted, which is 0 when no row has this shwid.
				ret = mDB.delete(TABLE_NAME, where, args);
			} catch (Exception e) {
				Logging.writeLog("----HomeworkLocalDao-----deleteById " + id
						+ " failed,"
						+ (e == null ? "ex:null" : e.getMessage()));
			}
		}
		return ret;
	}

	@Override
	public long insert(HomeWorkInfoLocal info) {
		long ret = -1;
		if (mDB != null) {
			Cursor cursor = null;
			try {
				cursor = mDB.query(TABLE_NAME, null,
						"shwid = ?",
						new String[] { String.valueOf(info.getShwid()) }, null,
						null, null);
				// The result means different things per branch: update gives the count of changed
				// rows (for example 1 for one matching shwid), while mDB.insert gives the new row
				// id, or -1 if the insert fails.
				if (cursor != null && cursor.getCount() > 0) {
					ret = update(info);
				} else {
					ret = mDB.insert(TABLE_NAME, null, getValues(info));
				}
			} catch (Exception ex) {
				Logging.writeLog("----HomeworkLocalDao-----insert failed,"
						+ (ex == null ? "ex:null" : ex.getMessage()));
				ret = -1;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return ret;
	}

	@Override
	public int update(HomeWorkInfoLocal info) {
		int ret = -1;
		try {
			String where = "shwid = ?";
			String[] args = new String[] { String.valueOf(info.getShwid()) };
			// mDB is not checked here; if it is null, the exception is caught below and -1 is
			// returned.
			ret = mDB
					.update(TABLE_NAME, getValues(info), where, args);
		} catch (Exception e) {
			Logging.writeLog("----HomeworkLocalDao-----update failed,"
					+ (e == null ? "ex:null" : e.getMessage()));
		}
		return ret;
	}

}
