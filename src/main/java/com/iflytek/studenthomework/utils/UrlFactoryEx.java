/*
 * Builds full server addresses for the student homework client by appending fixed relative paths
 * to a base address supplied by the parent class. Most paths live in private constants. Static
 * getters join them to the base at call time, so each call uses whatever base the parent returns
 * at that moment. Four public fields are instead joined once, when the class is initialised. A few
 * getters pick between the regular base and a local-network base depending on whether
 * GlobalVariables reports local-network room info; others always use the local-network base.
 */
package com.iflytek.studenthomework.utils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;

/**
 * Extends UrlFactory to inherit getBaseUrl and getLanBaseUrl, which every method here relies on.
 * All fields and methods are static, so callers use the class directly and never create an
 * instance.
 */
public class UrlFactoryEx extends UrlFactory {
	/**
	 * Every path constant is relative and has no host. The getters join it to the base with plain
	 * string concatenation and add no separator, so the base must end where the path is meant to
	 * begin.
	 */
	private static final String SAVE_URL = "homework/Home-SaveAliFiles";
	/**
	 * Read by getShareWorks. It is a different endpoint from the literal
	 * "homework/Works-getShareWorks" used by getExcellentStuList, so changing one does not affect
	 * the other.
	 */
	private static final String GETSHAREWORKS = "homework/studenthome-getShareWorks2";
	private static final String ALIYUN_UPLOAD_FILE_NEW = "homework/hometwo-getAliYunInfoMany";
	//获取分享作业列表
	private static final String GET_GOODHOMEWORKLIST = "jcservice/StuHomeWork/getStuHomeWorkListWithShare";
	//朗声获取批改作业列表
	private static final String GET_LAN_HWLIST = "index.php/home/student/getWorkListbyStudentCorrect";
	//朗声获取组内批阅学生列表
	private static final String GET_LAN_STULIST = "index.php/home/student/getStuHomeWorklistsByLeader";
	//添加评论
	private static final String SAVE_COMMENTS_URL = "forum/lessonhome-addComments";
	//获取区域排名
	private static final String GET_RANKING_URL = "homework/StudentHome-superStudyList";
	//修改学习情况
	private static final String SAVE_STUDY_STATU = "forum/lessonhome-setStudyStatus";
	//获取评论
	private static final String GET_COMMENTS_URL = "forum/lessonhome-getlessoncomments";
	//删除评论
	private static final String DEL_COMMENT_URL = "/forum/LessonHome-delComments";
	//找回密码
	private static final String GET_RETRIEVEPASSWORD = "/forum/userhome-forgetPassword";
	//获取微课产品列表
	private static final String GET_PRODUCT_URL = "/forum/producthome-getproducts";
	//获取新的微课程
	private static final String GET_NEWMCVCOUNT_URL = "/forum/LessonHome-getUnLookLessonCount";
	//获取微课token
	private static final String GETMCVTOKENS = "/lesson/home-getMLessonTokens";
	//获取微课列表
	private static final String GET_MCVLIST_URL = "forum/lessonhome-getLessonList";

	//获取对话聊天列表
	private static final String GET_CHATLIST = "forum/FSNoticeHome-getStudentDialogList";
	//获取通知公告列表
	private static final String GETNOTICELIST = "forum/FSNoticeHome-getNoticeListByStudent";
	//获取通知公告对话列表
	private static final String GETNOTICEREPLY = "forum/FSNoticeHome-getNoticeReMessage";
	//发送对话
	private static final String SENDCHATMESSAGE = "forum/FSNoticeHome-sendMessage";
	//发送通知对话
	private static final String SENDNOTICEREPLY = "forum/FSNoticeHome-reNotice";

