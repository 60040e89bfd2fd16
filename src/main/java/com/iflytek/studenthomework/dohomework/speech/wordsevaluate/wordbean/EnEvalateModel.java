/*
 * Holds a titled list of English evaluation items together with a word count, as a plain data
 * holder with no logic of its own.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import java.util.ArrayList;
import java.util.List;

public class EnEvalateModel {
    private String maintitle;
    /**
     * Starts as an empty list so a default-constructed model never returns null here, but the
     * setter and the three-argument constructor store whatever reference they are given.
     */
    private List<EngEvaluateVo> vos = new ArrayList<>();
    private int wordCount;

    public EnEvalateModel() {

    }

    public EnEvalateModel(String maintitle, int wordNum, List<EngEvaluateVo> vos) {
        this.maintitle = maintitle;
        this.wordCount = wordNum;
        this.vos = vos;
    }

    public String getMaintitle() {
        return maintitle;
    }

    public void setMaintitle(String maintitle) {
        this.maintitle = maintitle;
    }

    public List<EngEvaluateVo> getVos() {
        return vos;
    }

    public void setVos(List<EngEvaluateVo> vos) {
        this.vos = vos;
    }
}
