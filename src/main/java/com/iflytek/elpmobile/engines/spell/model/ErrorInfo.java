package com.iflytek.elpmobile.engines.spell.model;

public class ErrorInfo {
}
