package com.iflytek.elpmobile.logicmodule.engine.adapter;

public class JSAdapterLog {
}
