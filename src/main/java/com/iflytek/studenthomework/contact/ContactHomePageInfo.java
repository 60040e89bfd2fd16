/*
 * Plain data holder for one teacher message entry in the school contact list. Setters fill it and
 * getters read it, with no checks or conversions. The MSG_TYPE constants are the known values for
 * mMsgType.
 */
package com.iflytek.studenthomework.contact;

/**
 * 点击消息列表后返回的集合
 */
public class ContactHomePageInfo {
	private String	mAvator;				//头像
	private String 	mTeacherName;			//教师名字
	private String 	mSuject;				//科目
	private String 	mContent;				//内容
	private long 	mTime;					//时间
	/**
	 * The unread count is kept as a String, not a number, so callers must parse it before
	 * comparing it with zero.
	 */
	private String 	mNewmessagecount;		//新消息总数
	private String	mID;					//消息ID
	private int		mMsgType;				//消息类型
	private String classname;				//班级名称
	/**
	 * The values 7, 8 and 9 are compared with mMsgType. Any other type value has no named constant
	 * here.
	 */
	public static final int MSG_TYPE_ADDWORKEVALUATE = 7;		//加分
	public static final int MSG_TYPE_REMOVEWORKEVALUATE = 8;	//减分
	public static final int MSG_TYPE_BACKWORK = 9;				//打回


	public String getAvator() {
		return mAvator;
	}
	public void setAvator(String mAvator) {
		this.mAvator = mAvator;
	}
	public String getTeacherName() {
		return mTeacherName;
	}
	public void setTeacherName(String mTeacherName) {
		this.mTeacherName = mTeacherName;
	}
	public String getSuject() {
		return mSuject;
	}
	public void setSuject(String mSuject) {
		this.mSuject = mSuject;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public long getTime() {
		return mTime;
	}
	public void setTime(long mTime) {
		this.mTime = mTime;
	}
	public String getNewmessagecount() {
		return mNewmessagecount;
	}
	public void setNewmessagecount(String mNewmessagecount) {
		this.mNewmessagecount = mNewmessagecount;
	}
	public String getID() {
		return mID;
	}
	public void setID(String mID) {
		this.mID = mID;
	}
	/**
	 * Unlike the other accessors, these keep the m prefix in their names, so callers use
	 * getmMsgType and setmMsgType.
	 */
	public int getmMsgType() {
		return mMsgType;
	}
	public void setmMsgType(int msgType) {
		this.mMsgType = msgType;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
}
