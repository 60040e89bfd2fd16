/*
 * Wraps a single string holding the cached content for a URL, set once in the constructor.
 */
package com.iflytek.studenthomework.volume.model;

/**
 * url对应的缓存内容
 */
public class UrlCacheContent {
    String urlContent;
    public UrlCacheContent(String info){
        this.urlContent = info;
    }

    public String getUrlContent() {
        return urlContent;
    }
}
