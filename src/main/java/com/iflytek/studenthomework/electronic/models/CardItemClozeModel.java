/*
 * Holds the image url that the cloze card view holder loads for one row.
 */
package com.iflytek.studenthomework.electronic.models;

public class CardItemClozeModel {

    public String url;

    public CardItemClozeModel(String url) {
        this.url = url;
    }
}