	//获取教师微课数
	private static final String GETMCVCOUNT = "forum/lessonhome-getTeacherLessonCount";
	//获取语法信息
	private static final String GETGRAMMARLIST = "/forum/dochome-getDoc";
	//获取语法标题信息
	private static final String GRAMMARTITLE = "/forum/dochome-getdoccates";
	private static final String SAVE_ALIPICPATH_URL = "homework/home-uploadPictureToAliyun";
	//获取错因列表
	private static final String GETRRORCAUSE = "homework/wrongbook-getTags";
	//获取老师布置语法列表
	private static final String COURSEWARELIST = "jcservice/courseware/listStuClassDoc";
    //获取学生教学微课
    private static final String MYCOURSEWARELIST = "jcservice/courseware/listStuAtDoc";
	//获取未看微课数
	private static final String GETUNREAD = "forum/lessonhome-getUnLookMyLessonCount";
	//语法点赞
	private static final String SETPRAISERE = "forum/dochome-praiserecord";
	//点赞教学微课
	private static final String SETLIVE = "forum/lessonhome-priseLesson";
	//收藏课程
	private static final String SETCOLLECT = "forum/lessonhome-collectionLesson";
	//语法阅读添加记录
	private static final String SETREADRECORD = "forum/dochome-readrecord";
	//语法下载记录
	private static final String SETDOWNLOADRECORD = "forum/dochome-downloadrecord";
	//归档作业
	private static final String SETARCHIVE = "homework/studenthome-workToOver";
	//获取错题本科目类别数
	private static final String GETERRORBOOKSUBJECT = "homework/WrongBook-getSubjectCount";
	//搞定
	private static final String SETGRASPERRORBOOK = "homework/WrongBook-toOk";
	//删除搞定错题
	private static final String SETXDELERRORBOOK = "homework/WrongBook-delWrongQuestion";
	//添加错题
	private static final String ADDERRORBOOK = "homework/wrongbook-addQuestion";
	//更新错题
	private static final String EDITERRORBOOK = "homework/wrongbook-editQuestion";
	//批改作业
	private static final String GETSTUDENTCHECKLIST = "homework/Correct-getWorkListbyStudentCorrect";
	//组内批阅
	private static final String GETCHECKSTUDENTLIST = "homework/Correct-getStuHomeWorklistsByLeader";
	//筛选标签
	private static final String SCREENERRORQUESFORTAG = "homework/wrongbook-getTagDetails";
	//筛选科目
	private static final String SCREENERRORQUESFORSUBJECT = "homework/wrongbook-getBankDetails";
	//得到错题本数据
	private static final String GETERRORBOOKCOLLECT = "homework/WrongBook-getQuestionList";
	//获取错题打印记录
	private static final String GETPRINTLIST = "homework/WrongBook-GetPrintRecordList";
	//删除错题打印条目
	private static final String DELPRINTLISTITEM = "homework/WrongBook-deleteReocrd";
	//重新生成
	private static final String RECREATEPRINT = "homework/WrongBook-reCreate";
	//得到作业详情
	private static final String GETHOMEWORKDETAILS = "homework/StudentHome-getWorkDetailsByClient";
	//等到错题本统计
	private static final String GETERRORBOOKANALYZE = "homework/wrongbook-getWrongTJHead";
	//微课标签
	private static final String GET_TAGS = "forum/lessonHome-getLessonTags";
	private static final String GET_BILLDATA_URL = "forum/OrderHome-getOrderList";
	/**
	 * getBankCard builds its address from this constant, whatever the constant's name suggests.
	 * Renaming it means updating that getter too.
	 */
	private static final String GET_BANK_CARD = "homework/home-getTeaHwFromMongo";
	private static final String SET_STUDYSECTION = "homework/Login-setStuSection";
	private static final String SET_EXPLAIN = "homework/StudentHome-setQuestionNeedSattus";
	/**
	 * Read by getSubmitCorrentHwUrl. That getter only concatenates, so a wrong path here surfaces
	 * as a server error, not a client-side failure.
	 */
	private static final String SUBMIT_CORRECT_PIC_URL = "homework/studenthome-submitDingZheng";
	private static final String GETDELERRORBOOKFILE = "homework/WrongBooksHome-deleteFolder";
	private static final String GETERRORBOOKUPDATEFILE = "homework/WrongBooksHome-editFolder";
	/**
	 * getHomeWorkListUrl does not read this constant. It appends its own
	 * "jcservice/StuHomeWork/getWorkList" literal, so editing this value leaves that getter's
	 * address unchanged.
	 */
	private static final String GET_HOMEWORKLIST = "homework/StudentHome-getStudentWorklistsNew";
	/**
	 * Read by getPrintErrorBook. The separate confirmPrint getter posts to a jcservice
	 * print-record path instead, so each print flow keeps its own endpoint.
	 */
	private static final String GETPRINTERRORBOOK = "homework/WrongBook-AddPrintRecord";
	/**
	 * getExplain reads this constant. SET_EXPLAIN holds the same path text, but only a change made
	 * here alters what getExplain returns.
	 */
	private static final String SET_NEED_SATTUS = "homework/StudentHome-setQuestionNeedSattus";
	private static final String GET_TEACHER_RECOMMEND_LIST = "forum/myteacherhome-getteacherlist";
	private static final String TEA_IS_CARE = "forum/myteacherhome-IsCare";
	private static final String GET_TEA_HOMELIST_URL = "forum/workhome-getWorkList";
	private static final String GETERRORBOOKFILENUM = "homework/WrongBooksHome-defaultFolder";
	private static final String GETERRORBOOKFILE = "homework/WrongBooksHome-getFolderList";
	private static final String SETERRORBOOKADDFILE = "homework/WrongBooksHome-addFolder";
	private static final String SETERRORBOOKINTERACTIONFILE = "homework/WrongBooksHome-changeOrder";
	private static final String GET_WRONGBOOK = "homework/WrongBooksHome-getWrongQuestions";
	private static final String GET_EDIT_ERRORBOOK = "homework/WrongBooksHome-editWrongQuestion";
	/**
	 * The path begins with a slash and is appended as is. Whether the joined address contains a
	 * doubled separator depends on how getBaseUrl ends.
	 */
	private static final String GET_EXAMREPORT = "/achieve/examhome-getExamListByUser";
	private static final String GET_EXAMREPORT_SCORE_DETAIL = "achieve/examhome-getexamreportbyuser";
	private static final String GET_EXAMORIGIN_SCORE = "achieve/examhome-getOriginScore";
	private static final String GET_EXAMSCORE_LEVEL = "achieve/examhome-getScoreLevel";
	private static final String GET_EXAMTEA_COMMENTS = "achieve/examhome-getComments";
	private static final String GET_ADDSAVEERRORBOOKURL = "homework/WrongBooksHome-savePicToWrongBooks";
    /**
     * Read by getDeleteSourceUrl, the only getter that builds this address.
     */
    private static final String GET_DELETE = "homework/StudentHome-delSource";
	private static final String GET_SCREENALL = "forum/LessonHome-getLessonInfos";
	private static final String GET_SENDME_URL = "forum/LessonHome-getSendMyLesson";
    private static final String GET_PHOTO = "forum/UserHome-getAvatorAliYunInfoByPost";
    private static final String GET_SAVEPHOTO = "forum/UserHome-setUserAvatorUrl";
	private static final String GET_WRONGBOOKDETAIL = "homework/WrongBooksHome-getWrongQuestionDetails";
	private static final String GET_SUJECTREPORT = "/achieve/examhome-getScoretrend";
	/**
	 * Read by getUndoCountUrl to build the address that returns the count of unfinished work.
	 */
	private static final String GET_UNDOCOUNT = "homework/StudentHome-getUndoWorkCount";
	/**
	 * Read by getReadingWorkResultListUrl. The newer variant, getNewReadingWorkResultListUrl, uses
	 * its own literal path rather than this constant.
	 */
	private static final String GET_READING_WORK_RESULT_LIST = "jcservice/StuHomeWork/getReadingWorkResultList";
	private static final String GETCHATRECORD = "forum/FSNoticeHome-getMessageByUser";
	private static final String GETERRORBOOKCOLLECTION = "homework/WrongBooksHome-getWrongBooksList";
	private static final String GETERRORBOOKCOLLECTIONTASK = "homework/WrongBooksHome-getWorkList";
	private static final String GETNEWMESSAGE = "forum/FSNoticeHome-getUnreadMNcount";
	private static final String GET_DELETE_ERRORBOOK = "homework/WrongBooksHome-delWrongQuestion";
	private static final String GET_DELETE_ERRORBOOK_PIC = "homework/WrongBooksHome-delQuestionPic";
	private static final String GET_GRADE = "forum/dochome-getgrades";
	/**
	 * Shared by both branches of getHomeworkInfolUrl. Only the base differs between the regular
	 * and local-network cases; the path stays the same.
	 */
	private static final String GET_HOMEWORK = "homework/studenthome-doWorkBy2Client";
	private static final String GET_SUBJECT = "forum/dochome-getBanks";
	private static final String GET_SUBMIT = "homework/StudentHome-submitWork";
	/**
	 * Read by getLoginUrl. Because the getter joins at call time, a base changed before login is
	 * picked up.
	 */
	private static final String LOGIN_URL = "homework/Login-ClientLogin";
	private static final String SAVE_ALIAUPATH_URL = "homework/home-uploadRecordToAliyunByStudent";
	private static final String SETADDERRORBOOK = "homework/WrongBooksHome-addQuestion";
	private static final String SETCOLLECTLIST = "forum/lessonhome-getCollectionLesson";
	private static final String SETDELERRORBOOK = "homework/WrongBooksHome-delWrongQuestion";
	private static final String SETMCVDOWMCOUNT = "forum/LessonHome-addSmalLessonDownLoadCount";
	private static final String SETUPDATEERRORBOOK = "homework/WrongBooksHome-editQuestion";
	/**
	 * Unlike the private constants, these four public fields are non-final and are computed once
	 * during class initialisation. A later change to getBaseUrl's result is not reflected here
	 * unless a caller reassigns the field.
	 */
	public static String CONSUMEURL_FUDAO = getBaseUrl() + "Netease/StudentCharge-getTutorConsume";
	public static String RECHARGEURL = getBaseUrl() + "Netease/StudentCharge-getPayRecord";
	public static String PURCHASEURL = getBaseUrl() + "Netease/StudentCharge-getWeikeConsume";
	public static String CHONGZHIURL = getBaseUrl() + "Netease/NECard-getNECard";

