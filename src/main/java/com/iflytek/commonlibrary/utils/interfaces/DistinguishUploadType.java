package com.iflytek.commonlibrary.utils.interfaces;

import java.util.List;

/**
 * Hands the files of a homework to the cloud uploader: a list of paths, or a single path.
 */
public interface DistinguishUploadType {

    void setFilePath(List<String> urlList);

    void setFilePath(String url);
}
