package com.iflytek.commonlibrary.homeworkdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.studenthomework.reportdetail.CnReportNewFragment;
import com.iflytek.studenthomework.reportdetail.EnReportNewFragment;
import com.iflytek.studenthomework.webviewfragment.ReportNewFragment2;

/**
 * Detail of a finished reading homework: the Chinese reading report for voice type 3, the free
 * talk report (total, accuracy, fluency, speed) for voice type 2, the English one (total, fluency,
 * integrity, accuracy, per word) otherwise. The voice type is the host screen's "voiceType" extra.
 */
public class HomeworkDetailVoiceFragment extends Fragment {
	/** While true the report's items do not open the excellent works. */
	public static boolean mIsLock = false;

	private static final String KEY_CONTAINER_ID = "containerId";

	private int mContainerId = View.generateViewId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID, mContainerId);
		}
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setId(mContainerId);
		return layout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CONTAINER_ID, mContainerId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null) {
			int voiceType = getActivity().getIntent().getIntExtra("voiceType", 0);
			Fragment report = voiceType == 3 ? new CnReportNewFragment() : voiceType == 2 ? new ReportNewFragment2() : new EnReportNewFragment();
			report.setArguments(getArguments());
			getChildFragmentManager().beginTransaction().replace(mContainerId, report).commit();
		}
	}
}
