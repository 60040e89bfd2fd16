/*
 * Serializable record for one image: its id, thumbnail and full paths, display name, and the
 * isSelected flag that ImageGridAdapter toggles and reads when it binds a row.
 */
package com.iflytek.studenthomework.photoviews;

import java.io.Serializable;

/**
 * 图片实体类
 * 
 */
public class ImageItem implements Serializable{
	/**
	 * 图片的id
	 */
	public String imageId;
	/**
	 * 缩略图路径
	 */
	public String thumbnailPath;
	/**
	 * 图片的绝对路径
	 */
	public String imagePath;
	
	public boolean isSelected = false;
	public String name;
	
}
