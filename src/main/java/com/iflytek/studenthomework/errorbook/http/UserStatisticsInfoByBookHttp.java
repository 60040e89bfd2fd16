/*
 * Requests by-textbook statistics by putting every parameter into the query string of the
 * UrlFactoryEx.userStatisticsInfoByBook() URL instead of a body map, then parses the reply into
 * UserStatisticsInfoModel. The constructor sets the bare URL, and each call replaces mUrl with the
 * full URL and starts the request.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

/**
 * 获取错题或掌题信息
 */
public class UserStatisticsInfoByBookHttp extends BaseHttp {

    public UserStatisticsInfoByBookHttp() {
        mUrl = UrlFactoryEx.userStatisticsInfoByBook();
    }

    /**
     * mRequestMethod is not set here, so the request uses whatever method BaseHttp holds. The four
     * boolean flags appear in the query as the words true or false, for example &needReason=false.
     */
    public void userStatisticsInfoByBook(String userid, int studySection, String bookcode, String bankcode, boolean needChapter,
                                         boolean needReason, boolean needDifficulty, boolean needQuesType, HttpRequestListener requestListeners) {
        // Built from the stored URL each time, so a repeated request (another textbook) does not
        // append a second query. Null strings appear as "null".
        this.mUrl = UrlFactoryEx.userStatisticsInfoByBook() + "?userid=" + userid + "&studySection=" + studySection + "&bookcode=" + bookcode +
                "&bankcode=" + bankcode + "&needChapter=" + needChapter + "&needReason=" + needReason +
                "&needDifficulty=" + needDifficulty + "&needQuesType=" + needQuesType;
        startHttpRequest(requestListeners);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, UserStatisticsInfoModel.class);
    }
}
