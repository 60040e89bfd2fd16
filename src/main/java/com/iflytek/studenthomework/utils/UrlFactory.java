/*
 * Builds the full request addresses for the student homework client by joining one shared base
 * address to a fixed path string for each server action. Each path is held in a private constant,
 * or in two getters as an inline literal. Every getter except getBaseUrl returns the base followed
 * by its path, so callers never handle the paths directly. The base is asked for again on every
 * call rather than stored here, so a changed base applies to the next address built. No instance
 * or mutable state is kept, and the getters can be called in any order.
 */
package com.iflytek.studenthomework.utils;

/**
 * Holds only static constants and static methods, so it is never instantiated and needs no setup
 * before use.
 */
public class UrlFactory {
    private static final String LOGIN_URL = "homework/Login-ClientLogin";//登录接口

    private static final String GET_HOMEWORKLIST = "homework/StudentHome-getStudentWorklistsNew";//获取作业列表

    private static final String GET_SUBMIT = "homework/StudentHome-submitWork";//提交作业

    private static final String GET_REPORTNUM = "homework/StudentHome-getStatInfoForClient";//获取本月当前排名

    private static final String GET_UNDOCOUNT = "homework/StudentHome-getUndoWorkCount";//获取待完成作业数目

    private static final String GET_DELETE = "homework/StudentHome-delSource";//删除资源文件

    private static final String GET_ADDWRONGBOOK = "homework/WrongBooksHome-addWrongQuestion";//新增错题集

    /**
     * Returned by getAddSaveErrorBookUrl, which is separate from getAddErrorBookUrl, whose path is
     * addWrongQuestion.
     */
    private static final String GET_ADDSAVEERRORBOOKURL = "homework/WrongBooksHome-savePicToWrongBooks";//上传图片到阿里云并保存到错题集

    private static final String GET_WRONGBOOK = "homework/WrongBooksHome-getWrongQuestions";//获取错题集列表

    private static final String GET_WRONGBOOKDETAIL = "homework/WrongBooksHome-getWrongQuestionDetails";//获取错题详情

    private static final String GET_HOMEWORK = "homework/studenthome-doWorkBy2Client";//获取作业信息

    private static final String GET_SAVEPHOTO = "forum/UserHome-setUserAvatorUrl";//保存头像地址

    private static final String GET_PHOTO = "forum/UserHome-getAvatorAliYunInfoByPost";//获取头像地址

    /**
     * Names the same server action as SETDELERRORBOOK but under "homework/" with no leading slash.
     * The two getters therefore return different strings for delWrongQuestion.
     */
    private static final String GET_DELETE_ERRORBOOK = "homework/WrongBooksHome-delWrongQuestion";//删除错题集

    private static final String GET_EDIT_ERRORBOOK = "homework/WrongBooksHome-editWrongQuestion";//编辑错题集

    private static final String GET_DELETE_ERRORBOOK_PIC = "homework/WrongBooksHome-delQuestionPic";//删除错题题目图片

    /**
     * Case is kept as written ("HomeWork" here, "homework" elsewhere); nothing in this class folds
     * or normalizes it.
     */
    private static final String SAVE_ALIAUPATH_URL = "HomeWork/home-uploadRecordToAliyunByStudent";//保存完成录音到数据库

    private static final String SAVE_URL = "HomeWork/Home-SaveAliFiles";//保存文件地址到数据库

    private static final String SAVE_ALIPICPATH_URL = "HomeWork/home-uploadPictureToAliyun";//保存拍照地址到阿里云数据库

    private static final String SUBMIT_CORRECT_PIC_URL = "homework/studenthome-submitDingZheng";//上传订正图片地址到数据库

    private static final String SET_STUDYSECTION = "homework/Login-setStuSection";//设置学段

    /**
     * Read by getAliyunUpFileSignUrl_New, the only getter that refers to this path.
     */
    private static final String ALIYUN_UPLOAD_FILE_NEW = "HomeWork/hometwo-getAliYunInfoMany";//文件上传阿里云前先到服务器获取签名的策略（多文件上传）


    private static final String GET_RANKING_URL = "homework/StudentHome-superStudyList";//获取排行榜

