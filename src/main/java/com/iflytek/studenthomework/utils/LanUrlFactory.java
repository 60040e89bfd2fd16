/*
 * Assembles server endpoint URLs from a host plus fixed paths. The host comes from the current
 * classroom info when one is set, else from a saved "baseurl" setting, else from the app's string
 * resource. Web endpoints then add the classroom's web port and the "/index.php/home" prefix,
 * while the query endpoint uses the classroom's NS port with no prefix.
 */
package com.iflytek.studenthomework.utils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.R;

public class LanUrlFactory {

    private static final String PARAM = "/index.php/home";

    // WEBSERVER
    private static final String LANLOGIN = "/home/login";
    private static final String WORKLIST = "/student/getWorks";
    private static final String DOHOMEWORK = "/student/doWorkBy2Client";
    private static final String SUBMIT = "/student/submitWork";
    private static final String GETHOMEWORKDETAILS = "/Student/getWorkDetailsByClient";
    private static final String SET_EXPLAIN = "/student/setQuestionNeedSattus";
 
    // NS 
    private static final String QRY = "/qry";
 

    private static final String UPLOADFILE = "/student/uploadFile";
    /**
     * Same path as SUBMIT, so getCommitWork and getSubmit return identical URLs.
     */
    private static final String COMMITWORK = "/student/submitWork";
    private static final String DELETEFILE = "/student/deleteFile";

    private static final String CURRENTSORTURL = "/student/getStatInfoForClient";
 

    public static String getBaseUrl() {
        String baseurl = "";

        if (GlobalVariables.getLanRoomInfo() != null) {
            ClsRoomInfo rinfo = GlobalVariables.getLanRoomInfo();
            baseurl = "http://" + rinfo.getClsIp();
        } else {
            baseurl = IniUtils.getString("baseurl", "");
        }

        // An empty result writes the resource default back to the setting, so later calls without
        // classroom info read it from there.
        if (baseurl.isEmpty()) {
            baseurl = NetworkUtils.getApplicationContext().getString(R.string.base_url);
            IniUtils.putString("baseurl", baseurl);
        }
        return baseurl;
    }

    public static String getWebBaseUrl() {
        String endurl = "";

        ClsRoomInfo rinfo = GlobalVariables.getLanRoomInfo();
        endurl = getBaseUrl() + ":" + rinfo.getWebPort() + PARAM;
        return endurl;
    }

    public static String getNsBaseUrl() {
        String endurl = "";
        ClsRoomInfo rinfo = GlobalVariables.getLanRoomInfo();
        endurl = getBaseUrl() + ":" + rinfo.getNsPort();
        return endurl;
    }

    public static String getLanLogin() {
        return getWebBaseUrl() + LANLOGIN;
    }

    public static String getWorkList() {
        return getWebBaseUrl() + WORKLIST;
    }

    public static String getDoHomework() {
        return getWebBaseUrl() + DOHOMEWORK;
    }

    public static String getCommitWork() {
        return getWebBaseUrl() + COMMITWORK;
    }

    public static String getQry() {
        return getNsBaseUrl() + QRY;
    }

    public static String getUploadFile() {
        return getWebBaseUrl() + UPLOADFILE;
    }

    public static String getSubmit() {
        return getWebBaseUrl() + SUBMIT;
    }

    public static String getDeleteFile() {
        return getWebBaseUrl() + DELETEFILE;
    }

    public static String getCurrentSortUrl() {
        return getWebBaseUrl() + CURRENTSORTURL;
    }

    public static String getHomeWorkDeails() {
        return getWebBaseUrl() + GETHOMEWORKDETAILS;
    }
 
    public static String getExplain() {
        return getWebBaseUrl() + SET_EXPLAIN;
    }
 
}
