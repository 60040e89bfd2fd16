/*
 * Pairs one File with the form parameters and content type used to upload it. Each is a plain
 * field set separately, with no checks that the file exists or that the array is non-null.
 */
package com.iflytek.commonlibrary.models;

import com.iflytek.commonlibrary.updownload.OkHttpClientManager;

import java.io.File;

/**
 * 一个要以表单上传的文件及其表单参数
 */
public class OkFormFile {
	private File file;
	/**
	 * The setter stores the given array itself, so later changes to its elements show here.
	 */
	private OkHttpClientManager.Param[] param;
	private String contentType;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public OkHttpClientManager.Param[] getParam() {
		return param;
	}

	public void setParam(OkHttpClientManager.Param[] param) {
		this.param = param;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
