package com.iflytek.studenthomework.dohomework.view;

public class RotateableTextView {
}
