/*
 * Activity that shows another student's homework in a web view. onCreate reads "shwid" and
 * "stuname" from the launching intent before init runs, because init uses both. init sets the
 * title to the name plus "的作业", gives the web view and shwid to a WebAdapter, and only then loads
 * the bundled HTML page. The on-screen back button only finishes the activity, while the hardware
 * back key also destroys the web view.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.WebAdapter;

public class WebViewTest extends BaseShell{

	protected WebAdapter mAdapter = null;
	protected WebViewEx mWebView;
	private String mShwid;
	private String mStuName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharewebview);
		Intent intent = getIntent();
		mShwid = intent.getStringExtra("shwid");
		mStuName = intent.getStringExtra("stuname");
		init();
	}

	private void init() {
		// The finish control in the shared layout is hidden, so back is the only exit on the title
		// bar.
		findViewById(R.id.finish).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.center_title);
		// If the "stuname" extra is absent, string concatenation produces "null的作业".
		tv.setText(mStuName+"的作业");
		mWebView = (WebViewEx)findViewById(R.id.web_contain);
		// The adapter prepares the web view with the shwid before loadUrl, so the page loads into
		// an already configured view.
		mAdapter = new WebAdapter(this,mShwid,null);
		mAdapter.initView(mWebView);
		mWebView.loadUrl("file:///android_asset/web/html/student/otherpaper.html");		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// For the back key the web view is destroyed before finish, and the event still
			// reaches super.onKeyDown. Other keys go straight to super.
			mWebView.destroy();
			finish();
			break;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
}
