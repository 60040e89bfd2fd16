package com.iflytek.studenthomework.model;

/**
 * 社区中fragment需要的信息类
 */
public class CommunityInfo {
}
