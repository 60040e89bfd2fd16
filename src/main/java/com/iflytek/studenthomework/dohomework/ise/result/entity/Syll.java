package com.iflytek.studenthomework.dohomework.ise.result.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A syllable of an evaluated word: its pinyin with tone number (symbol) for Chinese, whether it
 * belongs to the text (rec_node_type "paper"), and serr_msg 1 when read wrong.
 */
public class Syll implements Serializable {
	public String content;
	public String symbol;
	public int dp_message;
	public String rec_node_type;
	public int serr_msg;
	public ArrayList<Phone> phones = new ArrayList<Phone>();
}
