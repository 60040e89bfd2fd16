package com.iflytek.studenthomework.dohomework.ise.result.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A sentence of an evaluated reading with its score and words.
 */
public class Sentence implements Serializable {
	public String content;
	public float total_score;
	public ArrayList<Word> words = new ArrayList<Word>();
}
