/*
 * Callback for the outcome of an upload: a list of strings on success, nothing on failure.
 */
package com.iflytek.studenthomework.interfaces;

import java.util.List;

public interface UploadDoWorkFileInterfaces {
    
    void uplodSuccess(List<String> url);

    void uplodFail();
}