    private static final String GET_MCVLIST_URL = "forum/lessonhome-getLessonList";//获取微视频总列表，为统一接口，放到forum模块

    private static final String GET_TEACHER_RECOMMEND_LIST = "forum/myteacherhome-getteacherlist";//获取老师推荐

    private static final String GET_PRODUCT_URL = "/forum/producthome-getproducts";//获取套餐

    private static final String GET_SENDME_URL = "forum/LessonHome-getSendMyLesson";//获取我推荐的

    private static final String TEA_IS_CARE = "forum/myteacherhome-IsCare";//是否第一次关注老师

    private static final String SAVE_STUDY_STATU = "forum/lessonhome-setStudyStatus";//设置学习中，插入一条学习记录

    private static final String GET_COMMENTS_URL = "forum/lessonhome-getlessoncomments";//获取点评，批改,作业接口

    private static final String SAVE_COMMENTS_URL = "forum/lessonhome-addComments";//添加点评，批改,作业接口

    private static final String GET_TEA_HOMELIST_URL = "forum/workhome-getWorkList";//老师发的作业列表

    /**
     * Leading slash, so the joined address keeps two slashes whenever the base ends in one.
     */
    private static final String DEL_COMMENT_URL = "/forum/LessonHome-delComments";//删除默认发送老师的评论

    private static final String GET_NEWMCVCOUNT_URL = "/forum/LessonHome-getUnLookLessonCount";//获取未读老师评论微视频本班学生

    private static final String SET_CHANGEPASSWORD = "forum/UserHome-editPassWord";//修改密码

    private static final String GET_BILLDATA_URL = "forum/OrderHome-getOrderList";//获取账单

    /**
     * The achieve-module paths are mixed: this one and GET_SUJECTREPORT start with "/", while the
     * detail, level, origin and comment paths do not.
     */
    private static final String GET_EXAMREPORT = "/achieve/examhome-getExamListByUser";//获取考试列表

    private static final String GET_SUJECTREPORT="/achieve/examhome-getScoretrend";//获取单科走势

    private static final String GET_EXAMREPORT_SCORE_DETAIL="achieve/examhome-getexamreportbyuser";//获取考试总报告

    private static final String GET_EXAMSCORE_LEVEL="achieve/examhome-getScoreLevel";//获取能力报表

    private static final String GET_EXAMORIGIN_SCORE="achieve/examhome-getOriginScore";//获取原始成绩

    private static final String GET_EXAMTEA_COMMENTS="achieve/examhome-getComments";//获取老师评语

    private static final String GET_RETRIEVEPASSWORD="/forum/userhome-forgetPassword";//获取忘记密码

    private static final String GET_CHATLIST="forum/FSNoticeHome-getStudentDialogList";//获取聊天列表

    private static final String GET_MCVCOUNT="forum/lessonhome-getTeacherLessonCount";//获取视频数量

    /**
     * Has no leading slash, unlike the other "/HomeWork/WrongBooksHome" paths below it, so its
     * join with the base differs from theirs.
     */
    private static final String GETERRORBOOKSUBJECT="HomeWork/WrongBooksHome-getSubjectCount";//获取科目年级

    private static final String GETERRORBOOKFILE="/HomeWork/WrongBooksHome-getFolderList";//错题本错题夹列表

    private static final String SETERRORBOOKADDFILE="/HomeWork/WrongBooksHome-addFolder";//添加错题夹

    /**
     * Shared by two getters, setUpdateErrorBook and editErrorBook, which therefore always return
     * the same address.
     */
    private static final String SETUPDATEERRORBOOK="/HomeWork/WrongBooksHome-editQuestion";//题目编辑保存

    /**
     * Shared by setAddErrorBook and addErrorBook; changing this string changes both getters at
     * once.
     */
    private static final String SETADDERRORBOOK="/HomeWork/WrongBooksHome-addQuestion";//题目添加保存

    /**
     * Read only by setDelErrorBook; getDeleteErrorBookUrl uses GET_DELETE_ERRORBOOK instead.
     */
    private static final String SETDELERRORBOOK="/HomeWork/WrongBooksHome-delWrongQuestion";//删除错题

