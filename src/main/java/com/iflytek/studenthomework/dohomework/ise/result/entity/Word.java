package com.iflytek.studenthomework.dohomework.ise.result.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A word (a character in Chinese) of an evaluated reading; dp_message 0 when read, 16 when left
 * out.
 */
public class Word implements Serializable {
	public String content;
	public int dp_message;
	public float total_score;
	public ArrayList<Syll> sylls = new ArrayList<Syll>();
}
