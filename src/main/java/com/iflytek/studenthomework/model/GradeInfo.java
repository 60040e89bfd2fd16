/*
 * Describes a grade: int id, full name, short name, school id, order, int type and table name.
 */
package com.iflytek.studenthomework.model;

public class GradeInfo {
	private int gradeId;	//年级id
	private String gradeName;	//年级名称
	private String gradeSName;	//年级简称
	private String schoolId;	//学校id
	/**
	 * Held as a String, so ordering by it is lexicographic, e.g. "10" before "2".
	 */
	private String gradeOrder; //年级序号
	/**
	 * Primitive, so it reads 0 until setGradeType is called.
	 */
	private int gradeType;
	private String tableName;
	
	public int getGradeId() {
		return gradeId;
	}
	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getGradeSName() {
		return gradeSName;
	}
	public void setGradeSName(String gradeSName) {
		this.gradeSName = gradeSName;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getGradeOrder() {
		return gradeOrder;
	}
	public void setGradeOrder(String gradeOrder) {
		this.gradeOrder = gradeOrder;
	}
	public int getGradeType() {
		return gradeType;
	}
	public void setGradeType(int gradeType) {
		this.gradeType = gradeType;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
