/*
 * Base fragment that hosts a WebViewEx wired through a WebAdapter and loads a page whose address
 * each subclass supplies. onCreateView inflates the layout once, keeps it, and detaches it from
 * any old parent before returning it. On its first run, onActivityCreated reads the "shwid"
 * argument, builds the adapter, calls setUrl and loads mUrl. Activity results are routed to the
 * adapter, either as an evaluation result or to its camera processor.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.WebAdapter;
import com.iflytek.studenthomework.director.ConstDefEx;

public abstract class CommonWebViewFragment extends Fragment {
    protected WebViewEx mWebView;
    protected String mUrl;
    protected WebAdapter mAdapter = null;
    private View mRootView ; //缓存Fragment view
    private String mShwid;
    private boolean mIsLoaded;

    private void initView() {
        mShwid = getArguments().getString("shwid");
        mWebView = (WebViewEx) mRootView.findViewById(R.id.web_contain);
        mAdapter = new WebAdapter(getActivity(),mShwid,null);
        mAdapter.initView(mWebView);
    }

    protected void loadurl() {
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag stops the page from being rebuilt and reloaded when the cached view is shown
        // again, so the web view keeps its current state.
        if (!mIsLoaded) {
            initView();
            setUrl();
            loadurl();
        } 
        mIsLoaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if(mRootView == null) {
            mRootView = inflater.inflate(R.layout.commonwebview, container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * Called after initView and before loadurl; an implementation must assign mUrl here, because
     * loadurl loads whatever mUrl holds at that point.
     */
    public abstract void setUrl();

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // The result code, not the request code, picks the branch; every other case, including an
        // evaluation result that arrives without data, goes to the camera processor with a
        // trailing 0.
        if (resultCode == ConstDefEx.EVAL_ACTIVITY && data != null) {
            mAdapter.finishEval(resultCode, data.getStringExtra("eval_result_data"));
        } else {
            mAdapter.getCameraProcessor().onFinish(requestCode, resultCode, data, 0);
        }
    }

}
