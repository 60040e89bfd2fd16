/*
 * Gives the shared theme introduction fragment its teacher click, which opens
 * StudyCenterTeacherDetailShell with the inherited teacher field under the "teacher" extra.
 */
package com.iflytek.studycenter.fragment;

import android.content.Intent;

import com.iflytek.commonlibrary.studycenter.McvThemeIntroduceFragment;
import com.iflytek.studycenter.StudyCenterTeacherDetailShell;

public class McvThemeIntroduceFragmentEx extends McvThemeIntroduceFragment {

	@Override
	protected void clickforTea() {
		Intent intent = new Intent(getActivity(), StudyCenterTeacherDetailShell.class);
		intent.putExtra("teacher", teacher);
		startActivity(intent);
	}

}
