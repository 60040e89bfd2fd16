package com.iflytek.speech.media;

public class AudioPlayView {
}
