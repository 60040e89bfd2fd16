package com.iflytek.speech.common;

public class MediaConstants {
}
