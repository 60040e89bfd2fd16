package com.iflytek.commonlibrary.director;

import android.content.Context;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;

/**
 * The app server's addresses. The base is the "baseurl" setting (of the app's own settings file) when it is
 * set, else R.string.base_url; it ends with "/" and the getters append their paths to it.
 */
public class UrlFactory {
    private static final String REMOVE_APP_UPDATE = "homework/StudentHome-removeAppUpdate";//清除升级提示
    private static final String SEND_FAIL_MSG = "homework/StudentHome-sendFailMsg";//上报设备及失败信息
    private static final String NEW_START_ACTIVITY = "homework/StudentHome-getStartActivity";//启动页活动图片
    private static final String SET_CHANGEPASSWORD = "forum/UserHome-editPassWord";//修改密码
    private static final String GET_REPORTNUM = "homework/StudentHome-getStatInfoForClient";//获取本月当前排名
    private static final String GET_STAT_INFO = "homework/StudentHome-getStatInfoNew";//作答统计
    private static final String SAVE_COMMENTS = "homework/Home-saveComments";//保存批阅评语
    private static final String GET_COMMENTS_LIST = "homework/Home-getCommentsList";//常用评语
    private static final String ADD_COMMENTS = "homework/Home-saveOftenComments";//添加常用评语
    private static final String GET_EXCELLENT_LIST = "homework/StudentHome-getExcellentList";//优秀作业
    private static final String VOLUME_MAIN_PAGE = "homework/volume-mainPage";//试卷作答页面
    private static final String CORRECT_INFO_LIST = "smartmark/correct-getCorrectInfoList";//智能批改历史
    private static final String IMG_TEXT = "smartmark/correct-getImgText";//识别图片文字
    private static final String TEXT_CORRECT_INFO = "smartmark/correct-getTextCorrectInfo";//批改识别的文字
    private static final String CORRECT_INFO_BY_ID = "smartmark/correct-getCorrectInfoById";//批改详情

    public static String getBaseUrl() {
        // read from the app's own settings file, where the login screen's SetBaseUrlDialog writes it, whichever
        // file IniUtils has made current since (the games switch to "learn")
        Context context = NetworkUtils.getApplicationContext();
        String baseurl = context == null ? IniUtils.getString("baseurl", "")
                : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("baseurl", "");
        if (baseurl == null || baseurl.length() == 0) {
            baseurl = context == null ? "" : context.getString(R.string.base_url);
        }
        return baseurl;
    }

    /**
     * The web server of the LAN classroom joined, http://<ip>:<webPort>/; outside a classroom the
     * app server.
     */
    public static String getLanBaseUrl() {
        ClsRoomInfo room = GlobalVariables.getLanRoomInfo();
        if (room == null) {
            return getBaseUrl();
        }
        return "http://" + room.getClsIp() + ":" + room.getWebPort() + "/";
    }

    /**
     * Where files are uploaded to (cloud storage in the real app): the "fileuploaddomain" setting,
     * else <base>oss/. A file uploaded under key is read back at <domain><key>.
     */
    public static String getFileUploadDomain() {
        String domain = IniUtils.getString("fileuploaddomain", "");
        return domain == null || domain.length() == 0 ? getBaseUrl() + "oss/" : domain;
    }

    public static String getFileCallbackDomain() {
        return getBaseUrl() + "oss/callback";
    }

    public static String getUploadTimeDomain() {
        return getBaseUrl() + "oss/time";
    }

    public static String getLoggerDomain() {
        return getBaseUrl() + "logger/";
    }

    // ---------- study centre, teachers, community ----------

    /** 1 with empty data when the school may use the study centre; any other data constrains it. */
    public static String getAreaConstrain() {
        return getBaseUrl() + "jcservice/School/getAreaConstrain";
    }

    /** Whether a module (moduleid) is open for the user; -100 when it is closed. */
    public static String checkModuleStatus() {
        return getBaseUrl() + "jcservice/SafeManage/checkModuleStatus";
    }

    /** A lecture topic's lessons (detailType 1) or related lectures (detailType 3). */
    public static String getMcvTheme() {
        return getBaseUrl() + "learn/Lecture-GetLectureDetail";
    }

    public static String GetLecComments() {
        return getBaseUrl() + "learn/Lecture-GetLecComments";
    }

