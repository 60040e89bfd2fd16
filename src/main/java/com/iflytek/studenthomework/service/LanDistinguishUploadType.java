package com.iflytek.studenthomework.service;

import com.iflytek.studenthomework.model.StuHomeworkInfo;

import java.util.List;

/**
 * @p_Name LanDistinguishUploadType
 * @p_Description 局域网上传学生做作的接口
 * 设置学生做作保存路径
 */
public interface LanDistinguishUploadType {

    /**
     * 作用：设置保存学生做作列表路径
     */
    public void setFilePath(List<StuHomeworkInfo> hws);

    /**
     * 作用：设置保存单道题做作路径
     */
    public void setFilePath(StuHomeworkInfo path);

}
