/*
 * Builds full request URLs for the study-center screens by appending a fixed path to the base
 * address from UrlFactory.getBaseUrl. Every method is static, takes no arguments and calls
 * getBaseUrl afresh on each call, so the result follows whatever base the parent reports at that
 * moment. Some methods read their path from a private constant and others spell it inline; both
 * are joined by plain string concatenation.
 */
package com.iflytek.common;

import com.iflytek.commonlibrary.director.UrlFactory;

public class UrlFactoryEx extends UrlFactory
{
    private static final String ADDVIEWCOUNT = "forum/lessonhome-addViewCount";

    /**
     * This path and GET_MCV_PAY_RESULT begin with a slash while most paths do not. Concatenation
     * adds no separator handling, so the joined URL is exactly getBaseUrl's result followed by
     * this text.
     */
    private static final String GETBUGHTLECTURES = "/learn/Lecture-GetBoughtLectures";

    private static final String GET_MCVLIST_URL = "forum/lessonhome-getLessonList";

    private static final String GET_MCV_PAY_RESULT = "/learn/LectureBuy-getPayStatus";

    private static final String GET_SENDME_URL = "forum/LessonHome-getSendMyLesson";

    private static final String NEWSETCOLLECTLIST = "jcservice/lesson/listStuLessonCollect";

    private static final String SAVE_STUDY_STATU = "forum/lessonhome-setStudyStatus";

    private static final String SETCOLLECT = "forum/lessonhome-collectionLesson";

    private static final String SETCOLLECTLIST = "forum/lessonhome-getCollectionLesson";

    private static final String SETLIVE = "forum/lessonhome-priseLesson";

    private static final String SETMCVDOWMCOUNT = "forum/LessonHome-addSmalLessonDownLoadCount";

    /**
     * 名师讲堂-》获取banner
     *
     * @return String
     */
    public static String getBannerInfo()
    {
        // The banner, filter, search and teacher-detail methods that follow all target the
        // learn/Lecture service.
        return getBaseUrl() + "learn/Lecture-GetBannerInfo";
    }

    /**************************
     * 筛选条件
     ***********************************/
    /**
     * 年级list
     */
    public static String GetGradeList()
    {
        return getBaseUrl() + "learn/Lecture-GetGradeList";
    }

    /**
     * 科目list
     */
    public static String GetSubjectList()
    {
        return getBaseUrl() + "learn/Lecture-GetSubjectList";
    }

    /***************************
     * 教师列表搜索
     *******************************/
    /**
     * 按条件搜索教师
     *
     * @return
     */
    public static String SearchTeacherByParams()
    {
        // Teacher search comes in two endpoints, one taking structured filter parameters and one
        // taking a keyword; the lecture search pair below splits the same way.
        return getBaseUrl() + "learn/Lecture-SearchTeacherByParams";
    }

    /**
     * 按关键字搜索教师
     *
     * @return
     */
    public static String SearchTeacherByKeyWord()
    {
        return getBaseUrl() + "learn/Lecture-SearchTeacherByKeyWord";
    }

    /***************************
     * 课程列表搜索
     *******************************/
    public static String SearchLectureByParams()
    {
        return getBaseUrl() + "learn/Lecture-SearchLectureByParams";
    }

    public static String SearchLectureByKeyWord()
    {
        return getBaseUrl() + "learn/Lecture-SearchLectureByKeyWord";
    }

    /***************************
     * 教师详情 课程列表
     *******************************/
    public static String GetTeaLectures()
    {
        return getBaseUrl() + "learn/Lecture-GetTeaLectures";
    }

    /***************************
     * 教师详情 评论列表
     *******************************/
    public static String GetTeaComments()
    {
        return getBaseUrl() + "learn/Lecture-GetTeaComments";
    }

    /***************************
     * 发表评论
     *******************************/
    public static String AddComment()
    {
        return getBaseUrl() + "learn/Lecture-AddComment";
    }

    /**
     * 获取发给我的微课列表
     *
     * @return
     */
    public static String getSendMeUrl()
    {
        // Returns the same path as the GET_SENDME_URL constant, written inline instead of read
        // from it.
        return getBaseUrl() + "forum/LessonHome-getSendMyLesson";
    }

    /**
     * 获取收藏列表
     *
     * @return
     */
    public static String setCollectList()
    {
        // Despite the set prefix this only returns a URL. setNewCollectList returns the jcservice
        // collect-list path, which holds the same value as the NEWSETCOLLECTLIST constant.
        return getBaseUrl() + "forum/lessonhome-getCollectionLesson";
    }

    /**
     * 上面url的新接口
     *
     * @return
     */
    public static String setNewCollectList()
    {
        return getBaseUrl() + "jcservice/lesson/listStuLessonCollect";
    }

    /**
     * 获取微课列表
     *
     * @return
     */

    public static String getMcvListUrl()
    {
        return getBaseUrl() + "forum/lessonhome-getLessonList";
    }

    /**
     * 设置是否学习过
     *
     * @return
     */

    public static String saveStudyStatus()
    {
        return getBaseUrl() + "forum/lessonhome-setStudyStatus";
    }

    /**
     * 获取购买状态
     *
     * @return
     */
    public static String getMcvPayResUrl()
    {
        // One of the methods that read a constant, so changing GET_MCV_PAY_RESULT changes this
        // URL.
        return getBaseUrl() + GET_MCV_PAY_RESULT;
    }

    /**
     * 设置是否收藏
     *
     * @return
     */
    public static String setCollect()
    {
        return getBaseUrl() + "forum/lessonhome-collectionLesson";
    }

