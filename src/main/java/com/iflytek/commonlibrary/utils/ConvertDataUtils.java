package com.iflytek.commonlibrary.utils;

/**
 * Short forms of names for narrow labels.
 */
public class ConvertDataUtils {

    private static final String[] STAGES = {"小学", "初中", "高中"};

    /** A subject bank's name without its school stage, e.g. "初中数学" gives "数学". */
    public static String cutBankName(String bankName) {
        if (bankName == null) {
            return "";
        }
        for (String stage : STAGES) {
            if (bankName.startsWith(stage) && bankName.length() > stage.length()) {
                return bankName.substring(stage.length());
            }
        }
        return bankName;
    }
}
