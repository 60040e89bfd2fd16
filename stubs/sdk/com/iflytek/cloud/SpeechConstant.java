package com.iflytek.cloud;

public class SpeechConstant {
}
