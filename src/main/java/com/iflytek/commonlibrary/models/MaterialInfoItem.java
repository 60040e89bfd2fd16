/*
 * Holds one homework material as a Java-serializable value with plain getters and setters: its
 * kind, its thumbnail and download addresses, and its conversion state.
 */
package com.iflytek.commonlibrary.models;

/**
 * A material of a homework question (a picture, a document or a piece of audio).
 */
public class MaterialInfoItem implements java.io.Serializable {
	public enum MaterialType {
		Normal, Music
	}

	/**
	 * New items are Normal until set to Music. The string fields start empty, so their getters
	 * give an empty string rather than null until set.
	 */
	private MaterialType materialType = MaterialType.Normal;
	private String thumbUrl = "";
	private String downloadurl = "";
	private String convertstatus = "";

	public MaterialType getMaterialType() {
		return materialType;
	}
	public void setMaterialType(MaterialType materialType) {
		this.materialType = materialType;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getDownloadurl() {
		return downloadurl;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public String getConvertstatus() {
		return convertstatus;
	}
	public void setConvertstatus(String convertstatus) {
		this.convertstatus = convertstatus;
	}
}
