/*
 * Connects an IDoWorkBy2ClientView to DoWorkBy2ClientHttp. The constructor attaches the view,
 * doWorkBy2Client starts the request, and the listener forwards the start and finish events to
 * whatever view is attached when each event arrives. Calling detachMvpView before the response
 * returns makes both callbacks skip the view.
 */
package com.iflytek.studenthomework.volume.presenter;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.common.HttpRequestListenerIml;
import com.iflytek.studenthomework.volume.http.DoWorkBy2ClientHttp;
import com.iflytek.studenthomework.volume.mvpview.IDoWorkBy2ClientView;

public class DoWorkBy2ClientPresenter extends BaseMvpPresenter<IDoWorkBy2ClientView> {
    private DoWorkBy2ClientHttp mHttp = new DoWorkBy2ClientHttp();

    public DoWorkBy2ClientPresenter(IDoWorkBy2ClientView view) {
        attachView(view);
    }

    public void doWorkBy2Client(String shwId, boolean isEncode) {
        mHttp.doWorkBy2Client(shwId, isEncode, new HttpRequestListenerIml() {
            @Override
            public void onHttpRequestFinished(String response, BaseModel baseModel) {
                // The view is looked up again at delivery time because it may have been detached
                // while the request was in flight.
                if (getView() != null) {
                    getView().onDoWorkBy2ClientFinished(response, baseModel);
                }
            }

            @Override
            public void onHttpRequestStart() {
                if (getView() != null) {
                    getView().onDoWorkBy2ClientStart();
                }
            }

            // Results delivered through this one-argument form are not passed on to the view.
            @Override
            public void onHttpRequestFinished(BaseModel baseModel) {

            }
        });
    }

    public void detachMvpView() {
        detachView();
    }
}
