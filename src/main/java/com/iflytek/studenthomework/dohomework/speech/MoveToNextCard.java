package com.iflytek.studenthomework.dohomework.speech;

/**
 * 跳转下一张卡片的标志位
 */
public class MoveToNextCard {
}
