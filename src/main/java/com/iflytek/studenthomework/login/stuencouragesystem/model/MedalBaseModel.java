package com.iflytek.studenthomework.login.stuencouragesystem.model;

/**
 * 基础勋章类
 */

public class MedalBaseModel {
}