	/**
	 * Concatenates on every call rather than caching, so the address always follows the current
	 * base; the same holds for all getters below that call getBaseUrl.
	 */
	public static String getLoginUrl() {
		return getBaseUrl() + LOGIN_URL;
	}

	/**
	 * Uses an inline literal instead of a constant. To change this endpoint, edit the string here.
	 */
	public static String getHomeWorkListUrl() {
		return getBaseUrl() + "jcservice/StuHomeWork/getWorkList";
	}

	public static String getGoodHomeWorkListUrl() {
		return getBaseUrl() + GET_GOODHOMEWORKLIST;
	}

	public static String getSaveSubmitUrl() {
		return getBaseUrl() + GET_SUBMIT;
	}

	public static String getUndoCountUrl() {
		return getBaseUrl() + GET_UNDOCOUNT;
	}

	/**
	 * Inline literal path, counterpart to getGoodHomeWorkListUrl. Both target the same jcservice
	 * controller, one for the list and one for its count.
	 */
	public static String getGoodHwCountUrl() {
		return getBaseUrl() + "jcservice/StuHomeWork/getStuHomeWorkListCount";
	}

	public static String getDeleteSourceUrl() {
		return getBaseUrl() + GET_DELETE;
	}

	public static String getErrorBookCollect() {
		return getBaseUrl() + GETERRORBOOKCOLLECT;
	}

