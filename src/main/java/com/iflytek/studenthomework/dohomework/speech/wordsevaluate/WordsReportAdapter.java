package com.iflytek.studenthomework.dohomework.speech.wordsevaluate;

public class WordsReportAdapter {
}
