package com.iflytek.speech.utilities;

public class LogUtil {
}