    /**
     * 设置视频点赞
     *
     * @return
     */
    public static String setLive()
    {
        return getBaseUrl() + "forum/lessonhome-priseLesson";
    }

    /**
     * 设置微课视频下载量
     *
     * @return
     */
    public static String setMcvDownCount()
    {
        // Reads SETMCVDOWMCOUNT; mcvLessonDownloadRecord further down returns a separate jcservice
        // download path.
        return getBaseUrl() + SETMCVDOWMCOUNT;
    }

    /**
     * 名师讲堂-》已购课程列表
     *
     * @return String
     */
    public static String getBoughtLectures()
    {
        return getBaseUrl() + GETBUGHTLECTURES;
    }

    /**
     * 添加点击量
     *
     * @return
     */
    public static String addViewCount()
    {
        return getBaseUrl() + ADDVIEWCOUNT;
    }

    /**
     * 学科
     *
     * @return
     */
    public static String getSubject()
    {
        // The subject list here comes from the Netease/NEUser path, which differs from the
        // learn/Lecture-GetSubjectList path returned by GetSubjectList.
        return getBaseUrl() + "Netease/NEUser-getBank";
    }

    /**
     * 获取微课评论列表
     *
     * @return
     */
    public static String getMcvComments()
    {
        // Listing, adding and deleting lesson comments share the jcservice/lesson prefix and
        // differ only in the last segment.
        return getBaseUrl() + "jcservice/lesson/listLessonComment";
    }

    /**
     * 发送评论
     *
     * @return
     */
    public static String sendMcvComment()
    {
        return getBaseUrl() + "jcservice/lesson/addComment";
    }

    /**
     * 删除微课评论
     *
     * @return
     */
    public static String deleteMcvComment()
    {
        return getBaseUrl() + "jcservice/lesson/delComment";
    }

    /**
     * 学生的班级会话、收藏列表
     *
     * @return
     */
    public static String listStuLessonClass()
    {
        return getBaseUrl() + "jcservice/lesson/listStuLessonClass";
    }

    /**
     * 学生个人会话列表
     *
     * @return
     */

    public static String listStuLessonAltMy()
    {
        return getBaseUrl() + "jcservice/lesson/listStuLessonAltMy";
    }

    /**
     * 收藏微课
     *
     * @return
     */

    public static String collectToMyLesson()
    {
        return getBaseUrl() + "jcservice/lesson/collectToMyLesson";
    }

    /**
     * 点赞收藏
     *
     * @return
     */
    public static String praiseCollectLesson()
    {
        // Returns the same jcservice/lesson/operateLesson path as newSaveStudyStatu.
        // isCollectPraiseLesson uses the separate operateLessonInfo path.
        return getBaseUrl() + "jcservice/lesson/operateLesson";
    }

    /**
     * #判断当前登陆用户是否收藏或者点赞该课件
     *
     * @return
     */
    public static String isCollectPraiseLesson()
    {
        return getBaseUrl() + "jcservice/lesson/operateLessonInfo";
    }

    /**
     * # 查看学生积分  经验等信息
     *
     * @return
     */
    public static String getUserRank()
    {
        return getBaseUrl() + "jcservice/User/getExpAndHonorInfo";
    }


    /*
     * #添加错题
     *
     * @return
     */
    public static String addWrongQue()
    {
        // The add, review-time, edit, detail and delete wrong-question methods all build on the
        // jcservice/WrongBook prefix.
        return getBaseUrl() + "jcservice/WrongBook/addWrongQue";
    }

    /**
     * #添加复习时间到错题中
     *
     * @return
     */
    public static String setReviewStatus()
    {
        return getBaseUrl() + "jcservice/WrongBook/setReviewStatus";
    }

    /**
     * #编辑错题  主要是编辑错误原因
     *
     * @return
     */
    public static String editWrongQue()
    {
        return getBaseUrl() + "jcservice/WrongBook/editWrongQue";
    }

    /**
     * #获取知识点树
     *
     * @return
     */
    public static String listCoreKnowledgeTree()
    {
        return getBaseUrl() + "jcservice/CyCore/listCoreKnowledgeTree";
    }


    /**
     * #单个错题获取
     *
     * @return
     */
    public static String getWrongQueDetail()
    {
        return getBaseUrl() + "jcservice/WrongBook/getWrongQueDetail";
    }

    /**
     * #上报微课下载记录的url
     *
     * @return
     */
    public static String mcvLessonDownloadRecord()
    {
        return getBaseUrl() + "jcservice/lesson/downloadRecord";
    }

    /**
     * # 删除全科错题本的
     *
     * @return
     */
    public static String delWrongQue()
    {
        // Unlike its sibling WrongBook paths this one begins with a slash, so it is appended to
        // the base as written.
        return getBaseUrl() + "/jcservice/WrongBook/delWrongQue";
    }


    /***************举一反三推荐******/
    public static String tuijianJINGSHANG()
    {
        // The Lesson segment is capitalised here while the other lesson paths in this class use
        // lower-case lesson.
        return getBaseUrl() + "jcservice/Lesson/tuijianJINGSHANG";
    }

    /*****************************设置点赞，收藏和得到被点赞被收藏的数量***/
    public static String newSaveStudyStatu()
    {
        // Same path as praiseCollectLesson, so both method names produce one URL.
        return getBaseUrl() + "jcservice/lesson/operateLesson";
    }

    /**********
     * 获取用户所有的学科信息
     ***************/
    public static String getListBanksByUserId()
    {
        // Returns the per-user bank list under jcservice/Common, separate from both getSubject and
        // GetSubjectList.
        return getBaseUrl() + "jcservice/Common/listBanksByUserId";
    }

}
