/*
 * Serializable model of one error-book entry. It holds text fields for the question, its source, a
 * note and a page screenshot, plus three image lists: the original question, the learner's answer
 * and the correct answer. Each list has its own count field, which is set separately and never
 * computed from the list size, so callers must keep the two in step. The lists start empty and
 * grow only through the add methods.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorBookCollectionInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 题目ID
	 */
	private String id;
	/**
	 * 题目原题
	 */
	private String title;
	/**
	 * 来源
	 */
	private String source;
	
	/**
	 * Count paired with originalTitle; setting it leaves the list untouched, and the same holds
	 * for mAnswerNum and rAnswerNum.
	 */
	private int oTitleNum;
	/**
	 * 原题图片
	 */
	private List<ErrorBookPicImage> originalTitle = new ArrayList<ErrorBookPicImage>();
	
	private int mAnswerNum;
	/**
	 * 我的解答图片
	 */
	private List<ErrorBookPicImage> myAnswer=new ArrayList<ErrorBookPicImage>();
	
	private int rAnswerNum;
	
	/**
	 * 正确答案图片
	 */
	private List<ErrorBookPicImage> rightAnswers=new ArrayList<ErrorBookPicImage>();
	
	/**
	 * Boxed Long, so it stays null until setTime is called, and unboxing an unset value throws
	 * NullPointerException.
	 */
	private Long Time;

	/**
	 * 备注
	 */
	private String mark;
	/**
	 * 题目页面截图地址
	 */
	private String pageurl;
	/**
	 * 列表总数（每项都带同一个值）
	 */
	private int mAllNum;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it change this object; the same
	 * holds for the other two list getters.
	 */
	public List<ErrorBookPicImage> getOriginalTitle() {
		return originalTitle;
	}

	public void addOriginalTitle(ErrorBookPicImage value) {
		this.originalTitle.add(value);
	}

	public List<ErrorBookPicImage> getMyAnswer() {
		return myAnswer;
	}

	public void addMyAnswer(ErrorBookPicImage value) {
		this.myAnswer.add(value);
	}

	public List<ErrorBookPicImage> getRightAnswers() {
		return rightAnswers;
	}

	public void addRightAnswers(ErrorBookPicImage value) {
		this.rightAnswers.add(value);
	}

	public Long getTime() {
		return Time;
	}

	public void setTime(Long time) {
		Time = time;
	}

	public int getoTitleNum() {
		return oTitleNum;
	}

	public void setoTitleNum(int oTitleNum) {
		this.oTitleNum = oTitleNum;
	}

	public int getmAnswerNum() {
		return mAnswerNum;
	}

	public void setmAnswerNum(int mAnswerNum) {
		this.mAnswerNum = mAnswerNum;
	}

	public int getrAnswerNum() {
		return rAnswerNum;
	}

	public void setrAnswerNum(int rAnswerNum) {
		this.rAnswerNum = rAnswerNum;
	}


	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getPageurl() {
		return pageurl;
	}

	public void setPageurl(String pageurl) {
		this.pageurl = pageurl;
	}

	public int getmAllNum() {
		return mAllNum;
	}

	public void setmAllNum(int mAllNum) {
		this.mAllNum = mAllNum;
	}
}
