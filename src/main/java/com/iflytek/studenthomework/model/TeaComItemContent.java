/*
 * Holds one page of teacher comments: page number, page size, total count, the comment entities, a
 * response time and a skip count. getResponseTime does not return the stored long but a display
 * string worked out against the current clock. Because of this, its return type differs from the
 * long taken by setResponseTime.
 */
package com.iflytek.studenthomework.model;

import android.text.TextUtils;

import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;

import java.util.List;

public class TeaComItemContent {
    private int page; //当前页号
    private int pageSize;//每页显示的条数
    private int totalCount;//总评论数
    /**
     * Null until setData is called; getData returns the stored list itself, not a copy made here.
     */
    private List<TeaCommentItemInfoEntity>  data;//动态评论列表
    private long responseTime;//响应时间
    private int skip;//需要忽略的数量

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<TeaCommentItemInfoEntity>  getData() {
        return data;
    }

    public void setData(List<TeaCommentItemInfoEntity>  data) {
        this.data = data;
    }

    /**
     * Formats now, now minus 24 hours, and responseTime as "yyyy年MM月dd日" day strings and compares
     * them. The same day as now gives "今天", two spaces and HH:mm; the same day as now minus 24
     * hours gives "昨天" plus HH:mm; anything else, future times included, gives only the date. For
     * example, with now at 10:00 and responseTime at 09:15 the same day, the result is "今天
     * 09:15".
     */
    public String getResponseTime() {
        String today_day = CommonUtils.getStringDate(TimeUtils.getNowTime(),"yyyy年MM月dd日");
        // 1000*60*60*24 is 86,400,000, well inside int range, so the product does not overflow
        // before it is subtracted from the long time.
        long yesterday=(TimeUtils.getNowTime()-1000*60*60*24);
        String yesterday_day = CommonUtils.getStringDate(yesterday,"yyyy年MM月dd日");
        String time_day = CommonUtils.getStringDate(responseTime,"yyyy年MM月dd日");
        if(TextUtils.equals(today_day,time_day)){
            return "今天"+"  "+CommonUtils.getStringDate(Long.valueOf(responseTime),"HH:mm");
        }else if(TextUtils.equals(yesterday_day,time_day)){
           return "昨天"+"  "+CommonUtils.getStringDate(Long.valueOf(responseTime),"HH:mm");
        }else{
            return CommonUtils.getStringDate(Long.valueOf(responseTime),"yyyy年MM月dd日");
        }
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}
