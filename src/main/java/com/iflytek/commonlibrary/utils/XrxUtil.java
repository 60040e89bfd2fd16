package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.elpmobile.utils.NetworkUtils;

import java.util.regex.Pattern;

/**
 * Small helpers of the account screens: network state, keyboard, mobile number check.
 */
public class XrxUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isNetOn() {
        return NetworkUtils.isnetWorkAvilable();
    }

    /** Hides the soft keyboard of the window that holds the view. */
    public static void hideKeyboardLayout(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
