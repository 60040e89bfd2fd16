/*
 * Ties one StudentInfo to the state of that student's homework, given as a HomeWorkStatus value.
 * It also holds a key, the homework id, a question title, an upload status, an int objective flag
 * and a float score.
 */
package com.iflytek.commonlibrary.models;

/**
 * One classmate's homework in the checking lists: whose it is, its state and score.
 */
public class StudentListItemInfo {
	/** The state of a classmate's homework for the checker. */
	public enum HomeWorkStatus {
		/**
		 * The order of these constants fixes their ordinal values, so any code that stores or
		 * compares ordinal() depends on it. Adding a constant in the middle shifts the values of
		 * all later ones.
		 */
		uncommit, unmarked, marking, marked, uncorrect, unmarkcorrected, markedcorrect
	}

	private String key;
	private String stuHwId;
	private String queTitle;
	private int uploadStatus;
	/**
	 * New items start as unmarked, not uncommit. score starts at 0 and student at null until set.
	 */
	private HomeWorkStatus status = HomeWorkStatus.unmarked;
	private int justobj;
	/**
	 * Score is a float, so fractional scores such as 2.5 are kept.
	 */
	private float score;
	private StudentInfo student;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getStuHwId() {
		return stuHwId;
	}
	public void setStuHwId(String stuHwId) {
		this.stuHwId = stuHwId;
	}
	public void setQueTitle(String queTitle) {
		this.queTitle = queTitle;
	}
	public int getUploadStatus() {
		return uploadStatus;
	}
	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
	public HomeWorkStatus getStatus() {
		return status;
	}
	public void setStatus(HomeWorkStatus status) {
		this.status = status;
	}
	public int getJustobj() {
		return justobj;
	}
	public void setJustobj(int justobj) {
		this.justobj = justobj;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public StudentInfo getStudent() {
		return student;
	}
	public void setStudent(StudentInfo student) {
		this.student = student;
	}
}
