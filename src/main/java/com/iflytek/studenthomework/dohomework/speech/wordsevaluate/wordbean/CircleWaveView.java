package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

public class CircleWaveView {
}
