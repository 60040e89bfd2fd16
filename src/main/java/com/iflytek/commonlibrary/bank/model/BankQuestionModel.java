/*
 * Carries one bank question through the card screens. Card JSON fills it through setters, and the
 * stem and accessories are added later from the detail request, at which point ready becomes true.
 * As a Parcelable, it writes every field in one fixed order, including the accessory list and the
 * ready flag, so a parcelled copy keeps the loaded details and their readiness.
 */
package com.iflytek.commonlibrary.bank.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sub-question of a bank card. The card JSON gives its number, type, score and the student's
 * saved answer; the stem and options (content, accessories) come from the question detail, after
 * which the model is ready.
 */
public class BankQuestionModel implements Parcelable {
	private String id = "";
	private int optionId;
	private String sectionCode = "";
	private String sectionName = "";
	private float score;
	private int optionCount;
	private String title = "";
	private String objectiveQuestionAnswer = "";
	private String quesContent = "";
	private String content = "";
	private List<String> contentAttachs = new ArrayList<String>();
	private List<String> answerAttachs = new ArrayList<String>();
	/**
	 * Number of blanks; above 1, stuAnswer holds one bracketed part per blank.
	 */
	private int accessorycount;
	/**
	 * The raw saved answer, such as "[A][-1]" for a question with two blanks.
	 */
	private String stuAnswer = "";
	private List<String> attach = new ArrayList<String>();
	/**
	 * Replaced as a whole by setAccessoryModelList after a detail load.
	 */
	private List<BankQuestionAccessoryModel> accessoryModelList = new ArrayList<BankQuestionAccessoryModel>();
	/**
	 * False until the detail request has filled in content and accessories.
	 */
	private boolean ready;

	public BankQuestionModel() {
	}

	/**
	 * Reads must follow writeToParcel's order exactly; list fields are read into the empty lists
	 * already created by the field initialisers.
	 */
	protected BankQuestionModel(Parcel in) {
		id = in.readString();
		optionId = in.readInt();
		sectionCode = in.readString();
		sectionName = in.readString();
		score = in.readFloat();
		optionCount = in.readInt();
		title = in.readString();
		objectiveQuestionAnswer = in.readString();
		quesContent = in.readString();
		content = in.readString();
		in.readStringList(contentAttachs);
		in.readStringList(answerAttachs);
		accessorycount = in.readInt();
		stuAnswer = in.readString();
		in.readStringList(attach);
		// Each accessory is rebuilt through its own CREATOR.
		in.readTypedList(accessoryModelList, BankQuestionAccessoryModel.CREATOR);
		// The boolean travels as an int, with 1 meaning true.
		ready = in.readInt() == 1;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getOptionId() {
		return optionId;
	}

	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}

	public String getSectionCode() {
		return sectionCode;
	}

	public void setSectionCode(String sectionCode) {
		this.sectionCode = sectionCode;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public float getScore() {
		return score;
	}

	/**
	 * Takes a boxed Float that is unboxed into the primitive field; passing null throws
	 * NullPointerException.
	 */
	public void setScore(Float score) {
		this.score = score;
	}

	public int getOptionCount() {
		return optionCount;
	}

	public void setOptionCount(int optionCount) {
		this.optionCount = optionCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getObjectiveQuestionAnswer() {
		return objectiveQuestionAnswer;
	}

	public void setObjectiveQuestionAnswer(String objectiveQuestionAnswer) {
		this.objectiveQuestionAnswer = objectiveQuestionAnswer;
	}

	public String getQuesContent() {
		return quesContent;
	}

	public void setQuesContent(String quesContent) {
		this.quesContent = quesContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getContentAttachs() {
		return contentAttachs;
	}

	/**
	 * Keeps the caller's list itself, not a copy; the same holds for the other list setters.
	 */
	public void setContentAttachs(List<String> contentAttachs) {
		this.contentAttachs = contentAttachs;
	}

	public List<String> getAnswerAttachs() {
		return answerAttachs;
	}

	public void setAnswerAttachs(List<String> answerAttachs) {
		this.answerAttachs = answerAttachs;
	}

	public int getAccessorycount() {
		return accessorycount;
	}

	public void setAccessorycount(int accessorycount) {
		this.accessorycount = accessorycount;
	}

	public String getStuAnswer() {
		return stuAnswer;
	}

	public void setStuAnswer(String stuAnswer) {
		// Null is stored as an empty string, so splitting the answer for blanks never meets a
		// null.
		this.stuAnswer = stuAnswer == null ? "" : stuAnswer;
	}

	public List<String> getAttach() {
		return attach;
	}

	public void setAttach(List<String> attach) {
		this.attach = attach;
	}

	public List<BankQuestionAccessoryModel> getAccessoryModelList() {
		return accessoryModelList;
	}

	public void setAccessoryModelList(List<BankQuestionAccessoryModel> accessoryModelList) {
		this.accessoryModelList = accessoryModelList;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor field by field.
		dest.writeString(id);
		dest.writeInt(optionId);
		dest.writeString(sectionCode);
		dest.writeString(sectionName);
		dest.writeFloat(score);
		dest.writeInt(optionCount);
		dest.writeString(title);
		dest.writeString(objectiveQuestionAnswer);
		dest.writeString(quesContent);
		dest.writeString(content);
		dest.writeStringList(contentAttachs);
		dest.writeStringList(answerAttachs);
		dest.writeInt(accessorycount);
		dest.writeString(stuAnswer);
		dest.writeStringList(attach);
		// Writes each accessory with its own writeToParcel, which readTypedList uses again to
		// rebuild it.
		dest.writeTypedList(accessoryModelList);
		dest.writeInt(ready ? 1 : 0);
	}

	public static final Creator<BankQuestionModel> CREATOR = new Creator<BankQuestionModel>() {
		@Override
		public BankQuestionModel createFromParcel(Parcel in) {
			return new BankQuestionModel(in);
		}

		@Override
		public BankQuestionModel[] newArray(int size) {
			return new BankQuestionModel[size];
		}
	};
}
