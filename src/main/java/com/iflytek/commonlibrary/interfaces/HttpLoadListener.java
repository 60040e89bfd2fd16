package com.iflytek.commonlibrary.interfaces;

/**
 * A view that shows a request's loading state and can reload its data.
 */
public interface HttpLoadListener {
    void startLoad();

    void finishLoad();

    void refreshData();
}
