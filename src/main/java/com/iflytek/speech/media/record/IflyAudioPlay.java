package com.iflytek.speech.media.record;

public class IflyAudioPlay {
}
