/*
 * Web fragment that loads the zyxq.html page bundled in the app's assets.
 */
package com.iflytek.studenthomework.webviewfragment;

public class MyAnswerFragment  extends CommonWebViewFragment {

    @Override
    public void setUrl() {
        mUrl = "file:///android_asset/web/html/student/zyxq.html";
    }

}
