/*
 * Web fragment that loads the studentlist.html page bundled in the app's assets.
 */
package com.iflytek.studenthomework.webviewfragment;

public class NationFragment extends CommonWebViewFragment {

    @Override
    public void setUrl() {
        mUrl = "file:///android_asset/web/html/student/studentlist.html";
    }
}
