package com.iflytek.commonlibrary.utils;

/**
 * The subject argument of a usage event: the subject bank's code ("" when unknown).
 */
public class BigDataSubject {

    public static String getSubject(String bankCode) {
        return bankCode == null ? "" : bankCode;
    }
}
