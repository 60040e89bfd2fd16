package com.iflytek.studenthomework.dao;

/**
 * @ClassName: DBConstDef
 * @Description:数据库
 * 
 */
public class DBConstDef {

	/**
	 * 版本
	 */
	public static final int DB_VERSION = 6;

}
