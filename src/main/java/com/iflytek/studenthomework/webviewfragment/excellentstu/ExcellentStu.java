/*
 * A Serializable record for one student entry in the excellent-work lists, holding ids, name,
 * avatar URL, a work type code and a voice flag. ExcellentStuAdapter reads workType to decide
 * which screen a tap opens. isVolumeType groups the codes "6" and "7" for that choice.
 */
package com.iflytek.studenthomework.webviewfragment.excellentstu;

import com.iflytek.elpmobile.utils.StringUtils;

import java.io.Serializable;

/**
 * Serializable lets these objects travel inside Intent extras with the group list that holds them.
 */
public class ExcellentStu implements Serializable{
	private String StudentId;// 学生id
	private String ShwId;// 学生作业id
	private String stuName;// 学生名字
	private String headImage;// 头像地址
	private String workType;// 作业类型
	private String voiceType;// 朗读是否有语音

	public ExcellentStu() {
	}

	public ExcellentStu(String studentId, String shwId, String stuName,
			String headImage, String workType,String voiceType) {
		StudentId = studentId;
		ShwId = shwId;
		this.stuName = stuName;
		this.headImage = headImage;
		this.workType = workType;
		this.voiceType = voiceType;
	}

	public String getStudentId() {
		return StudentId;
	}

	public void setStudentId(String studentId) {
		StudentId = studentId;
	}

	public String getShwId() {
		return ShwId;
	}

	public void setShwId(String shwId) {
		ShwId = shwId;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getWorkType() {
		return workType;
	}

	/**
	 * Returns true only when workType equals "6" or "7" as checked by StringUtils.isEqual. Any
	 * other value, including null, gives false.
	 */
	public boolean isVolumeType(){
		return StringUtils.isEqual("6", workType) || StringUtils.isEqual("7", workType);
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}
	
	public String getVoiceType() {
		return voiceType;
	}

	public void setVoiceType(String voiceType) {
		this.voiceType = voiceType;
	}

	
}
