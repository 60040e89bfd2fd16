package com.iflytek.commonlibrary.homeworkdetail.vo;

import java.util.Date;

/**
 * One resource (recording, picture) of a classmate's homework as the server stores it.
 */
public class MongoResource {
	public int resType;
	public String resId;
	public String title;
	public String ext;
	public String sourcePath;
	public String userId;
	public String userName;
	public int sortOrder;
	public Date createTime;
	public String smallPic;
	public int saveType;
	public String innerId;
	public int fromId;
	public double score;
	public boolean isRevise;
	public int reviSort;
	public int totalTime;
}
