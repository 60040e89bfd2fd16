package com.iflytek.studenthomework.dohomework.speech.record;

public class AudioRecorder {
}
