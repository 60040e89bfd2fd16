package com.iflytek.studenthomework.errorbook.model;

/**
 * 某教材下已整理错题统计: the same counts as UserBankBookInfoModel's.
 */
public class UserBankBookChapterInfoModel extends UserBankBookInfoModel {
}
