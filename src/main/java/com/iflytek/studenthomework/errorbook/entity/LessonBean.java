package com.iflytek.studenthomework.errorbook.entity;

/**
 * 错题关联的微课（列表只被整体持有，未读取其字段）
 */
public class LessonBean {
}
