package com.iflytek.commonlibrary.courseware.other;

/**
 * The document conversion states the courseware server reports.
 */
public class CoursewareConfig {

    /** The document has been converted into page pictures. */
    public static final String CONVERTED = "2";

    public static boolean isConverted(String convertStatus) {
        return CONVERTED.equals(convertStatus);
    }
}
