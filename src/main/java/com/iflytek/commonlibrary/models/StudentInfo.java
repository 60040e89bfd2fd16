/*
 * Holds one student's id, name, avatar, class id and name, bean and collection counts, rank and
 * gender as plain fields with accessors.
 */
package com.iflytek.commonlibrary.models;

/**
 * A classmate in the homework-checking lists.
 */
public class StudentInfo {
	/**
	 * Only two values exist, so there is no constant for an unknown gender.
	 */
	public enum GENDER {
		MAN, WOMAN
	}

	private String id;
	private String name;
	private String avator;
	private String classId;
	private String className;
	private int bean;
	private int collection;
	private int rank;
	/**
	 * Gender starts as MAN, so a student whose gender is never set reads as MAN. Bean, collection
	 * and rank start at 0.
	 */
	private GENDER gender = GENDER.MAN;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setBean(int bean) {
		this.bean = bean;
	}
	public void setCollection(int collection) {
		this.collection = collection;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setGender(GENDER gender) {
		this.gender = gender;
	}
}
