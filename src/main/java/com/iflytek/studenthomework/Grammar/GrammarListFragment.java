/*
 * Class courseware list: supplies the grammar-list URL, its request parameters and the source tag
 * IS_FROM_CLASS to the shared list fragment. Between onCreate and onDestroy it is registered on
 * the event bus, and each SearchClassCoursewareEvent restarts loading from page 1 with the new
 * keyword.
 */
package com.iflytek.studenthomework.Grammar;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.Grammar.event.SearchClassCoursewareEvent;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

public class GrammarListFragment extends CoursewareCommonListFragment {

    public static final int IS_FROM_CLASS = 1;
    /**
     * Incremented on every call to getUrlRequest, so it counts requests made and is not a yes or
     * no flag.
     */
    public int isFirstInGrammerListFragment = 0;
    private String mSearchContent;

    public static GrammarListFragment newInstance() {
        return new GrammarListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public String getUrlRequest() {
        isFirstInGrammerListFragment++;
        return UrlFactoryEx.getGrammarList();
    }

    @Override
    public RequestParams getParamaters() {
        RequestParams params = new RequestParams();
        // The keyword is sent only when the stored search text is non-empty, so an empty search
        // requests the unfiltered list.
        if (!StringUtil.isEmpty(mSearchContent)) {
            params.put("keyword", mSearchContent);
        }
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(mCurrentPageNum));
        // bankName is sent only alongside a non-null bankCode; both fields come from the parent
        // fragment.
        if (bankCode != null) {
            params.put("bankCode", bankCode);
            params.put("bankName", bankName);
        }
        return params;
    }

    @Override
    public int coursewareFrom() {
        return IS_FROM_CLASS;
    }

    /**
     * Resets to page 1 before requesting, so the search results replace the list instead of
     * continuing from the current page.
     */
    @Subscriber
    public void onEventMainThread(SearchClassCoursewareEvent event) {
        mCurrentPageNum = 1;
        mSearchContent = event.getSearchContent();
        getRequest();
    }

}
