package com.iflytek.commonlibrary.evalutate.result.entity;

/**
 * A syllable of an evaluated word; serr_msg 1 when it was read wrong.
 */
public class Syll {
	public String content;
	public int serr_msg;
}
