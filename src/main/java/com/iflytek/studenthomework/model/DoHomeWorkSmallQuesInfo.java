/*
 * Serializable holder for one small question inside a big question. It keeps the reference answer
 * and score next to the student's answer and score, audio, content and type fields, the choice
 * options, picture entries, a voice evaluation and an auto-fill answer. Every field is a plain
 * value: nothing is checked or derived, and no field is kept in step with another. Collections and
 * nested objects are created eagerly, so their getters return non-null objects until a setter
 * passes null. Position flags and a blank count are stored for the caller to set.
 */
package com.iflytek.studenthomework.model;

import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.RevisalPicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoHomeWorkSmallQuesInfo implements Serializable {
	private String audioCode;
	private String maintitle;
	private String mOptionid;
	private String mStuopid;
	private String mAnwser;
	private String mStuanwser;
	private String mScore;
	private String mStuscore;
	private String mSortorder;
	private String mAudio;
	private String mHascontent;
	private String mContent;
	private String mIsserver;
	private String mIsable;
	/**
	 * Primitive, so it reads 0 until setTypeid is called.
	 */
	private int mTypeid;
	private String mTypename;
	/**
	 * Set on its own through setOptioncount and not tied to mOptionInfo.size(), so the two can
	 * disagree unless the caller keeps them equal.
	 */
	private int mOptioncount;
	private String mIsphoto;
	/**
	 * Has no setter; options only grow, through addOption or through the list that getOptionInfo
	 * returns.
	 */
	private List<OptionInfo> mOptionInfo = new ArrayList<OptionInfo>();
	/**
	 * Also append-only, through addSmallPicInfo.
	 */
	private ArrayList<RevisalPicInfo> mSmallPicInfo = new ArrayList<RevisalPicInfo>();
	/**
	 * An int, while the audio reference in mAudio is a String; the two are set separately.
	 */
	private int mHasaudio;
	/**
	 * Built at construction so getSmallVoice is non-null by default; setSmallVoice can replace it
	 * with any instance, including null.
	 */
	private VoiceEvalInfo mSmallVoice = new VoiceEvalInfo();
	/**
	 * Eagerly created like mSmallVoice, and replaced the same way by setAutoFillAnswer.
	 */
	private AutoFillAnswerModel autoFillAnswer = new AutoFillAnswerModel();

	//标识对应的小题是否是第一个小题，是否是最后一个小题
	private boolean isFirst= true;
	/**
	 * Both flags default to true, so a small question whose flags were never set counts as both
	 * first and last, as a lone question in its group would.
	 */
	private boolean isLast = true;
	//空格数量
	private int blankCount = 0;

	public String getMaintitle() {
		return maintitle;
	}
	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}
	/**
	 * Reads the same field as getmOptionid; the two accessor pairs are interchangeable.
	 */
	public String getOptionid() {
		return mOptionid;
	}
	public void setOptionid(String mOptionid) {
		this.mOptionid = mOptionid;
	}
	public String getStuopid() {
		return mStuopid;
	}
	public void setStuopid(String mStuopid) {
		this.mStuopid = mStuopid;
	}
	public String getAnwser() {
		return mAnwser;
	}
	public void setAnwser(String mAnwser) {
		this.mAnwser = mAnwser;
	}
	public String getStuanwser() {
		return mStuanwser;
	}
	public void setStuanwser(String mStuanwser) {
		this.mStuanwser = mStuanwser;
	}
	public String getScore() {
		return mScore;
	}
	public void setScore(String mScore) {
		this.mScore = mScore;
	}
	public String getStuscore() {
		return mStuscore;
	}
	public void setStuscore(String mStuscore) {
		this.mStuscore = mStuscore;
	}
	public String getSortorder() {
		return mSortorder;
	}
	public void setSortorder(String mSortorder) {
		this.mSortorder = mSortorder;
	}
	public String getAudio() {
		return mAudio;
	}
	public void setAudio(String mAudio) {
		this.mAudio = mAudio;
	}
	public String getHascontent() {
		return mHascontent;
	}
	public void setHascontent(String mHascontent) {
		this.mHascontent = mHascontent;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getIsserver() {
		return mIsserver;
	}
	public void setIsserver(String mIsserver) {
		this.mIsserver = mIsserver;
	}
	public String getIsable() {
		return mIsable;
	}
	public void setIsable(String mIsable) {
		this.mIsable = mIsable;
	}
	public int getTypeid() {
		return mTypeid;
	}
	public void setTypeid(int mTypeid) {
		this.mTypeid = mTypeid;
	}
	public String getTypename() {
		return mTypename;
	}
	public void setTypename(String mTypename) {
		this.mTypename = mTypename;
	}
	public int getOptioncount() {
		return mOptioncount;
	}
	public void setOptioncount(int mOptioncount) {
		this.mOptioncount = mOptioncount;
	}
	public String getIsphoto() {
		return mIsphoto;
	}
	public void setIsphoto(String mIsphoto) {
		this.mIsphoto = mIsphoto;
	}
	public List<OptionInfo> getOptionInfo() {
		return mOptionInfo;
	}
	/**
	 * Appends without checking for duplicates, so adding the same option twice lists it twice.
	 */
	public void addOption(OptionInfo option) {
		this.mOptionInfo.add(option);
	}
	public ArrayList<RevisalPicInfo> getSmallPicInfo() {
		return mSmallPicInfo;
	}
	public void addSmallPicInfo(RevisalPicInfo mSmallPicInfo) {
		this.mSmallPicInfo.add(mSmallPicInfo);
	}
	public int getHasaudio() {
		return mHasaudio;
	}
	public void setHasaudio(int mHasaudio) {
		this.mHasaudio = mHasaudio;
	}
	public VoiceEvalInfo getSmallVoice() {
		return mSmallVoice;
	}
	public void setSmallVoice(VoiceEvalInfo mSmallVoice) {
		this.mSmallVoice = mSmallVoice;
	}
	public int getBlankCount() {
		return blankCount;
	}
	/**
	 * Stores the value as given, with no range check; the field starts at 0.
	 */
	public void setBlankCount(int blankCount) {
		this.blankCount = blankCount;
	}
	public boolean isFirst() {
		return isFirst;
	}
	public void setFirst(boolean first) {
		isFirst = first;
	}
	public boolean isLast() {
		return isLast;
	}
	public void setLast(boolean last) {
		isLast = last;
	}

	public AutoFillAnswerModel getAutoFillAnswer() {
		return autoFillAnswer;
	}

	public void setAutoFillAnswer(AutoFillAnswerModel autoFillAnswer) {
		this.autoFillAnswer = autoFillAnswer;
	}

	/**
	 * Second getter for mOptionid, identical to getOptionid.
	 */
	public String getmOptionid() {
		return mOptionid;
	}

	/**
	 * Writes the same field as setOptionid.
	 */
	public void setmOptionid(String mOptionid) {
		this.mOptionid = mOptionid;
	}

	public String getAudioCode() {
		return audioCode;
	}

	public void setAudioCode(String audioCode) {
		this.audioCode = audioCode;
	}
}
