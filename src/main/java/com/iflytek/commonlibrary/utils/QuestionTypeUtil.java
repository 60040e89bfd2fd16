package com.iflytek.commonlibrary.utils;

/**
 * Question type codes: 1 choice, 2 judge, 3 fill-in, 6 short answer, 7 automatically marked fill-in.
 */
public class QuestionTypeUtil {

    public static boolean isChoice(int type) {
        return type == 1;
    }

    public static boolean isJudge(int type) {
        return type == 2;
    }

    public static boolean isFill(int type) {
        return type == 3;
    }

    public static boolean isSubject(int type) {
        return type == 6;
    }

    public static boolean isAutoFill(int type) {
        return type == 7;
    }
}
