package com.iflytek.cloud;

public interface EvaluatorListener {
}
