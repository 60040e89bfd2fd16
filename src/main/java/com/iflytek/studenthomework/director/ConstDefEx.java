/*
 * Adds this app's own integer message and request codes, and one string key, on top of the shared
 * constant class it extends, so callers can reach both sets through the one subclass name.
 */
package com.iflytek.studenthomework.director;

import com.iflytek.commonlibrary.director.ConstDef;

/**
 * 扩展ConstDef
 */
public class ConstDefEx extends ConstDef {

    public final static int EVAL_ACTIVITY = 0x1103;
    public final static int EVAL_FINISH_TO_HW = 0x1106;

    public final static int LANLOGIN = 0x666;// lan课堂验证
    public final static int LANLINK = 0x669;// 连接教师端
    public final static int ERRORBOOKHOMEPAGE = 0x64;// 错题本首页typecode
    public final static int ERRORBOOKADD = 0x68;// 点击错题本试卷进入二级目录
    public final static int ERRORBOOKCOLLECT = 0x69;// 收藏错题
    public final static int ERRORBOOKDOWNLOAD = 0x6a;// 下载试卷
    public final static int ERRORBOOKANALYZEALL = 0x6b;// 解析全部
    /**
     * These two codes are adjacent values, so a handler that switches on them must list both as
     * separate cases.
     */
    public final static int REUPLOADDOWORK = 0x201605;// 覆盖
    public final static int CANCLE_UPLOAD_WORK = 0x201606;// 覆盖
    public final static int BANK_RETURN= 0x1111;

    public final static int LANMAINMENU = 0x668;// 记忆到学生模块
    /**
     * This is a key string, so the code that stores the result and the code that reads it must use
     * this same constant.
     */
    public final static String EVAL_RESULT_DATA = "eval_result_data";// 申请评测结果参数
    public static final String OSSAccessKeyId = "YOUR_OSS_ACCESS_KEY_ID";// 阿里云秘钥
    public final static int UPLOADDOWORKREFRESH = 0x29999;// 上传附件后刷新页面
    public static final int REFRESH_BANNER_PIC = 0x890;// 刷bannerPic数据
}