    private static final String GETCHATRECORD="forum/FSNoticeHome-getMessageByUser";//聊天记录

    private static final String SENDCHATMESSAGE="forum/FSNoticeHome-sendMessage";//发送选中的消息

    private static final String GETGRAMMARLIST="/forum/dochome-getDoc";//语法列表接口

    private static final String GRAMMARTITLE="/forum/dochome-getdoccates";//语法标题

    private static final String GET_GRADE="forum/dochome-getgrades";//语法年级列表

    private static final String GET_TAGS="forum/lessonHome-getLessonTags";//获取搜索栏标签

    private static final String GET_SCREENALL="forum/LessonHome-getLessonInfos";//筛选列表

    private static final String GET_SUBJECT="forum/dochome-getBanks";//科目

    private static final String SETPRAISERE="forum/dochome-praiserecord";//点赞

    private static final String GETUNREAD="forum/lessonhome-getUnLookMyLessonCount";//未读消息

    private static final String SETLIVE="forum/lessonhome-priseLesson";//喜欢

    private static final String SETCOLLECT="forum/lessonhome-collectionLesson";//收藏

    private static final String SETREADRECORD="forum/dochome-readrecord";//文档阅读

    private static final String SETDOWNLOADRECORD="forum/dochome-downloadrecord";//文档下载

    private static final String SETCOLLECTLIST="forum/lessonhome-getCollectionLesson";//收藏列表

    private static final String GETNOTICELIST="forum/FSNoticeHome-getNoticeListByStudent";//通知列表

    private static final String GETNOTICEREPLY="forum/FSNoticeHome-getNoticeReMessage";//通知回复列表

    private static final String SENDNOTICEREPLY="forum/FSNoticeHome-reNotice";//通知回复

    private static final String GETNEWMESSAGE="forum/FSNoticeHome-getUnreadMNcount";//是否有新消息和新通知

    private static final String SETMCVDOWMCOUNT="forum/LessonHome-addSmalLessonDownLoadCount";//私有微视频下载

    private static final String SETARCHIVE="homework/studenthome-workToOver";//作业完成

    private static final String GETDELERRORBOOKFILE="/HomeWork/WrongBooksHome-deleteFolder";//删除错题本文件夹

    private static final String SETERRORBOOKINTERACTIONFILE="/HomeWork/WrongBooksHome-changeOrder";//错题本文件夹交换

    private static final String GETSTUDENTCHECKLIST="/HomeWork/Correct-getWorkListbyStudentCorrect";//学生订正列表

    private static final String GETCHECKSTUDENTLIST="/HomeWork/Correct-getStuHomeWorklistsByLeader";//订正学生列表

    private static final String GETERRORBOOKCOLLECTION="/HomeWork/WrongBooksHome-getWrongBooksList";//错题本list列表

    private static final String GETERRORBOOKCOLLECTIONTASK="/HomeWork/WrongBooksHome-getWorkList";//错题本错题列表

    /**
     * Read by getErrorBookFileNum; the path names the default-folder action, not a count.
     */
    private static final String GETERRORBOOKFILENUM="/HomeWork/WrongBooksHome-defaultFolder";//文件夹是否有默认文件夹

    /**
     * Read by getErrorBookUpdateFile, whose "get" prefix does not match the edit action named in
     * the path.
     */
    private static final String GETERRORBOOKUPDATEFILE="/HomeWork/WrongBooksHome-editFolder";//更新文件夹名字





    /**
     * The base address is read on every call and is never cached: the "baseurl" setting that
     * SetBaseUrlDialog writes, else the string resource base_url. The base is joined to each path
     * with no separator added or removed.
     */
    public static String getBaseUrl() {
        // The fully qualified name is needed because the simple name UrlFactory here resolves to
        // this class. An unqualified call would call this same method again without end.
        return com.iflytek.commonlibrary.director.UrlFactory.getBaseUrl();
    }

    public static String getLoginUrl() {
        return getBaseUrl() + LOGIN_URL;
    }

    public static String getHomeWorkListUrl() {
        return getBaseUrl() + GET_HOMEWORKLIST;
    }

    public static String getSaveSubmitUrl() {
        return getBaseUrl() + GET_SUBMIT;
    }

