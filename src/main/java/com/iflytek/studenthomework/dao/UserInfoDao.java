/*
 * Keeps user accounts in the stu_user table keyed by userid, with passwords held only as a PBKDF2
 * hash salted with the account name. getValues maps a UserInfo to columns, hashing the password
 * and stamping lastmodifydate with the current time on every write; getSingleUserInfo maps a row
 * back. The finders build a selection and delegate to queryUserByKey, which maps the first
 * matching row. insert looks up the userid and becomes an update when a row exists. Every public
 * method is synchronized on the dao, so calls from different threads run one at a time against
 * mDB.
 */
package com.iflytek.studenthomework.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.iflytek.commonlibrary.db.dao.BaseDao;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.Logging;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserInfoDao extends BaseDao<UserInfo>
{
	private final String TABLE_NAME = "stu_user";// 用户表

	/**
	 * 构造函数
	 * 
	 * @param dbName
	 */
	public UserInfoDao(String dbName)
	{
		super(dbName);
	}

	@Override
	public synchronized List<UserInfo> findAll(String... conditions)
	{
		// Returns null whatever the conditions are; listing users is not supported by this class.
		return null;
	}

	private UserInfo getSingleUserInfo(Cursor cursor)
	{
		// Returns a UserInfo even if a read throws, with only the fields set before the failing
		// column. The password comes back as the stored hash, not as plain text.
		UserInfo userInfo = new UserInfo();
		try
		{
			userInfo.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
			userInfo.setUserName(cursor.getString(cursor.getColumnIndex("useraccount")));
			userInfo.setmUserType(cursor.getString(cursor.getColumnIndex("usertype")));
			userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
			userInfo.setSchoolId(cursor.getString(cursor.getColumnIndex("schoolid")));
			userInfo.setAvator(cursor.getString(cursor.getColumnIndex("avator")));
			userInfo.setNickName(cursor.getString(cursor.getColumnIndex("displayname")));
			userInfo.setBank(cursor.getString(cursor.getColumnIndex("bankname")));
			userInfo.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryname")));
			userInfo.setLastModifyData(cursor.getString(cursor.getColumnIndex("lastmodifydate")));
			userInfo.setLedgeId(cursor.getString(cursor.getColumnIndex("ledgeId")));
		}
		catch (Exception ex)
		{
			Logging.writeLog("----UserInfoDao-----getSingleUserInfo failed,"
					+ (ex == null ? "ex:null" : ex.getMessage()));
		}
		return userInfo;
	}

	public synchronized UserInfo findByNamePwd(final String name, final String pwd)
	{
		UserInfo userInfo = null;
		if (mDB != null)
		{
			// where 语句
			String selection = "useraccount = ? and password = ?";

			// The plain pwd is hashed using the same account name as salt that was used at write
			// time. A match therefore needs both the account and the original password, and a
			// different name gives a different hash even for the same password.
			String[] selectionArgs = new String[] { name, hashPassword(name, pwd) };

			userInfo = queryUserByKey(selection, selectionArgs, null);
		}
		return userInfo;
	}

	public synchronized UserInfo findOderByLastModifyDate()
	{
		UserInfo userInfo = null;
		if (mDB != null)
		{
			// No selection means all rows are considered. Ordering by lastmodifydate descending
			// and taking the first row gives the user written most recently, since getValues
			// restamps that column on each insert and update.
			userInfo = queryUserByKey(null, null, "lastmodifydate desc");
		}
		return userInfo;
	}

	@Override
	public synchronized UserInfo find(String key)
	{
		UserInfo userInfo = null;
		if (key != null && mDB != null)
		{
			// where 语句
			String selection = "userid = ?";

			String[] selectionArgs = new String[] { key };

			userInfo = queryUserByKey(selection, selectionArgs, null);
		}
		return userInfo;
	}

	/**
	 * Unlike the other finders, this returns the open cursor, so the caller must close it; it
	 * returns null when mDB is null.
	 */
	public synchronized Cursor queryUser(String[] columns,
			String selection, String[] selectionArgs, String orderBy)
	{
		Cursor cursor = null;
		if (mDB != null)
		{
			cursor = mDB.query(TABLE_NAME, columns, selection, selectionArgs, null, null,
					orderBy);
		}
		return cursor;
	}

	/**
	 * Only the first row of the result is mapped. mDB is not checked here; the finders in this
	 * class check it before calling, and a null mDB otherwise ends in the catch with a null
	 * result.
	 */
	public synchronized UserInfo queryUserByKey(String selection,
			String[] selectionArgs, String orderBy)
	{
		UserInfo userInfo = null;
		Cursor cursor = null;
		try
		{
			cursor = mDB.query(TABLE_NAME, null, selection, selectionArgs, null, null,
					orderBy);
			if (cursor.moveToFirst())
			{
				userInfo = getSingleUserInfo(cursor);
			}
		}
		catch (Exception ex)
		{
			Logging.writeLog("----UserInfoDao-----queryUserByKey failed,"
					+ (ex == null ? "ex:null" : ex.getMessage()));
			userInfo = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return userInfo;
	}

	/**
	 * 根据id进行删除，返回删除的行数，数据库未打开时返回-1。
	 */
	@Override
	public synchronized int deleteById(String key)
	{
		int ret = -1;
		if (mDB != null)
		{
			String whereClause = "userid = ?";
			String[] whereArgs = { key };
			// Exceptions from delete are not caught here and reach the caller.
			ret = mDB.delete(TABLE_NAME, whereClause, whereArgs);
		}
		return ret;
	}

	/**
	 * 密码只存其散列（PBKDF2，以账号为盐），findByNamePwd以同样的散列比较
	 */
	private static String hashPassword(String name, String pwd)
	{
		if (pwd == null)
		{
			return null;
		}
		try
		{
			// Uses HMAC-SHA1 with 10000 iterations and a 256-bit output, salted with the UTF-8
			// bytes of "stu_user:" followed by the account name. The 32-byte result becomes a
			// 44-character Base64 string with no line breaks.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
					pwd.toCharArray(), ("stu_user:" + name).getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
			return Base64.encodeToString(hash, Base64.NO_WRAP);
		}
		catch (Exception ex)
		{
			// Any failure, such as the algorithm being unavailable, yields null, the same result
			// as a null pwd.
			return null;
		}
	}

	/**
	 * 将用户信息转换为数据库字段值
	 * 
	 * @param userInfo
	 * @return userInfo为null时返回null
	 */
	private ContentValues getValues(UserInfo userInfo)
	{
		ContentValues args = null;
		if (userInfo == null)
		{
			return args;
		}
		args = new ContentValues();
		args.put("userid", userInfo.getUserId());
		args.put("useraccount", userInfo.getUserName());
		args.put("usertype", userInfo.getmUserType());
		args.put("password", hashPassword(userInfo.getUserName(), userInfo.getPassword()));
		args.put("schoolid", userInfo.getSchoolId());
		args.put("avator", userInfo.getAvator());
		args.put("displayname", userInfo.getNickName());
		args.put("bankname", userInfo.getBank());
		args.put("categoryname", userInfo.getCategoryName());
		// Always set to the write time in milliseconds as text, whatever the object holds;
		// findOderByLastModifyDate sorts on this column.
		args.put("lastmodifydate",
				"" + System.currentTimeMillis());
		args.put("ledgeId", userInfo.getLedgeId());
		return args;
	}

	/**
	 * 向数据库中插入一条记录，已存在时更新
	 * 
	 * @param userInfo
	 * @return -1:插入失败
	 */
	@Override
	public synchronized long insert(UserInfo userInfo)
	{
		long ret = -1;
		if (mDB != null)
		{
			Cursor cursor = null;
			try
			{
				// If the userid already exists, the call becomes update and returns a row count;
				// otherwise it returns the row id from mDB.insert.
				cursor = mDB.query(TABLE_NAME, null, "userid = ?",
						new String[] { userInfo.getUserId() }, null, null, null);
				if (cursor != null && cursor.getCount() > 0)
				{
					ret = update(userInfo);
				}
				else
				{
					ret = mDB.insert(TABLE_NAME, null, getValues(userInfo));
				}
			}
			catch (Exception e)
			{
				// Failures are not logged in this method, so -1 is the only signal the caller
				// gets.
				ret = -1;
			}
			finally
			{
				if (cursor != null)
					cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 按userid更新数据库中的记录
	 * 
	 * @param userInfo
	 *            ,需要修改的值
	 * @return -1:失败
	 */
	@Override
	public synchronized int update(UserInfo userInfo)
	{
		int ret = -1;
		if (mDB != null)
		{
			String where = "userid = ?";
			String[] parms = { userInfo.getUserId() };
			// getValues hashes getPassword() again on every update, so the object must carry the
			// plain password for findByNamePwd to match afterwards.
			ret = mDB.update(TABLE_NAME, getValues(userInfo), where, parms);
		}
		return ret;
	}
}
