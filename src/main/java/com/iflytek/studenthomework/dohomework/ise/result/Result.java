package com.iflytek.studenthomework.dohomework.ise.result;

public class Result {
}
