package com.iflytek.cloud;

public class EvaluatorResult {
}
