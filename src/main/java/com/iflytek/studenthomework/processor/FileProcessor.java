/*
 * Gives callers simple text, asset and image file access built on FileUtils, and turns images into
 * JPEG data URIs that a web page can use directly.
 */
package com.iflytek.studenthomework.processor;

import android.content.Context;
import android.util.Base64;

import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;

/**
 * 
 * @ClassName: FileProcessor
 *
 */
public class FileProcessor {

	private static final String  BASE64_FILE_HEAD = "data:image/jpeg;base64,";
	/**
	 * 读文件内容
	 * @param filePath
	 * @return
	 */
	public String readFile(String filePath) {
		StringBuffer buffer = FileUtils.readText(filePath, "UTF-8");
		// A null buffer yields "" instead of null.
		return buffer == null ? "" : buffer.toString();
	}
	
	/**
	 * 读取图片并转成base64编码字符串
	 * @param filePath
	 * @return
	 */
	public String readImageBase64(String filePath){
		byte[] buffer = FileUtils.getBuffer(filePath);
		return buffer == null ? "" : convertBase64(buffer).toString();
	}
	
	/**
	 * 写入文件
	 * @param filePath
	 * @param content
	 * @return
	 */
	public boolean writeFile(String filePath,String content) {
		return FileUtils.writeString(filePath, content);
	}
	
	/**
	 * NO_WRAP keeps the output on one line; e.g. the bytes 1, 2, 3 become
	 * data:image/jpeg;base64,AQID.
	 */
	public static StringBuffer convertBase64(byte[] buffer) {
		return new StringBuffer().append(BASE64_FILE_HEAD ).
				append(Base64.encodeToString(buffer, Base64.NO_WRAP));
	}
	
	public String readFileFormAsset(Context context,String filePath) {
		int index = filePath.indexOf("file:///android_asset/");
		if (index > -1) {
			filePath = filePath.substring("file:///android_asset/".length());
		}
		return FileUtils.getContent(context.getResources().getAssets(), filePath);
	}
	
	public void deleteFileFromUser(String filePath) {
		File f = new File(filePath);
		f.delete();
	}
}
