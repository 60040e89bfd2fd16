/*
 * Gives the study centre screens their image display options by passing each request through to
 * CommonLibraryApplication, so the actual settings are kept there.
 */
package com.iflytek.common;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The image display options of the study centre screens.
 */
public class StudyCenterApplication {

    public static DisplayImageOptions getDisplayOption() {
        return CommonLibraryApplication.getDisplayOption();
    }

    public static DisplayImageOptions getCircleImageOptions() {
        return CommonLibraryApplication.getCircleImageOptions();
    }

    /** Lecture covers. */
    public static DisplayImageOptions getLectureDisplayOption() {
        // Lecture covers use a different MCV option set from getMcvDisplayOption.
        return CommonLibraryApplication.getNewMcvDisplayOptionWithoutLoading();
    }

    public static DisplayImageOptions getMcvDisplayOption() {
        return CommonLibraryApplication.getMcvDisplayOptionWithoutLoading();
    }

    /** Teacher photos, round. */
    public static DisplayImageOptions getTeacherDisplayOption() {
        // Teacher photos share the circle options that getCircleImageOptions returns.
        return CommonLibraryApplication.getCircleImageOptions();
    }
}
