/*
 * Fragment that hosts a ReportNewView inside a cached root layout; onCreateView reuses that layout
 * and detaches it from any old parent. The first onActivityCreated creates the view with the
 * "shwid" argument. Later calls instead post a delayed message to the view's handler. The public
 * methods forward load, close, activity-result and handler-unregister calls to the view, so
 * initView must have run before any of them.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.ReportNewView;

public class ReportNewFragment extends Fragment {
    private ReportNewView mReportNewView;
    private View mRootView; // 缓存Fragment view
    private String mShwid;
    private boolean mIsLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            initView();
        } else {
            // The message has what = 1 and carries the view's current page height plus one, so 640
            // becomes 641; it is delivered after 500 ms.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = mReportNewView.mCurrHTMLHeight + 1;
            mReportNewView.mHandler.sendMessageDelayed(msg, 500);
        }
        mIsLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.reportfragment, container,
                    false);
        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    private void initView() {
        mShwid = getArguments().getString("shwid");
        LinearLayout linearlayout = (LinearLayout) mRootView
                .findViewById(R.id.fragment_lly);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mReportNewView = new ReportNewView(getActivity(), mShwid);
        linearlayout.addView(mReportNewView, p);
    }

    public void onLoadView() {
        mReportNewView.onLoadView();
    }

    /**
     * This method overrides Fragment.onActivityResult, so results delivered to the fragment reach
     * the view.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mReportNewView.onActivityResult(requestCode, resultCode, data);
    }

    public void onCloseView() {
        mReportNewView.onCloseView();
    }
    
    public void unRegisterIHandler() {
        mReportNewView.unRegisterIHandler();
    }
}
