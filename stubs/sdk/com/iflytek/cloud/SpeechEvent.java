package com.iflytek.cloud;

public class SpeechEvent {
}
