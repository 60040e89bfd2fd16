package com.iflytek.commonlibrary.electronic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A comprehensive question of an electronic card: one page whose small questions are in list.
 */
public class ElectronicQuestionClozeModel extends ElectronicQuestionModel {
	private ArrayList<ElectronicQuestionModel> list = new ArrayList<ElectronicQuestionModel>();
	private List<String> specialPicUrls = new ArrayList<String>();
	private int specialContainNum;

	public ArrayList<ElectronicQuestionModel> getList() {
		return list;
	}
	public void setList(ArrayList<ElectronicQuestionModel> list) {
		this.list = list;
	}
	public List<String> getSpecialPicUrls() {
		return specialPicUrls;
	}
	public void setSpecialContainNum(int specialContainNum) {
		this.specialContainNum = specialContainNum;
	}
}
