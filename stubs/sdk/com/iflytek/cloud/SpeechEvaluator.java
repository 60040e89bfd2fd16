package com.iflytek.cloud;

public class SpeechEvaluator {
}
