/*
 * Converts a non-negative int into Chinese numeral text in four-digit sections from the low end:
 * numberToChinese adds section units and zero gaps, while sectionTOChinese spells each section
 * from the tables in Tool.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

public class NumberChangeToChinese {

    public String numberToChinese(int section) {
        String chineseStr = "";
        // Zero returns a fixed string; a negative value never enters the loop and yields an empty
        // string.
        if (section == 0) {
            chineseStr = "\u96f6";
            return chineseStr;
        } else {
            chineseStr = new String();
            String unitStr = new String();
            boolean sectionZero = false;
            int unitPos = 0;
            String sectionStr = new String();

            // 每四位为一节，从低位到高位依次转换
            while (section > 0) {
                int v = section % 10000;
                if (sectionZero) {
                    chineseStr = Tool.chnNumChar[0] + chineseStr;
                }
                sectionStr = sectionTOChinese(v, sectionStr);
                if (v != 0) {
                    unitStr = Tool.chnUnitSection[unitPos];
                    sectionStr = sectionStr + unitStr;
                } else {
                    unitStr = Tool.chnUnitSection[0];
                    sectionStr = unitStr + sectionStr;
                }
                chineseStr = sectionStr + chineseStr;
                sectionStr = "";
                // A nonzero section below 1000 leaves a gap, so a zero character is prepended
                // before the next higher section. For 10005, section 5 sets the flag and section 1
                // then yields chnNumChar[1]chnUnitChar[0]chnUnitSection[1], chnNumChar[0],
                // chnNumChar[5]chnUnitChar[0]chnUnitSection[0].
                if (v < 1000 && v > 0) {
                    sectionZero = true;
                } else {
                    sectionZero = false;
                }
                section = section / 10000;
                unitPos++;
            }
        }
        return chineseStr;
    }

    public String sectionTOChinese(int v, String chineseStr) {
        String unitStr = new String();
        // Starting true means trailing zeros emit nothing and a run of inner zeros emits one zero
        // character: 1005 gives chnNumChar[1]chnUnitChar[3], one chnNumChar[0], then
        // chnNumChar[5]chnUnitChar[0].
        boolean zero = true;
        int unitPos = 0;
        while (v > 0) {
            int secPos = v % 10;
            if (secPos == 0) {
                if (!zero) {
                    zero = true;
                    chineseStr = Tool.chnNumChar[0] + chineseStr;
                }
            } else {
                zero = false;
                unitStr = Tool.chnNumChar[secPos];
                unitStr += Tool.chnUnitChar[unitPos];
                chineseStr = unitStr + chineseStr;
            }
            unitPos++;
            v = v / 10;
        }
        return chineseStr;
    }
}
