/*
 * Holds one blank's text, its parallel option id and option text lists, and the student's answer,
 * and is Parcelable so it can travel inside BankQuestionModel.
 */
package com.iflytek.commonlibrary.bank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One blank (accessory) of a bank question: its stem, its option letters and texts, and the
 * student's answer to it.
 */
public class BankQuestionAccessoryModel implements Parcelable {
	private String desc = "";
	/**
	 * optionIds and optionDescs are parallel, so index j of each belongs to the same option; the
	 * getters return the live lists, which callers fill directly.
	 */
	private List<String> optionIds = new ArrayList<String>();
	private List<String> optionDescs = new ArrayList<String>();
	/**
	 * Stays empty when the saved answer part was -1 or missing.
	 */
	private String stuAnswer = "";

	public BankQuestionAccessoryModel() {
	}

	protected BankQuestionAccessoryModel(Parcel in) {
		desc = in.readString();
		// Reads fields back in the exact order writeToParcel writes them; changing one order
		// without the other mixes up the fields.
		in.readStringList(optionIds);
		in.readStringList(optionDescs);
		stuAnswer = in.readString();
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<String> getOptionIds() {
		return optionIds;
	}

	public List<String> getOptionDescs() {
		return optionDescs;
	}

	public String getStuAnswer() {
		return stuAnswer;
	}

	public void setStuAnswer(String stuAnswer) {
		this.stuAnswer = stuAnswer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(desc);
		dest.writeStringList(optionIds);
		dest.writeStringList(optionDescs);
		dest.writeString(stuAnswer);
	}

	public static final Creator<BankQuestionAccessoryModel> CREATOR = new Creator<BankQuestionAccessoryModel>() {
		@Override
		public BankQuestionAccessoryModel createFromParcel(Parcel in) {
			return new BankQuestionAccessoryModel(in);
		}

		@Override
		public BankQuestionAccessoryModel[] newArray(int size) {
			return new BankQuestionAccessoryModel[size];
		}
	};
}
