package com.iflytek.studenthomework.dohomework.ise.result.entity;

import java.io.Serializable;

/**
 * A phone of an evaluated syllable: an initial, or a final (is_yun "1") with its tone
 * (mono_tone "TONE1".."TONE4"); perr_msg is non-zero when read wrong.
 */
public class Phone implements Serializable {
	public String content;
	public int dp_message;
	public int perr_msg;
	public String is_yun;
	public String mono_tone;
}
