/*
 * Describes one answer image by a restype code, its URL, a reviSort number and an isRevise flag,
 * all exposed through plain accessors.
 */
package com.iflytek.studenthomework.errorbook.entity;

public class MyAnswerImgBean {

    //    - restype(int)：1 批改结果图  2 讲解图 3 WpsResource_xxxxxx
    private int restype;
    private String url;
    private int reviSort;
    /**
     * The boolean accessors are named isRevise and setRevise, so bean-property tools see this as a
     * property called revise.
     */
    private boolean isRevise;

    public int getRestype() {
        return restype;
    }

    public void setRestype(int restype) {
        this.restype = restype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReviSort() {
        return reviSort;
    }

    public void setReviSort(int reviSort) {
        this.reviSort = reviSort;
    }

    public boolean isRevise() {
        return isRevise;
    }

    public void setRevise(boolean revise) {
        isRevise = revise;
    }
}
