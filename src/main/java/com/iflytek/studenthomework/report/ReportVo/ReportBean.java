/*
 * Serializable holder of four score strings as public fields, without methods.
 */
package com.iflytek.studenthomework.report.ReportVo;

import java.io.Serializable;

public class ReportBean implements Serializable {

	public String fluency_score;
	public String phone_score;
	public String tone_score;
	public String integrity_score;
}
