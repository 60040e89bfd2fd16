package com.iflytek.cloud;

public class SpeechSynthesizer {
}
