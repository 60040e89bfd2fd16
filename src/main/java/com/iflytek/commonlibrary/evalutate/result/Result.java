package com.iflytek.commonlibrary.evalutate.result;

import com.iflytek.commonlibrary.evalutate.result.entity.Sentence;

import java.util.ArrayList;

/**
 * A pronunciation evaluation: scores (0-5 for English) and the sentences read.
 */
public class Result {
	public String accuracy_score = "0";
	public String fluency_score = "0";
	public String integrity_score = "0";
	public String standard_score = "0";
	public float total_score;
	public boolean is_rejected;
	public ArrayList<Sentence> sentences = new ArrayList<Sentence>();
}
