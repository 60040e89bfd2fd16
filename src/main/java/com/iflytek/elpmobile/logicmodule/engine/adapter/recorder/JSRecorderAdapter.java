package com.iflytek.elpmobile.logicmodule.engine.adapter.recorder;

public class JSRecorderAdapter {
}
