/*
 * Callback for the result of adding images: returned paths with a result code, or cancellation.
 */
package com.iflytek.studenthomework.volume.listener;

import java.util.List;

/**
 * 添加图片的回调
 */

public interface AddImageListener {
    void onImageReturn(int resultCode, List<String> imagePath);
    void onCancelled();
}
