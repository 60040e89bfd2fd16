/*
 * Serializable holder for one big question of a homework: its id, title, int type, sort order and
 * photo flag, plus the small questions under it and a list of picture entries. Both lists start as
 * empty ArrayLists and the getters return the live lists, so callers fill them in place. Java
 * serialization of an instance also writes both lists, so their elements must be serializable as
 * well.
 */
package com.iflytek.studenthomework.model;

import com.iflytek.commonlibrary.models.RevisalPicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoHomeWorkBingQuesInfo implements Serializable {
	private String mMainid;
	private String mMaintitle;
	private int mTypeid;
	private String mSortorder;
	private String mIsphoto;
	/**
	 * Replaced wholesale by setSmallInfo; a list fetched earlier through getSmallInfo is then no
	 * longer the one this object holds.
	 */
	private List<DoHomeWorkSmallQuesInfo> mSmallInfo = new ArrayList<DoHomeWorkSmallQuesInfo>();
	/**
	 * Has no setter, so pictures only accumulate, through addBigPicInfo or through the list that
	 * getBigPicInfo returns.
	 */
	private ArrayList<RevisalPicInfo> mBigPicInfo = new ArrayList<RevisalPicInfo>();
	/**
	 * Starts false and changes only through setBlank.
	 */
	private boolean isBlank=false;
	public String getMaintitle() {
		return mMaintitle;
	}
	public void setMaintitle(String mMaintitle) {
		this.mMaintitle = mMaintitle;
	}
	public String getMainid() {
		return mMainid;
	}
	public void setMainid(String mMainid) {
		this.mMainid = mMainid;
	}
	public int getTypeid() {
		return mTypeid;
	}
	public void setTypeid(int mTypeid) {
		this.mTypeid = mTypeid;
	}
	public String getSortorder() {
		return mSortorder;
	}
	public void setSortorder(String mSortorder) {
		this.mSortorder = mSortorder;
	}
	public String getIsphoto() {
		return mIsphoto;
	}
	public void setIsphoto(String mIsphoto) {
		this.mIsphoto = mIsphoto;
	}
	public List<DoHomeWorkSmallQuesInfo> getSmallInfo() {
		return mSmallInfo;
	}
	public void setSmallInfo(List<DoHomeWorkSmallQuesInfo> mSmallInfo) {
		this.mSmallInfo = mSmallInfo;
	}
	public ArrayList<RevisalPicInfo> getBigPicInfo() {
		return mBigPicInfo;
	}
	public void addBigPicInfo(RevisalPicInfo mBigPicInfo) {
		this.mBigPicInfo.add(mBigPicInfo);
	}
	public boolean isBlank() {
		return isBlank;
	}
	public void setBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}
}
