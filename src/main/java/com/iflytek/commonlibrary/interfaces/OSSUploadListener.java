package com.iflytek.commonlibrary.interfaces;

import java.util.List;

/**
 * Told, on the main thread, how an OSSUploadHelper upload goes: onProcess(i) before the i-th file
 * (from 0), then onSuccess with the storage keys of all files in order, or onFail.
 */
public interface OSSUploadListener {
    void onSuccess(List<String> keys);

    void onProcess(int index);

    void onFail();
}
