/*
 * Search screen that lists micro lectures whose title matches the text the user submits.
 * activityCreated reads the "ismy" intent extra and then wires the views. Pressing the keyboard
 * search action stores the typed text, marks the list for refresh and calls the inherited
 * httpRequest. The setUrl override picks the endpoint from the "ismy" flag and always adds the
 * stored text as the "title" parameter.
 */
package com.iflytek.studycenter.mycenter;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.studycenter.R;

public class SearchFragment extends CommonLessonFragment
{
	private EditText mSearch;
	private String mSearchContent;
	private boolean mIsMy;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
	{
		// The root view is inflated only once, so the same view is reused if the fragment's view
		// is created again.
		if (mRootView == null)
		{
			mRootView = inflater.inflate(R.layout.search_mcv_main, container,
					false);
		}

		// A reused view may still be attached to its previous container, and a View with a parent
		// cannot be added to another one.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
		{
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void activityCreated()
	{
		// Defaults to false when the extra is absent, which selects the general lesson list URL in
		// setUrl.
		mIsMy = getActivity().getIntent().getBooleanExtra("ismy", false);
		initView();
	}

	@Override
	public void initView()
	{
		super.initView();
		mSearch = (EditText) findViewById(R.id.search_edt);
		findViewById(R.id.search_off).setOnClickListener(this);
		findViewById(R.id.spinner_ok).setOnClickListener(this);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					// The text is captured here so that setUrl can send it as "title" when the
					// request runs.
					mSearchContent = mSearch.getText().toString();
					isRefresh = true;
					httpRequest();
					// Returning true consumes only the search action; any other action returns
					// false so the default editor handling still applies.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.search_off)
		{
			mSearch.setText("");
		}
		else if (v.getId() == R.id.spinner_ok)
		{
			getActivity().finish();
		}
	}

	@Override
	public void setUrl()
	{
		super.setUrl();
		if (mIsMy)
		{
			mUrl = UrlFactoryEx.getSendMeUrl();
			mParams.put("school", "true");
		}
		else
		{
			mUrl = UrlFactoryEx.getMcvListUrl();
		}
		// mSearchContent is null until the first search action is submitted.
		mParams.put("title", mSearchContent);
	}

	@Override
	public View findViewById(int id)
	{
		// Returns null when called before onCreateView has inflated the root view.
		return mRootView != null ? mRootView.findViewById(id) : null;
	}
}
