package com.iflytek.elpmobile.engines.spell.impl;

public class AiET {
}