	//局域网课堂时使用局域网地址
	public static String getHomeworkInfolUrl() {
		// A null result means no local-network room, so the regular base is used. Example: with
		// room info present the result is getLanBaseUrl() +
		// "homework/studenthome-doWorkBy2Client"; without it, getBaseUrl() + that same path.
		if(GlobalVariables.getLanRoomInfo() == null){
			return getBaseUrl() + GET_HOMEWORK;
		}
		return getLanBaseUrl() + GET_HOMEWORK;
	}

	public static String getSetStudySectionUrl() {
		return getBaseUrl() + SET_STUDYSECTION;
	}

	public static String getShareWorks() {
		return getBaseUrl() + GETSHAREWORKS;
	}

	/**
	 * Returns the base joined to SAVE_URL; the blank line before the closing brace has no effect.
	 */
	public static String getSavePathUrl() {
		return getBaseUrl() + SAVE_URL;

	}

	public static String getSubmitCorrentHwUrl() {
		return getBaseUrl() + SUBMIT_CORRECT_PIC_URL;

	}

	public static String getRankingUrl() {
		return getBaseUrl() + GET_RANKING_URL;
	}

	/**
	 * Despite the verb-like name, this only returns an address string; no request is sent here.
	 * The same holds for every set*, add*, del* and submit* method in the class.
	 */
	public static String saveStudyStatus() {
		return getBaseUrl() + SAVE_STUDY_STATU;
	}

	public static String getComment() {
		return getBaseUrl() + GET_COMMENTS_URL;
	}

	public static String addComment() {
		return getBaseUrl() + SAVE_COMMENTS_URL;
	}

	/**
	 * DEL_COMMENT_URL starts with a slash. As with other slash-prefixed paths, the separator in
	 * the result depends on how getBaseUrl ends.
	 */
	public static String delComment() {
		return getBaseUrl() + DEL_COMMENT_URL;
	}