    /** Creates an order and its payment sign. */
    public static String getMcvPaySignUrl() {
        return getBaseUrl() + "learn/LectureBuy-getPaySign";
    }

    /** The picture a shared micro-lecture shows when it has none of its own. */
    public static String WebShareMcvPicUrl() {
        return getBaseUrl() + "Public/images/mcvshare.png";
    }

    /** The ready-made comment tags of a module (type). */
    public static String getLabelComment() {
        return getBaseUrl() + "jcservice/Common/getLabelComment";
    }

    /** Marks a notice read by the student. */
    public static String readNotice() {
        return getBaseUrl() + "forum/FSNoticeHome-readNotice";
    }

    /** The students who have (type 0) or have not (type 1) read a notice. */
    public static String getNoticeViewList() {
        return getBaseUrl() + "forum/FSNoticeHome-getNoticeViewList";
    }

    /** The replies of a notice. */
    public static String getNoticeReplyList() {
        return getBaseUrl() + "forum/FSNoticeHome-getNoticeReMessage";
    }

    /** The students' comments on a courseware (dynamicid). */
    public static String getCoursewareComments() {
        return getBaseUrl() + "jcservice/courseware/listComment";
    }

    public static String addCoursewareComment() {
        return getBaseUrl() + "jcservice/courseware/addComment";
    }

    /** The replies of a community post (postid). */
    public static String getPostReplyList() {
        return getBaseUrl() + "forum/PostHome-getReplyList";
    }

    public static String addPostReply() {
        return getBaseUrl() + "forum/PostHome-addReply";
    }

    /** A new community post in a plate (plateid), with its pictures. */
    public static String addPost() {
        return getBaseUrl() + "forum/PostHome-addPost";
    }

    public static String getLessonStudents() {
        return getBaseUrl() + "jcservice/lesson/listLessonStudent";
    }

    public static String getTeacherInfo() {
        return getBaseUrl() + "Netease/NEUser-getTeacherInfo";
    }

    public static String getTeaLectures() {
        return getBaseUrl() + "Netease/NEUser-getTeaLectures";
    }

    public static String getTeacherComment() {
        return getBaseUrl() + "Netease/NEUser-getTeacherComment";
    }

    public static String getPostHomePageList() {
        return getBaseUrl() + "forum/PostHome-getPostHomePageList";
    }

    public static String getCoursewareDynamicData() {
        return getBaseUrl() + "jcservice/courseware/getCoursewareDynamicData";
    }

    public static String setCoursewareInfo() {
        return getBaseUrl() + "jcservice/courseware/setCoursewareInfo";
    }

    public static String removeAppUpdate() {
        return getBaseUrl() + REMOVE_APP_UPDATE;
    }

    public static String getSendFailMsg() {
        return getBaseUrl() + SEND_FAIL_MSG;
    }

    public static String getNewStartActivtiyUrl() {
        return getBaseUrl() + NEW_START_ACTIVITY;
    }

    public static String setChangePassword() {
        return getBaseUrl() + SET_CHANGEPASSWORD;
    }

    public static String getCurrentSortUrl() {
        return getBaseUrl() + GET_REPORTNUM;
    }

    public static String getGetStatInfoUrl() {
        return getBaseUrl() + GET_STAT_INFO;
    }

    public static String getSaveCommentsUrl() {
        return getBaseUrl() + SAVE_COMMENTS;
    }

    public static String getCommentListUrl() {
        return getBaseUrl() + GET_COMMENTS_LIST;
    }

    public static String getAddCommentsUrl() {
        return getBaseUrl() + ADD_COMMENTS;
    }

    public static String getExcellentList() {
        return getBaseUrl() + GET_EXCELLENT_LIST;
    }

    public static String getVolumeMainPage() {
        return getBaseUrl() + VOLUME_MAIN_PAGE;
    }

    public static String getCorrectInfoList() {
        return getBaseUrl() + CORRECT_INFO_LIST;
    }

    public static String getImgText() {
        return getBaseUrl() + IMG_TEXT;
    }

    public static String getTextCorrectInfo() {
        return getBaseUrl() + TEXT_CORRECT_INFO;
    }

    public static String getCorrectInfoById() {
        return getBaseUrl() + CORRECT_INFO_BY_ID;
    }
}
