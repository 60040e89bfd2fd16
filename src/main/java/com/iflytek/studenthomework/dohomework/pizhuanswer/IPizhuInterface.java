/*
 * Callbacks for annotation screenshots: one gets a saved crop path with two coordinates, the other
 * an activity result.
 */
package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.content.Intent;

/**
 * 批注截图回调借口
 */
public interface IPizhuInterface {
    void cropView(String savePath, int rectX, int rectY);
    void onFinish(int requestCode,int resultCode,Intent data);
}