    public static String getCurrentSortUrl() {
        return getBaseUrl() + GET_REPORTNUM;
    }

    public static String getUndoCountUrl() {
        return getBaseUrl() + GET_UNDOCOUNT;
    }

    public static String getDeleteSourceUrl() {
        return getBaseUrl() + GET_DELETE;
    }

    public static String getAddErrorBookUrl() {
        return getBaseUrl() + GET_ADDWRONGBOOK;
    }

    public static String getAddSaveErrorBookUrl() {
        return getBaseUrl() + GET_ADDSAVEERRORBOOKURL;
    }

    public static String getErrorBookUrl() {
        return getBaseUrl() + GET_WRONGBOOK;
    }

    public static String getErrorBookDetailUrl() {
        return getBaseUrl() + GET_WRONGBOOKDETAIL;
    }

    public static String getHomeworkInfolUrl() {
        return getBaseUrl() + GET_HOMEWORK;
    }

    public static String getSetStudySectionUrl() {
        return getBaseUrl() + SET_STUDYSECTION;
    }

    public static String getDeleteErrorBookPicUrl() {
        return getBaseUrl() + GET_DELETE_ERRORBOOK_PIC;
    }

    public static String getEditErrorBookUrl() {
        return getBaseUrl() + GET_EDIT_ERRORBOOK;
    }

    /**
     * Reads GET_PHOTO, the fetch path, while getSaveHeadUrl below reads GET_SAVEPHOTO.
     */
    public static String getHeadUrl() {
        return getBaseUrl() + GET_PHOTO;
    }

    public static String getSaveHeadUrl() {
        return getBaseUrl() + GET_SAVEPHOTO;
    }

    public static String getDeleteErrorBookUrl() {
        return getBaseUrl() + GET_DELETE_ERRORBOOK;
    }

    public static String getSaveAudioPathUrl() {
        return getBaseUrl() + SAVE_ALIAUPATH_URL;
    }

    public static String getSaveAliPicPathUrl() {
        return getBaseUrl() + SAVE_ALIPICPATH_URL;
    }

    public static String getSavePathUrl() {
        return getBaseUrl() + SAVE_URL;
    }

    public static String getSubmitCorrentHwUrl() {
        return getBaseUrl() + SUBMIT_CORRECT_PIC_URL;
    }

    /**
     * The only getter for the multi-file signing path; it returns the address only and does no
     * signing itself.
     */
    public static String getAliyunUpFileSignUrl_New() {
        return getBaseUrl() + ALIYUN_UPLOAD_FILE_NEW;
    }

    public static String getRankingUrl() {
        return getBaseUrl() + GET_RANKING_URL;
    }

    public static String getMcvListUrl() {
        return getBaseUrl() + GET_MCVLIST_URL;
    }

    public static String getTeaRecommendListUrl() {
        return getBaseUrl() + GET_TEACHER_RECOMMEND_LIST;
    }

    public static String getSendMeUrl() {
        return getBaseUrl() + GET_SENDME_URL;
    }

    public static String getTeaIsCareUrl() {
        return getBaseUrl() + TEA_IS_CARE;
    }

    /**
     * Returns the address only; despite the verb-style name, calling this saves no study status.
     */
    public static String saveStudyStatus() {
        return getBaseUrl() + SAVE_STUDY_STATU;
    }

    /**
     * Like addComment and delComment, this builds an address and sends nothing.
     */
    public static String getComment() {
        return getBaseUrl() + GET_COMMENTS_URL;
    }

    public static String addComment() {
        return getBaseUrl() + SAVE_COMMENTS_URL;
    }

    public static String getTeaHomeListUrl() {
        return getBaseUrl() + GET_TEA_HOMELIST_URL;
    }

    /**
     * DEL_COMMENT_URL starts with a slash, so this result differs in form from the comment getters
     * above.
     */
    public static String delComment() {
        return getBaseUrl() + DEL_COMMENT_URL;
    }

    public static String getNewMcvcount() {
        return getBaseUrl() + GET_NEWMCVCOUNT_URL;
    }

