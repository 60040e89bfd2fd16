package com.iflytek.cloud;

public class ErrorCode {
}
