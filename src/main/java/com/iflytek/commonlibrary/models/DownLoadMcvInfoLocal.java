package com.iflytek.commonlibrary.models;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

/**
 * @ClassName: DownLoadMcvInfoLocal
 * @Description:已下载微课实体类
 */
@Table(name = "t_downloadmcvinfolocal")
public class DownLoadMcvInfoLocal {

	@Column(name = "id")
	@Id
	private int mId;
	@Column(name = "lessonid")
	private int mLessonId;
	@Column(name = "name")
	private String mName;
	/**
	 * Duration is stored as text, exactly as set; no format is checked here.
	 */
	@Column(name = "duration")
	private String mDuration;
	@Column(name = "filename")
	private String mFilename;
	@Column(name = "teachername")
	private String mTeacherName;
	@Column(name = "bankname")
	private String mBankName;
	@Column(name = "thumbpath")
	private String mThumbPath;
	@Column(name = "sourcetype")
	private int mSourceType;
	/**
	 * Time is also stored as text, not as a number.
	 */
	@Column(name = "time")
	private String mTime;
	/**
	 * Selection state is a table column too, and starts false for newly created objects.
	 */
	@Column(name = "isselect")
	private boolean isSelect = false;

	/**
	 * 播放类型
	 */
	private int mPlayType;

	/**
	 * 设置微课id
	 * 
	 * @param id
	 *            微课id
	 */
	public void setId(int id) {
		mId = id;
	}

	/**
	 * 获取微课id
	 * 
	 * @return 微课id
	 */
	public int getId() {
		return mId;
	}

	/**
	 * 获取讲课id
	 * 
	 * @return 讲课id
	 */
	public int getLessonId() {
		return mLessonId;
	}

	/**
	 * 设置讲课id
	 * 
	 * @param lessonId
	 *            讲课id
	 */
	public void setLessonId(int lessonId) {
		mLessonId = lessonId;
	}

	/**
	 * 获取微课名称
	 * 
	 * @return 微课名称
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 设置微课名称
	 * 
	 * @param name
	 *            微课名称
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * 获取微课时长
	 * 
	 * @return 微课时长
	 */
	public String getDuration() {
		return mDuration;
	}

	/**
	 * 设置微课时长
	 * 
	 * @param duration
	 *            微课时长
	 */
	public void setDuration(String duration) {
		mDuration = duration;
	}

	/**
	 * 获取微课的名字
	 * 
	 * @return 微课的名字
	 */
	public String getFilename() {
		return mFilename;
	}

	/**
	 * 设置微课的名字
	 * 
	 * @param filename
	 *            微课的名字
	 */
	public void setFilename(String filename) {
		this.mFilename = filename;
	}

	/**
	 * 获取老师的名字
	 * 
	 * @return 老师的名字
	 */
	public String getTeacherName() {
		return mTeacherName;
	}

	/**
	 * 设置老师的名字
	 * 
	 * @param teacherName
	 *            老师的名字
	 */
	public void setTeacherName(String teacherName) {
		mTeacherName = teacherName;
	}

	/**
	 * 获取章节名
	 * 
	 * @return 章节名
	 */
	public String getBankName() {
		return mBankName;
	}

	/**
	 * 设置章节名
	 * 
	 * @param bankName
	 *            章节名
	 */
	public void setBankName(String bankName) {
		mBankName = bankName;
	}

	/**
	 * 获取微课帧图存储路径
	 * 
	 * @return 微课帧图存储路径
	 */
	public String getThumbPath() {
		return mThumbPath;
	}

	/**
	 * 设置缩略图缓存路径
	 * 
	 * @param thumbPath
	 *            缩略图缓存路径
	 */
	public void setThumbPath(String thumbPath) {
		mThumbPath = thumbPath;
	}

	/**
	 * 获取微课来源类型
	 * 
	 * @return sourceType 微课来源类型
	 */
	public int getSourceType() {
		return mSourceType;
	}

	/**
	 * 设置微课来源类型
	 * 
	 * @param sourceType
	 *            微课来源类型
	 */
	public void setSourceType(int sourceType) {
		this.mSourceType = sourceType;
	}

	/**
	 * 获取微课时间
	 * 
	 * @return 微课时间
	 */
	public String getTime() {
		return mTime;
	}

	/**
	 * 设置微课时间
	 * 
	 * @param time
	 *            微课时间
	 */
	public void setTime(String time) {
		mTime = time;
	}

	/**
	 * 微课是否选中
	 * 
	 * @return 是否选中
	 */
	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * 设置微课是否选中
	 * 
	 * @param isSelect
	 *            微课是否选中
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * 获取播放类型
	 * 
	 * @return 播放类型
	 */
	public int getPlayType() {
		// Play type has no @Column, so it is not stored in the table and reads 0 after loading.
		return mPlayType;
	}

	/**
	 * 设置播放类型
	 * 
	 * @param playType
	 *            播放类型
	 */
	public void setPlayType(int playType) {
		this.mPlayType = playType;
	}


	/**
	 * The saved path: the download folder in filename plus the file name that the JSON name
	 * column records (or the plain name of older rows).
	 */
	public String getSavedFileNamePath() {
		NameEntity entity = parseName();
		return mFilename + (entity != null ? entity.getFile() : mName);
	}

	/**
	 * The file name that the JSON name column records, or the plain name of older rows.
	 */
	public String getSavedFileName() {
		NameEntity entity = parseName();
		return entity != null ? entity.getFile() : mName;
	}

	/**
	 * The title that the JSON name column records, or the plain name of older rows.
	 */
	public String getSavedTitle() {
		NameEntity entity = parseName();
		return entity != null ? entity.getTitle() : mName;
	}

	private NameEntity parseName() {
		try {
			return new com.google.gson.Gson().fromJson(mName, NameEntity.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * What the name column holds as JSON: the title, the saved file name and the lesson dynamic id.
	 */
	public static class NameEntity {
		private String title;
		private String file;
		private String lessonDynamicId;

		public NameEntity(String title, String file, String lessonDynamicId) {
			this.title = title;
			this.file = file;
			this.lessonDynamicId = lessonDynamicId;
		}

		public String getTitle() {
			return title;
		}

		public String getFile() {
			return file;
		}

		public String getLessonDynamicId() {
			return lessonDynamicId;
		}
	}
}
