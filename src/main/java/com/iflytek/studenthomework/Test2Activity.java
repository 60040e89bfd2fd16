/*
 * Bare activity that only displays the test_layout screen.
 */
package com.iflytek.studenthomework;

import android.app.Activity;
import android.os.Bundle;

public class Test2Activity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
	}

}