	public static String getRetrievePassword() {
		return getBaseUrl() + GET_RETRIEVEPASSWORD;
	}

	public static String getChatList() {
		return getBaseUrl() + GET_CHATLIST;
	}

	public static String getNoticeList() {
		return getBaseUrl() + GETNOTICELIST;
	}

	public static String getNewMessage() {
		return getBaseUrl() + GETNEWMESSAGE;
	}

	public static String getGrammarTitle() {
		return getBaseUrl() + GRAMMARTITLE;
	}

	public static String getScreenAll() {
		return getBaseUrl() + GET_SCREENALL;
	}

	public static String getSubject() {
		return  getBaseUrl() + GET_SUBJECT;
	}

	public static String getTags() {
		return   getBaseUrl() + GET_TAGS;
	}

	/**
	 * Builds from COURSEWARELIST, a jcservice courseware path, not from GETGRAMMARLIST; callers
	 * expecting the forum document endpoint get this jcservice one.
	 */
	public static String getGrammarList() {
		return getBaseUrl() + COURSEWARELIST;
	}

	public static String getMyCoursewareList() {
		return getBaseUrl() + MYCOURSEWARELIST;
	}

	public static String getUnRead() {
		return getBaseUrl() + GETUNREAD;
	}

	public static String setPraise() {
		return getBaseUrl() + SETPRAISERE;
	}

	public static String setLive() {
		return getBaseUrl() + SETLIVE;
	}

	public static String setCollect() {
		return getBaseUrl() + SETCOLLECT;
	}

	public static String setReadRecord() {
		return getBaseUrl() + SETREADRECORD;
	}

	public static String setDownLoadRecord() {
		return getBaseUrl() + SETDOWNLOADRECORD;
	}

	public static String setArchive() {
		return getBaseUrl() + SETARCHIVE;
	}

	public static String getErrorBookSubject() {
		return getBaseUrl() + GETERRORBOOKSUBJECT;
	}

	public static String setGraspErrorBook() {
		return getBaseUrl() + SETGRASPERRORBOOK;
	}

	public static String setXDelErrorBook() {
		return getBaseUrl() + SETXDELERRORBOOK;
	}

	public static String addErrorBook() {
		return getBaseUrl() + ADDERRORBOOK;
	}

	public static String editErrorBook() {
		return getBaseUrl() + EDITERRORBOOK;
	}

	public static String getStudentCheckList() {
		// The condition is inverted compared with getHomeworkInfolUrl, with the same effect:
		// non-null room info selects the local-network base. Here the path changes too, from
		// GETSTUDENTCHECKLIST to the index.php-style GET_LAN_HWLIST, because the two servers
		// expose different routes.
		if(GlobalVariables.getLanRoomInfo() != null){
			return getLanBaseUrl() + GET_LAN_HWLIST;
		}
		return getBaseUrl() + GETSTUDENTCHECKLIST;
	}

	public static String getCheckStudentList() {
		// Same selection rule as getStudentCheckList. With room info, the result is
		// getLanBaseUrl() + GET_LAN_STULIST; otherwise it is getBaseUrl() + GETCHECKSTUDENTLIST.
		if(GlobalVariables.getLanRoomInfo() != null){
			return getLanBaseUrl() + GET_LAN_STULIST;
		}
		return getBaseUrl() + GETCHECKSTUDENTLIST;
	}

	public static String getErrorCause() {
		return getBaseUrl() + GETRRORCAUSE;
	}

	public static String getPrintErrorBook() {
		return getBaseUrl() + GETPRINTERRORBOOK;
	}

	public static String getPrintList() {
		return getBaseUrl()+GETPRINTLIST;
	}

	public static String getDelPrintListItem() {
		return getBaseUrl()+DELPRINTLISTITEM;
	}

	public static String getReCreatePrint() {
		return getBaseUrl()+RECREATEPRINT;
	}

	public static String getHomeWorkDeails() {
		return getBaseUrl()+GETHOMEWORKDETAILS;
	}

	public static String getErrorBookAnalyze() {
		return getBaseUrl() + GETERRORBOOKANALYZE;
	}

	public static String getBankDetails() {
		return getBaseUrl()+SCREENERRORQUESFORSUBJECT;
	}

	public static String getTagDetails() {
		return getBaseUrl()+SCREENERRORQUESFORTAG;
	}

