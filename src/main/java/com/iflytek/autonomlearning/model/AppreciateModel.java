/*
 * Public-field record with id, url, title and addtime strings; no logic.
 */
package com.iflytek.autonomlearning.model;

public class AppreciateModel {

    public String id;

    public String url;

    public String title;

    public String addtime;

}
