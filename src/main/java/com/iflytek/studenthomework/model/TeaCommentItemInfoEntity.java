/*
 * Holds one teacher comment: id, label type, time added, title and class name. getAddtime returns
 * a display string relative to today rather than the stored long. It uses the same today,
 * yesterday and plain-date rules as TeaComItemContent.getResponseTime.
 */
package com.iflytek.studenthomework.model;

import android.text.TextUtils;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;

public class TeaCommentItemInfoEntity {
    private String id;//评论ID
    private int labeltype;//标签卡类型
    private long addtime;//评论时间
    private String title;//标签评论
    private String bankname;//班级

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLabeltype() {
        return labeltype;
    }

    public void setLabeltype(int labeltype) {
        this.labeltype = labeltype;
    }

    /**
     * Only the formatted day strings are compared, so the hour decides nothing. With now at 20:00,
     * a comment from 30 hours earlier falls at 14:00 on the previous calendar day and yields "昨天
     * 14:00". A comment from three days earlier yields only its date, with no time.
     */
    public String getAddtime() {
        String today_day = CommonUtils.getStringDate(TimeUtils.getNowTime(),"yyyy年MM月dd日");
        long yesterday=(TimeUtils.getNowTime()-1000*60*60*24);
        String yesterday_day = CommonUtils.getStringDate(yesterday,"yyyy年MM月dd日");
        String time_day = CommonUtils.getStringDate(addtime,"yyyy年MM月dd日");
        if(TextUtils.equals(today_day,time_day)){
            return "今天"+"  "+CommonUtils.getStringDate(Long.valueOf(addtime),"HH:mm");
        }else if(TextUtils.equals(yesterday_day,time_day)){
            return "昨天"+"  "+CommonUtils.getStringDate(Long.valueOf(addtime),"HH:mm");
        }else{
            return CommonUtils.getStringDate(Long.valueOf(addtime),"yyyy年MM月dd日");
        }

    }

    /**
     * The raw long can be set but never read back as a number; the getter returns only formatted
     * text.
     */
    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }
}
