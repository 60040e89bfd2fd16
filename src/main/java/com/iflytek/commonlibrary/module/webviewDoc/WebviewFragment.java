/*
 * Shows one web page whose address is passed in through newInstance; the address is kept in the
 * fragment arguments, so a recreated fragment loads the same page again.
 */
package com.iflytek.commonlibrary.module.webviewDoc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.views.WebViewEx;

/**
 * Shows a document material of a question (its converted page, "url") in a web view.
 */
public class WebviewFragment extends Fragment {

	public static WebviewFragment newInstance(String url) {
		WebviewFragment fragment = new WebviewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh web view is built on every onCreateView, so page state is not carried over when
		// the view is recreated.
		WebViewEx webView = new WebViewEx(getActivity());
		webView.loadUrl(getArguments().getString("url"));
		return webView;
	}
}
