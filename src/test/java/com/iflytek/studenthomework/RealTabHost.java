package com.iflytek.studenthomework;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test-only, registered for every test in robolectric.properties: lets TabHost and its TabSpec run their own
 * framework code. Robolectric's default shadows call the tab-change listener even when the current tab does not
 * change, which a device never does (login.MainFragmentShell relies on that).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
