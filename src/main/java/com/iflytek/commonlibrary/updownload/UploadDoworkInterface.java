package com.iflytek.commonlibrary.updownload;

import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;

/**
 * The homework upload queue of the upload service: add a homework, or cancel one by its id.
 */
public interface UploadDoworkInterface {
    void setDoworkInfo(HomeWorkInfoLocal info);

    void cancelWorkUpload(String shwid);
}
