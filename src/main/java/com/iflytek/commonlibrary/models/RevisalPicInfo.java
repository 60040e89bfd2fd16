/*
 * Holds one answer picture as Serializable fields. It records its place in a sequence, whether it
 * is on the server, the local and server paths, and ids linking it to a homework, question and
 * option. Every string field starts as an empty string and every number as 0, so a fresh object
 * has no nulls until a setter stores one.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * A picture of an answer: the local path, the server path once uploaded (isserver 1), and the
 * question it belongs to. Teachers' corrections come as the same kind of picture (revise).
 */
public class RevisalPicInfo implements Serializable {
	private int index;
	/**
	 * An int flag that starts at 0 like index. It is set separately from severPath, so nothing
	 * here keeps the flag and a filled severPath in step.
	 */
	private int isserver;
	private String optionid = "";
	private String path = "";
	/**
	 * severPath (spelled as it stands) sits next to path, so both the local file and the uploaded
	 * address can be kept at once.
	 */
	private String severPath = "";
	private String shwid = "";
	private String tempid = "";
	private String workid = "";
	private String wrsId = "";
	/**
	 * dati is a plain boolean, false until set.
	 */
	private boolean dati;
	private String plat = "";
	/**
	 * queFScore and queScore are kept as text, not numbers, so they need parsing before any
	 * arithmetic.
	 */
	private String queFScore = "";
	private String queScore = "";
	private String queTitle = "";
	private String revise = "";

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getIsserver() {
		return isserver;
	}
	public void setIsserver(int isserver) {
		this.isserver = isserver;
	}
	public String getOptionid() {
		return optionid;
	}
	public void setOptionid(String optionid) {
		this.optionid = optionid;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getSeverPath() {
		return severPath;
	}
	public void setSeverPath(String severPath) {
		this.severPath = severPath;
	}
	public String getShwid() {
		return shwid;
	}
	public void setShwid(String shwid) {
		this.shwid = shwid;
	}
	public String getTempid() {
		return tempid;
	}
	public void setTempid(String tempid) {
		this.tempid = tempid;
	}
	public String getWorkid() {
		return workid;
	}
	public void setWorkid(String workid) {
		this.workid = workid;
	}
	public String getWrsId() {
		return wrsId;
	}
	public void setWrsId(String wrsId) {
		this.wrsId = wrsId;
	}
	public boolean isDati() {
		return dati;
	}
	public void setDati(boolean dati) {
		this.dati = dati;
	}
	public void setPlat(String plat) {
		this.plat = plat;
	}
	public void setQueFScore(String queFScore) {
		this.queFScore = queFScore;
	}
	public void setQueScore(String queScore) {
		this.queScore = queScore;
	}
	public void setQueTitle(String queTitle) {
		this.queTitle = queTitle;
	}
	public void setRevise(String revise) {
		this.revise = revise;
	}
}
