package com.iflytek.commonlibrary.evalutate.result.entity;

import java.util.ArrayList;

/**
 * A word of an evaluated reading; dp_message 0 when read, 16 when left out.
 */
public class Word {
	public String content;
	public int dp_message;
	public ArrayList<Syll> sylls = new ArrayList<Syll>();
}
