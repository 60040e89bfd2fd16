package com.iflytek.studenthomework.dohomework.speech.util;

public class FucUtil {
}
