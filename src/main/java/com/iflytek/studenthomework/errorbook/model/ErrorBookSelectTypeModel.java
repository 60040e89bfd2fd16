package com.iflytek.studenthomework.errorbook.model;

/**
 * 错题本类型
 */
public class ErrorBookSelectTypeModel {
}
