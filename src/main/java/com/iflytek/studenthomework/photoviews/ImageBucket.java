/*
 * Plain holder for one image folder: its name, an image count, its ImageItem entries and a date.
 */
package com.iflytek.studenthomework.photoviews;

import java.util.List;

public class ImageBucket {
	//图片的数量
	public int count = 0;
	//图片所在的文件夹名称
	public String bucketName;
	//图片的信息集合，每个子项是ImageItem
	public List<ImageItem> imageList;
	//日期
	public Long date;
}
