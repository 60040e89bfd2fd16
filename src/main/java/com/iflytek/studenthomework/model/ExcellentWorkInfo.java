/*
 * Plain holder for a work item's name, image string and shwid, set and read as given.
 */
package com.iflytek.studenthomework.model;

public class ExcellentWorkInfo {
	private String name;
	private String image;
	private String shwid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShwid() {
		return shwid;
	}

	public void setShwid(String shwid) {
		this.shwid = shwid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
