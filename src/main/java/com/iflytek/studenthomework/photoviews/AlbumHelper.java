/*
 * Queries the media store for pictures, newest modification first, and groups them by bucket name,
 * keeping folders in the order in which their newest picture appears. One shared instance holds
 * the context from init and caches the last result. Without init, the query fails inside the try
 * and yields an empty list.
 */
package com.iflytek.studenthomework.photoviews;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures on the device from the media store, grouped by folder (bucket). The last
 * list read is kept for the picture grid.
 */
public class AlbumHelper {
	private static AlbumHelper sInstance;
	private Context mContext;
	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();

	public static AlbumHelper getHelper() {
		if (sInstance == null) {
			sInstance = new AlbumHelper();
		}
		return sInstance;
	}

	public void init(Context context) {
		mContext = context;
	}

	/** The folders with pictures; refresh reads the media store again. */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// An empty cache always queries again, so a device with no pictures queries on every call.
		if (!refresh && !mBuckets.isEmpty()) {
			return mBuckets;
		}
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
							MediaStore.Images.Media.DATE_MODIFIED},
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				// The indices follow the projection order: 0 id, 1 path, 2 name, 3 bucket, 4
				// modified time.
				String bucketName = cursor.getString(3);
				ImageBucket bucket = buckets.get(bucketName);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					// Taken from the folder's first row, which the descending sort makes its
					// newest.
					bucket.date = cursor.getLong(4);
					buckets.put(bucketName, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				item.thumbnailPath = item.imagePath;
				item.name = cursor.getString(2);
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (Exception e) {
			// no media store: no pictures
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Replaced even after a failed query, which leaves an empty list.
		mBuckets = new ArrayList<ImageBucket>(buckets.values());
		return mBuckets;
	}
}
