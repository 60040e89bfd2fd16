package com.iflytek.commonlibrary.module.bank.model;

import com.iflytek.commonlibrary.bank.model.BankQuestionModel;

/**
 * A cell of a bank card's question grid: the question number shown and the question behind it.
 */
public class BankCardGridModel {
	private String title;
	private BankQuestionModel obj;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BankQuestionModel getObj() {
		return obj;
	}

	public void setObj(BankQuestionModel obj) {
		this.obj = obj;
	}
}
