/*
 * Requests one page of a user's wrong questions for a bank and study section. The list can be
 * narrowed by textbook and chapter and split into reviewed and not-yet-reviewed questions. The URL
 * is fixed in the constructor. The reply is parsed into GetWrongQueListModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.GetWrongQueListModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class GetWrongQueListHttp extends BaseHttp {

    public GetWrongQueListHttp() {
        mUrl = UrlFactoryEx.getWrongQueList();
    }

    public void getWrongQueList(String userId,String bankCode, int studySection,  String bookCode,
                                String chapterCode,
                                boolean isMastered,
                                int page, int pagesize, HttpRequestListener httpRequestListener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("bankCode", bankCode);
        mBodyParams.put("studySection", studySection+"");
        // bookCode and chapterCode are optional: a null or empty value leaves the key out of the
        // body entirely rather than sending an empty string.
        if(!TextUtils.isEmpty(bookCode)){
            mBodyParams.put("bookCode", bookCode);
        }
        if(!TextUtils.isEmpty(chapterCode)){
            mBodyParams.put("chapterCode", chapterCode);
        }
        // true sends "hasReview" and false sends "needReview"; this key is always present.
        mBodyParams.put("listType", isMastered ? "hasReview" : "needReview");
        mBodyParams.put("page", page + "");
        // page is always sent, but pagesize only when positive. For example, 0 or -1 omits the
        // key, while 20 sends "20".
        if (pagesize > 0) {
            mBodyParams.put("pagesize", pagesize + "");
        }
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, GetWrongQueListModel.class);
    }
}
