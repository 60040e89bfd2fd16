/*
 * Mutable bean for one shared writer: user id, a long shwid, display name and photo, each null or
 * 0 until set.
 */
package com.iflytek.commonlibrary.models;

/**
 * A classmate whose work was shared as excellent.
 */
public class ExcellentWriter {
	private String userid;
	/**
	 * A long here, whereas HomeWorkDetails keeps its shwid as a String.
	 */
	private long shwid;
	private String displayname;
	private String photo;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public long getShwid() {
		return shwid;
	}

	public void setShwid(long shwid) {
		this.shwid = shwid;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
