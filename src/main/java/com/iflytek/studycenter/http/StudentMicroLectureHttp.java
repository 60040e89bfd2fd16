/*
 * Loads three kinds of micro-lecture lists: featured, the user's own, and the collected list. Each
 * request method sets mUrl, POST and a new body and then starts the request. The single
 * handleResponse parses every reply into ClassMicroLecturesModel. It marks the result as a
 * collection by checking which endpoint mUrl holds at parse time, so that flag follows the most
 * recent call on this instance.
 */
package com.iflytek.studycenter.http;

import android.text.TextUtils;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studycenter.model.ClassMicroLecturesModel;

import java.util.HashMap;

/**
 * 学校优课 list gsonRequest
 */
public class StudentMicroLectureHttp extends BaseHttp {
    /**
     * 精品微课
     */
    public void getListStuLessonClass(int page, int pageSize,String userId,String safeId,String key,String bankName, HttpRequestListener listener) {
        // The body key is lowercase safeid even though the parameter is named safeId.
        mUrl = UrlFactoryEx.listStuLessonClass();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("page", String.valueOf(page));
        mBodyParams.put("pageSize", String.valueOf(pageSize));
        mBodyParams.put("userId",userId);
        mBodyParams.put("safeid",safeId);
        // keyword is sent as given, while bankName below is normalized.
        mBodyParams.put("keyword",key);
        // A null bankName is sent as an empty string, so the server always gets the key.
        mBodyParams.put("bankName",bankName==null?"":bankName);
        startHttpRequest(listener);
    }

    /**
     * 我的微课
     */
    public void getListStuLessonAltMy(int page, int pageSize,String userId,String safeid,String keyWord,String bankName, HttpRequestListener listener) {
        // Same body as the featured list, sent to a different endpoint.
        mUrl = UrlFactoryEx.listStuLessonAltMy();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("page", String.valueOf(page));
        mBodyParams.put("pageSize", String.valueOf(pageSize));
        mBodyParams.put("userId",userId);
        mBodyParams.put("safeid",safeid);
        mBodyParams.put("keyword",keyWord);
        mBodyParams.put("bankName",bankName==null?"":bankName);
        startHttpRequest(listener);
    }

    /**
     * 收藏栏
     */
    public void  getListCollect(int page,int pageSize,String userId,String safeId, HttpRequestListener listener) {
        // The collected list takes only paging and user fields, with no keyword or bankName
        // filter.
        mUrl = UrlFactoryEx.setNewCollectList();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("page", String.valueOf(page));
        mBodyParams.put("pageSize", String.valueOf(pageSize));
        mBodyParams.put("userId",userId);
        mBodyParams.put("safeid",safeId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        ClassMicroLecturesModel classMicroLecturesModel =gson.fromJson(result, ClassMicroLecturesModel.class);
        // TextUtils.equals compares contents and accepts nulls. A match means getListCollect set
        // mUrl, so the result came from the collected list.
        if(TextUtils.equals(mUrl, UrlFactoryEx.setNewCollectList())){
            classMicroLecturesModel.setCollection(true);
        }else {
            // Both other list endpoints fall here, so their results are never flagged as a
            // collection.
            classMicroLecturesModel.setCollection(false);
        }
        return classMicroLecturesModel;
    }
}
