package com.iflytek.elpmobile.logicmodule.engine.aiet;

public class AiETEngine {
}
