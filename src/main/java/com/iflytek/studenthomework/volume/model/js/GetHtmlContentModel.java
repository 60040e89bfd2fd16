/*
 * Mutable holder for a URL string and three integer indices, set and read through plain accessors;
 * the no-argument constructor leaves the URL null and every index at zero until a setter assigns
 * them.
 */
package com.iflytek.studenthomework.volume.model.js;

public class GetHtmlContentModel {
    private String url;
    private int mainIndex;
    private int optionIndex;
    private int complexIndex;

    public GetHtmlContentModel() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    public int getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

    public int getComplexIndex() {
        return complexIndex;
    }

    public void setComplexIndex(int complexIndex) {
        this.complexIndex = complexIndex;
    }
}
