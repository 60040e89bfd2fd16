package com.iflytek.commonlibrary.director;

/**
 * Base of the app's constant tables (ConstDefEx).
 */
public class ConstDef {
}