    /**
     * Returns the password-change address; no password is handled in this class.
     */
    public static String setChangePassword() {
        return getBaseUrl() + SET_CHANGEPASSWORD;
    }
    //获取签名
    public static String getSignUrl() {
        // The path is a literal rather than a named constant, so editing it means changing this
        // line directly.
        return getBaseUrl() + "student/kjpay-recharge";
    }
    public static String getBillData() {
        return getBaseUrl() + GET_BILLDATA_URL;
    }
    public static String getProduct() {
        // GET_PRODUCT_URL is declared far above, among the forum paths, and begins with "/".
        return getBaseUrl() + GET_PRODUCT_URL;
    }
    //获取考试列表
    public static String getExamReport() {
        return getBaseUrl() + GET_EXAMREPORT;
    }
    //获取单科走势
    public static String getSubjectReport(){
        return getBaseUrl() + GET_SUJECTREPORT;
    }
    //获取考试详情
    public static String getExamScoreDetail(){
        return getBaseUrl() + GET_EXAMREPORT_SCORE_DETAIL;
    }
    //获取成绩等级
    public static String getExamScoreLevel(){
        return getBaseUrl() + GET_EXAMSCORE_LEVEL;
    }
    //获取原始成绩
    public static String getExamOrginScore(){
        return getBaseUrl() + GET_EXAMORIGIN_SCORE;
    }
    //获取老师评语
    public static String getExamTeaComments(){
        return getBaseUrl() + GET_EXAMTEA_COMMENTS;
    }
    //获取忘记密码
    public static String getRetrievePassword(){
        // GET_RETRIEVEPASSWORD begins with a slash, unlike SET_CHANGEPASSWORD used by
        // setChangePassword.
        return getBaseUrl() + GET_RETRIEVEPASSWORD;
    }
    //获取聊天列表
    public static String getChatList(){
        return getBaseUrl() + GET_CHATLIST;
    }
    //上传私有微视频
    public static String getUploadMvcTokensUrl(){
        // Also a literal path, the only one in the "lesson" module, and it begins with a slash.
        return getBaseUrl() + "/lesson/home-getMLessonTokens";
    }
    //获取所有聊天记录
    public static String getChatRecord(){
        return getBaseUrl() + GETCHATRECORD;
    }
    //发送聊天消息
    public static String sendChatMessage(){
        return getBaseUrl() + SENDCHATMESSAGE;
    }
    //获取通知列表
    public static String getNoticeList(){
        return getBaseUrl() + GETNOTICELIST;
    }
    //获取通知回复
    public static String getNoticeReply(){
        return getBaseUrl() + GETNOTICEREPLY;
    }
    //通知回复接口
    public static String sendNoticeReply(){
        return getBaseUrl() + SENDNOTICEREPLY;
    }
    //是否有新消息和新通知
    public static String getNewMessage(){
        // Each poll builds a fresh string from the current base; no cached address is reused.
        return getBaseUrl() + GETNEWMESSAGE;
    }
    //语法取头部标题
    public static String getGrammarTitle(){
        return getBaseUrl() + GRAMMARTITLE;
    }
    //语法获取年级
    public static String getGetGrade(){
        return getBaseUrl() + GET_GRADE;
    }
    //获取筛选列表
    public static String getScreenAll(){
        return getBaseUrl() + GET_SCREENALL;
    }
    //获取科目列表
    public static String getSubject(){
        return getBaseUrl() + GET_SUBJECT;
    }
    //获取标签列表
    public static String getTags(){
        return getBaseUrl() + GET_TAGS;
    }
    //语法列表
    public static String getGrammarList(){
        // GETGRAMMARLIST and GRAMMARTITLE begin with "/", while GET_GRADE and the other dochome
        // paths do not.
        return getBaseUrl() + GETGRAMMARLIST;
    }
    //未读消息
    public static String getUnRead(){
        return getBaseUrl() + GETUNREAD;
    }
    //语法点赞接口
    public static String setPraise(){
        return getBaseUrl() + SETPRAISERE;
    }
    //喜欢接口
    public static String setLive(){
        return getBaseUrl() + SETLIVE;
    }
    //收藏
    public static String setCollect(){
        return getBaseUrl() + SETCOLLECT;
    }
    //获取收藏列表
    public static String setCollectList(){
        // Despite the "set" prefix, this returns the address that fetches the collection list, as
        // SETCOLLECTLIST names getCollectionLesson.
        return getBaseUrl() + SETCOLLECTLIST;
    }
    //语法阅读接口
    public static String setReadRecord(){
        return getBaseUrl() + SETREADRECORD;
    }
    //语法下载接口
    public static String setDownLoadRecord(){
        return getBaseUrl() + SETDOWNLOADRECORD;
    }
    //获取视频数量
    public static String getTeacherMcvCount(){
        return getBaseUrl() + GET_MCVCOUNT;
    }
    //私有微视频下载次数提交
    public static String setMcvDownCount(){
        return getBaseUrl() + SETMCVDOWMCOUNT;
    }
    //提交作业完成
    public static String setArchive(){
        // Returns the workToOver address; the name setArchive does not itself mark any work
        // finished.
        return getBaseUrl() + SETARCHIVE;
    }
    //获取科目年级
    public static String getErrorBookSubject(){
        // Reads the one WrongBooksHome path without a leading slash.
        return getBaseUrl() + GETERRORBOOKSUBJECT;
    }
    //错题本错题夹列表
    public static String getErrorBookFile(){
        return getBaseUrl() + GETERRORBOOKFILE;
    }
    //添加错题夹
    public static String setErrorBookAddFile(){
        return getBaseUrl() + SETERRORBOOKADDFILE;
    }
    //文件夹是否有默认文件夹
    public static String getErrorBookFileNum(){
        return getBaseUrl() + GETERRORBOOKFILENUM;
    }
    //更新文件夹(名字)
    public static String getErrorBookUpdateFile(){
        // A "get" name for the editFolder action; callers wanting the rename address use this
        // method.
        return getBaseUrl() + GETERRORBOOKUPDATEFILE;
    }
    //文件夹交换
    public static String setErrorBookInteractionFile(){
        // Points at the changeOrder action, which the constant's name calls an exchange of
        // folders.
        return getBaseUrl() + SETERRORBOOKINTERACTIONFILE;
    }
    //题目添加保存
    public static String setAddErrorBook(){
        // Returns the same string as addErrorBook, since both read SETADDERRORBOOK.
        return getBaseUrl() + SETADDERRORBOOK;
    }
    //题目编辑保存
    public static String setUpdateErrorBook(){
        return getBaseUrl() + SETUPDATEERRORBOOK;
    }
    //删除错题
    public static String setDelErrorBook(){
        // Same action name as getDeleteErrorBookUrl but a different module prefix and slash, so
        // the two addresses are not equal strings.
        return getBaseUrl() + SETDELERRORBOOK;
    }
    //错题本列表
    public static String getErrorBookCollection(){
        return getBaseUrl() + GETERRORBOOKCOLLECTION;
    }
    //错题本作业列表
    public static String getErrorBookCollectionTask(){
        return getBaseUrl() + GETERRORBOOKCOLLECTIONTASK;
    }
    //删除文件夹
    public static String getDelErrorBookFile(){
        // Reads GETDELERRORBOOKFILE, whose path names deleteFolder.
        return getBaseUrl() + GETDELERRORBOOKFILE;
    }
    //题目添加保存
    public static String addErrorBook(){
        // Duplicate of setAddErrorBook; both stay in step only while they share the constant.
        return getBaseUrl() + SETADDERRORBOOK;
    }
    //编辑保存(选题编辑)
    public static String editErrorBook(){
        // Duplicate of setUpdateErrorBook through SETUPDATEERRORBOOK.
        return getBaseUrl() + SETUPDATEERRORBOOK;
    }
    //学生订正列表
    public static String getStudentCheckList(){
        // The two Correct-module getters read different paths: this one reads the student's own
        // list, and the next reads the list fetched by a leader.
        return getBaseUrl() + GETSTUDENTCHECKLIST;
    }
    //订正学生列表
    public static String getCheckStudentList(){
        // Like every getter here, it returns a new concatenated string on each call and does
        // nothing else.
        return getBaseUrl() + GETCHECKSTUDENTLIST;
    }

}
