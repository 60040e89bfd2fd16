package com.iflytek.commonlibrary.evalutate.result.entity;

import java.util.ArrayList;

/**
 * A sentence of an evaluated reading with its words.
 */
public class Sentence {
	public String content;
	public float total_score;
	public ArrayList<Word> words = new ArrayList<Word>();
}
