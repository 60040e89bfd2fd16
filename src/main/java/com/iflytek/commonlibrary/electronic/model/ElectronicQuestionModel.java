/*
 * Plain holder of one small question: its ids, type, key and student answer, scores, order, option
 * and blank counts, picture and attachments. It has getters and setters only, with no checks.
 * Strings and the attachment list start non-null, and numbers start at zero.
 */
package com.iflytek.commonlibrary.electronic.model;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One small question of a school-based electronic card, with the student's answer and photos.
 */
public class ElectronicQuestionModel {
	/**
	 * Ids default to empty strings, so equals comparisons only meet null if a setter passes one.
	 */
	private String id = "";
	private String bigId = "";
	private String type = "";
	private String typeName = "";
	private int isPhoto;
	private String answer = "";
	private String stuAnswer = "";
	/**
	 * Holds the options as raw JSON. Unlike the other fields it is null until set, so readers must
	 * check it.
	 */
	private JSONArray oplist;
	/**
	 * Scores are floats, so fractional marks such as 0.5 can be held.
	 */
	private float score;
	private float stuScore;
	private int queSort;
	/**
	 * The getter returns this live list, so callers adding photo paths change the model directly;
	 * setStuAttachs swaps the reference.
	 */
	private ArrayList<String> stuAttachs = new ArrayList<String>();
	private int optionCount;
	private String picUrl = "";
	private int blankCount;
	private float blankScore;
	private int isBlank;
	private boolean whole;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBigId() {
		return bigId;
	}
	public void setBigId(String bigId) {
		this.bigId = bigId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getIsPhoto() {
		return isPhoto;
	}
	public void setIsPhoto(int isPhoto) {
		this.isPhoto = isPhoto;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getStuAnswer() {
		return stuAnswer;
	}
	public void setStuAnswer(String stuAnswer) {
		this.stuAnswer = stuAnswer;
	}
	public JSONArray getOplist() {
		return oplist;
	}
	public void setOplist(JSONArray oplist) {
		this.oplist = oplist;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public void setStuScore(float stuScore) {
		this.stuScore = stuScore;
	}
	public int getQueSort() {
		return queSort;
	}
	public void setQueSort(int queSort) {
		this.queSort = queSort;
	}
	public ArrayList<String> getStuAttachs() {
		return stuAttachs;
	}
	public void setStuAttachs(ArrayList<String> stuAttachs) {
		this.stuAttachs = stuAttachs;
	}
	public int getOptionCount() {
		return optionCount;
	}
	public void setOptionCount(int optionCount) {
		this.optionCount = optionCount;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setBlankCount(int blankCount) {
		this.blankCount = blankCount;
	}
	public void setBlankScore(float blankScore) {
		this.blankScore = blankScore;
	}
	public void setIsBlank(int isBlank) {
		this.isBlank = isBlank;
	}
	public void setWhole(boolean whole) {
		this.whole = whole;
	}
}
