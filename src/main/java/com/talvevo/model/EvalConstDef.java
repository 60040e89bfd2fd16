/*
 * Constants shared by the evaluation screens: Handler message codes, Intent extra keys, and the
 * parameters and HTML placeholder markers used to load pages into a WebView.
 */
package com.talvevo.model;

public class EvalConstDef {
	//---------------------------------------Handler--------------------------------------------
	public static final int EVAL_END = 0x1104;
	public static final int  EVAL_RETRY = 0x1107;
	public static final int  EVAL_ACTIVITY = 0x1103;
	public static final int  EVAL_BACK_HW = 0x1105;
	public static final int  EVAL_FINISH_TO_HW = 0x1106;//提前结束评测
	/**
	 * 开始硬件评测
	 */
	public final static int EVAL_START_HW = 0X1108;
	/**
	 * 结束硬件评测
	 */
	public final static int EVAL_FINISH_HW = 0X1109;
	/**
	 * 展示评测报告
	 */
	public final static int EVAL_SHOW_REPORT = 0X1110;
	//---------------------------------Intent-------------------------------------------
	public static final String LEARN_TYPE = "learn_type";
	public static final String EVAL_DATA = "eval_data";
	public static final String EVAL_RESULT_DATA = "eval_result_data";
	//---------------------------------WebView------------------------------------------
	public static final String MIME_Type = "text/html";
	public static final String UTF8_Encoding = "utf-8";
	/**
	 * Android's asset-folder base URL; the relative page path URL_READ is resolved against it.
	 */
	public static final String BASE_Url = "file:///android_asset/";
	public static final String READ = "read";
	/********再现课文评测类型**********/
	/**再现课文评测JS插JSON值*/
	public static final String RECITE_PASSAGE_DATA = "<!--RECITE_PASSAGE_DATA-->";
	/**再现课文类型*/
	public static final String RECITE_PASSAGE_TYPE = "<!--RECITE_PASSAGE_TYPE-->";
	public static final String URL_READ = "eval/html/read.html";
}