	public static String getBankCard() {
		return getBaseUrl()+GET_BANK_CARD;
	}

	public static String getExplain() {
		// Builds from SET_NEED_SATTUS, so the result is getBaseUrl() +
		// "homework/StudentHome-setQuestionNeedSattus".
		return  getBaseUrl()+SET_NEED_SATTUS;
	}
	/**
	 * An upper-case method name, called exactly as written. It returns the base joined to an
	 * inline evaluate path.
	 */
	public static String EVALUATESPX() {
		return  getBaseUrl()+"homework/Evaluate-evaluateSpx";
	}

	/**
	 * The verification-code, image-code, check, register and reset-password getters below all use
	 * inline literals. Their paths differ in the case of the leading segment, and each is appended
	 * exactly as written.
	 */
	public static String getVerifyCode() {
		return getBaseUrl()+"netease/NEMessage-getMsgCheckCode";
	}

	public static String getPicCode() {
		return getBaseUrl()+"Netease/NEMessage-getValidateCode";
	}

	public static String checkVerifyCode() {
		return getBaseUrl()+"Netease/NEMessage-checkMsgCode";
	}

	public static String register() {
		return getBaseUrl()+"Netease/NEMessage-register";
	}

	public static String resetPassword() {
		return getBaseUrl()+"Netease/NEMessage-resetPwd";
	}
	public static String sendFeedback() {
		return getBaseUrl()+"forum/Message-sendFeedback";
	}
	public static String updateDisplayName() {
		return getBaseUrl()+"Netease/NEMessage-updateDisplayName";
	}
	//获取topPost列表
	public static String getTopPostList() {
		return  getBaseUrl()+"forum/PostHome-getTopList";
	}
	//添加post浏览数
	public static String addPostViewCount() {
		return  getBaseUrl()+"forum/PostHome-AddPostViewCount";
	}
	//获取网易学生信息
	public static String getNEStudent() {
		// Inline path with a leading slash, appended as is; the same applies to registerNEStudent,
		// getTeaList and getStudyList.
		return  getBaseUrl()+"/Netease/NEUser-getNEStudent";
	}
	//注册学生信息
	public static String registerNEStudent() {
		return getBaseUrl()+"/Netease/NEUser-registerNEStudent";
	}
	public static String getMyTeacher() {
		return getBaseUrl()+"Netease/NEUser-stuGetMyTeacher";
	}
	public static String getMyToturTeacher() {
		return getBaseUrl()+"Netease/NEUser-getMyToturTeacher";
	}
	public static String getMyfocusTeacher() {
		return getBaseUrl()+"Netease/NEUser-getMyfocusTeacher";
	}
	public static String getTeaList() {
		return getBaseUrl()+"/Netease/NEUser-stuGetTeaList";
	}
	public static String getfocusAdd() {
		return getBaseUrl()+"Netease/NEUser-focusAdd";
	}public static String getfocusCancel() {
		return getBaseUrl()+"Netease/NEUser-focusCancel";
	}
	public static String getStudyList() {
		return getBaseUrl()+"/Netease/NEUser-getStudyList";
	}
	//朗声获取答案预览
	public static String getLanAnsPreviewUrl() {
		// Always uses the local-network base and never checks GlobalVariables. Callers must only
		// use it when a local-network room applies, unlike getStudentCheckList, which makes the
		// choice itself.
		return getLanBaseUrl()+"index.php/home/student/getStatInfoNew";
	}
	//朗声获取 保存评语
	public static String saveLanCommentsUrl() {
		// Like the other index.php getters, it joins to getLanBaseUrl unconditionally. Its path
		// segment is "home/home" rather than "home/student".
		return getLanBaseUrl()+"index.php/home/home/saveComments";
	}
	//朗声获取评语列表
	public static String getLanCommentsList() {
		return getLanBaseUrl()+"index.php/home/home/getCommentsList";
	}

