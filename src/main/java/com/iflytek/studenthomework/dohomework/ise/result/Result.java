package com.iflytek.studenthomework.dohomework.ise.result;

import com.iflytek.studenthomework.dohomework.ise.result.entity.Sentence;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A pronunciation evaluation of a reading: the scores (0-5 for English, 0-100 for Chinese), its
 * language and category, and the sentences read.
 */
public class Result implements Serializable {
	public String language;
	public String category;
	public String content;
	public int beg_pos;
	public int end_pos;
	public int time_len;
	public String except_info;
	public boolean is_rejected;
	public String accuracy_score = "0";
	public String fluency_score = "0";
	public String integrity_score = "0";
	public String standard_score = "0";
	public String phone_score = "0";
	public String tone_score = "0";
	public float total_score;
	public ArrayList<Sentence> sentences = new ArrayList<Sentence>();
}
