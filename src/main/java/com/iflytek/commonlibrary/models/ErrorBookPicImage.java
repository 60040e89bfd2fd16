/*
 * Serializable, cloneable description of one error-book image: an id, a path, an upload flag that
 * starts true and an add marker that starts at 1.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * @ClassName: ErrorBookPicImage 
 * @Description:错题本图片
 */
public class ErrorBookPicImage implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;
	
	private String 			mId;
	private String 			mPath;
	private boolean 		mIsUpload=true;
	private int 			mIsAdd=1;
	
	public String getId() {
		return mId;
	}
	public void setId(String mId) {
		this.mId = mId;
	}
	public String getPath() {
		return mPath;
	}
	public void setPath(String mPath) {
		this.mPath = mPath;
	}
	public boolean isUpload() {
		return mIsUpload;
	}
	public void setIsUpload(boolean mIsUpload) {
		this.mIsUpload = mIsUpload;
	}
	public int getIsAdd() {
		return mIsAdd;
	}
	public void setIsAdd(int mIsAdd) {
		this.mIsAdd = mIsAdd;
	}
	/**
	 * Object.clone makes a shallow field-by-field copy. Because the class implements Cloneable the
	 * call succeeds, and null is returned only if it throws.
	 */
	@Override
	public ErrorBookPicImage clone()  {
		ErrorBookPicImage o=null;
		try {
			 o=(ErrorBookPicImage)super.clone();
		} catch (Exception e) {

		}
		return o;
	}
}