	public static String saveLanCYCommentUrl() {
		// Local-network endpoint for saving frequently used comments. It has the same
		// unconditional base rule as saveLanCommentsUrl.
		return getLanBaseUrl()+"index.php/home/home/saveOftenComments";
	}
	public static String getResultResUrl() {
		// The leading slash is kept verbatim. The pay-status path is separate from getRechareUrl's
		// add-order path, so placing an order and polling its status use two addresses.
		return getBaseUrl()+"/Netease/StudentCharge-getPayStatus";
	}
	public static String getRechareUrl() {
		return getBaseUrl()+"Netease/StudentCharge-addPayOrder";
	}
	public static String getSpeechUrl() {
		return getBaseUrl()+"forum/config-getSoundTest";
	}
	public static String getEn_NoText_SpeeachData() {
		// Returns exactly the same address as getHomeWorkDeails, since both append
		// GETHOMEWORKDETAILS to the same base.
		return getBaseUrl()+GETHOMEWORKDETAILS;
	}
	//获取作业报告详情
	public static String getReportDetail() {
		// Its literal differs from GETHOMEWORKDETAILS only in letter case ("studenthome",
		// "byClient"). This code does not determine whether the server treats the two as one
		// route.
		return getBaseUrl()+"homework/studenthome-getWorkDetailsbyClient";
	}
	//获取优秀答案列表
	public static String getExcellentStuList() {
		return getBaseUrl()+"homework/Works-getShareWorks";
	}
	//获取优秀答案详情
	public static String getExcellentStuListDetail() {
		return getBaseUrl()+"homework/Works-getWorkPicsByQue";
	}
	//获取休息提醒答案列表
	public static String getLessonRestList() {
		// The getters from here through delCommentContent all target the jcservice Message
		// controller, each with its own inline action name.
		return getBaseUrl()+"jcservice/Message/getMessageList";
	}
	//获取休息提醒答案数量
	public static String getLessonRestDetailCount() {
		return getBaseUrl()+"jcservice/Message/judgeRecordCount";
	}
	//获取休息窗口详情
	public static String getLessonRestDetail() {
		return getBaseUrl()+"jcservice/Message/getMessageById";
	}
	//获取休息视频点赞
	public static String getPraise() {
		return getBaseUrl()+"jcservice/Message/insertPraise";
	}
	//休息视频评论列表
	public static String getCommentContent() {
		return getBaseUrl()+"jcservice/Message/getCommentByMesId";
	}
	//休息提醒取消点赞
	public static String getCancelPraise() {
		return getBaseUrl()+"jcservice/Message/disPraise";
	}
	//增加休息视频页面浏览数
	public static String getPageView() {
		return getBaseUrl()+"jcservice/Message/addPageView";
	}
	//提交休息视频评语
	public static String submitComment() {
		return getBaseUrl()+"jcservice/Message/insertComment";
	}
	public static String delCommentContent() {
		return getBaseUrl()+"jcservice/Message/delComment";
	}
	//获取读书笔记结果列表
	public static String getReadingWorkResultListUrl() {
		// Unlike its neighbours, it reads a constant rather than an inline literal, so its path is
		// edited at GET_READING_WORK_RESULT_LIST.
		return getBaseUrl()+GET_READING_WORK_RESULT_LIST;
	}
	//获取读书笔记新版结果列表
	public static String getNewReadingWorkResultListUrl() {
		return getBaseUrl()+"jcservice/StuHomeWork/getClassReadHwInfo";
	}
	//绑定用户
	public static String getBindUser() {
		return getBaseUrl()+"jcservice/GLogin/getBindUser";
	}
	//添加登录信息
	public static String getAddMacURl() {
		return getBaseUrl()+"jcservice/Login/addLoginInfo";
	}
	//提交读书笔记
	public static String submitReadHw() {
		return getBaseUrl()+"jcservice/StuHomeWork/submitReadWork";
	}
	//获取签到信息
	public static String getSignRecoder() {
		return getBaseUrl()+"jcservice/Sign/getSignRecordToday";
	}
	//登陆签到
	public static String todaySign() {
		return getBaseUrl()+"jcservice/Sign/addSign";
	}

	public static String getEvaluateTimeLine() {
		return getBaseUrl()+"jcservice/EvaluateSystem/getEvaluateTimeLine";
	}

	/**
	 * The class, school and nation rank getters differ only in the final path segment:
	 * classExpRank, schoolExpRank and nationExpRank.
	 */
	public static String getSelfClassExperialValueRank() {
		return getBaseUrl()+"jcservice/User/classExpRank";
	}

	public static String getSelfSchoolExperialValueRank() {
		return getBaseUrl()+"jcservice/User/schoolExpRank";
	}

	public static String getWholeCountryExperialValueRank() {
		return getBaseUrl()+"jcservice/User/nationExpRank";
	}

