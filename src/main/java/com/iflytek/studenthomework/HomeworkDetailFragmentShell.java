package com.iflytek.studenthomework;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

/**
 * The homework detail screen. The camera and answer code only test for it (instanceof) to pick
 * the picture flow of the homework screens; nothing in this app starts it.
 */
public class HomeworkDetailFragmentShell extends FragmentBaseShellEx {
}
