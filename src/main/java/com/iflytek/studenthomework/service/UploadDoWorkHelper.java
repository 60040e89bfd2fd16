/*
 * Forwards student homework uploads to OSSUploadHelper and relays the outcome to an
 * UploadDoWorkFileInterfaces callback. getInterface stores the callback, creates a new
 * OSSUploadHelper with this object as its listener, and returns this as the DistinguishUploadType
 * entry point. setFilePath then starts a single or a batch upload, and onSuccess or onFail passes
 * the result on.
 */
package com.iflytek.studenthomework.service;

import com.iflytek.commonlibrary.interfaces.OSSUploadListener;
import com.iflytek.commonlibrary.updownload.OSSUploadHelper;
import com.iflytek.commonlibrary.utils.interfaces.DistinguishUploadType;
import com.iflytek.studenthomework.interfaces.UploadDoWorkFileInterfaces;

import java.util.List;

/**
 * @p_Name UploadDoWorkHelper
 * @p_Description 上传学生做作工具类
 * 处理阿里云OSS操作
 */
public class UploadDoWorkHelper implements OSSUploadListener, DistinguishUploadType {

    private UploadDoWorkFileInterfaces mInterfaces;

    private OSSUploadHelper mOSSHelper;

    /**
     * Must run before either setFilePath overload, since it creates mOSSHelper; each call replaces
     * the helper with a new one.
     */
    public DistinguishUploadType getInterface(UploadDoWorkFileInterfaces uploadDoWorkFileInterfaces) {
        this.mInterfaces = uploadDoWorkFileInterfaces;
        mOSSHelper = new OSSUploadHelper();
        mOSSHelper.setOSSUploadListener(this);
        return this;
    }


    @Override
    public void onSuccess(List<String> lists) {
        mInterfaces.uplodSuccess(lists);
    }

    /**
     * Progress rates are ignored; only the final success or failure reaches the callback.
     */
    @Override
    public void onProcess(int rate) {

    }

    @Override
    public void onFail() {
        mInterfaces.uplodFail();
    }

    @Override
    public void setFilePath(List<String> urlList) {
        mOSSHelper.startUploadAsync(urlList);
    }

    @Override
    public void setFilePath(String url) {
        mOSSHelper.startSingleUpload(url);
    }
}