	public static String getMedal() {
		return getBaseUrl()+"jcservice/User/getHonorRecord";
	}

	public static String getUnclaimedMedal() {
		return getBaseUrl()+"jcservice/User/toObtainHonor";
	}

	public static String getUserRank() {
		return getBaseUrl()+"jcservice/User/getExpAndHonorInfo";
	}

	public static String obtainMedal() {
		// The path uses lower-case "user", while nearby getters use "User". The string is sent
		// exactly as written.
		return getBaseUrl()+"jcservice/user/receiveHonor";
	}
	public static String getStuworkBankids() {
		return getBaseUrl()+"jcservice/StuHomeWork/getStuworkBankids";
	}

	public static String getEvaluateSumCount() {
		return getBaseUrl()+"jcservice/EvaluateSystem/getEvaluateSumCount";
	}

	public static String getNetTime() {
		return getBaseUrl()+"jcservice/Common/getDateTimeNow";
	}

	public static String judgeUpdate() {
		return getBaseUrl()+"jcservice/Message/judgeUpdate";
	}
	//错题本课本列表
	public static String userWrongBookInfo() {
		// Returns the userWrongBookInfo endpoint. userBankBookInfo below carries the same
		// descriptive comment but builds a different path.
		return getBaseUrl()+"jcservice/WrongBook/userWrongBookInfo";
	}
	//错题本统计
	public static String userStatisticsInfo() {
		return getBaseUrl()+"jcservice/WrongBook/userStatisticsInfo";
	}
	//获取错题列表
	public static String getWrongQueList() {
		return getBaseUrl()+"jcservice/WrongBook/getWrongQueList";
	}
	//错题本课本列表
	public static String userBankBookInfo() {
		return getBaseUrl()+"jcservice/WrongBook/userBankBookInfo";
	}
	//错题本课本用户切换列表
	public static String userBankBookSwitchChapterInfo() {
		// The method name mentions chapters, but the path it builds ends in "listBook".
		return getBaseUrl()+"jcservice/WrongBook/listBook";
	}
	//错题本课本试题卡包列表
	public static String userBankBookCardInfo() {
		return getBaseUrl()+"jcservice/WrongBook/userBankChapterInfo";
	}
	//错题来源详情（建提）
	public static String errorBookSourceInfo() {
		return getBaseUrl()+"jcservice/WrongBook/wrongQueFrom";
	}
	//按照来源深度查询（建提)
	public static String errorBookchapterInfo() {
		return getBaseUrl()+"jcservice/WrongBook/wrongQueFromBookCode";
	}
	//错题移除选择原因
	public static String ErrorBookSelectReason() {
		return getBaseUrl()+"jcservice/WrongBook/getReason";
	}
	//确认打印错题
	public static String confirmPrint() {
		return getBaseUrl()+"jcservice/WrongBook/addPrintRecord";
	}
	//已形成错题本的打印记录
	public static String printErrorBookList() {
		return getBaseUrl()+"jcservice/WrongBook/printList";
	}
	//错题本删除生成的打印记录
	public static String delPrintErrorBookList() {
		return getBaseUrl()+"jcservice/WrongBook/delPrintList";
	}
	//语法点击下载添加记录
	public static String coursewareDownloadRecord() {
		return getBaseUrl()+"jcservice/courseware/downloadRecord";
	}
	//获取掌握情况列表
	public static String userMasteredInfo() {
		return getBaseUrl()+"jcservice/WrongBook/userMasteredInfo";
	}
	//错题本各个版本的错题个数详情
	public static String userStatisticsInfoByBook() {
		return getBaseUrl()+"jcservice/WrongBook/userStatisticsInfoByBook";
	}
	public static String getTimeCanPlayGame() {
		// Plain base-plus-literal getter. Like all others here, it does no validation and cannot
		// fail except through getBaseUrl.
		return getBaseUrl()+"jcservice/game/timeCanPlayGame";
	}
	public static String checkStatus() {
		return getBaseUrl()+"jcservice/SafeManage/checkStatus";
	}
	public static String getListBanksByUserId() {
		return getBaseUrl()+"jcservice/Common/listBanksByUserId";
	}
	//得到推荐错题
	public static String getErrorRecommend() {
		// Appends the mixed-case "CBooK" segment verbatim under the homework service rather than
		// jcservice.
		return getBaseUrl()+"homework/CBooK-getWorkDetailsForChoice";
	}
}
