/*
 * Holds process-wide static picture state, a path list and two values shared by every caller;
 * clearBmp returns all three to their starting values.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 *@ClassName: PictureManager 
 *@Description: 图片处理
 */
public class PictureManager {
	
	public static int max = 0;
	public static boolean act_bool=true;
	public static List<String> drr = new ArrayList<String>();
	
	public static final int PIC_CHANGE = 1;
	
	/**
	 * 清除图片列表并重置状态
	 * 
	 */
	public static void clearBmp(){
		drr.clear();

		max = 0;
		act_bool =true;
	}
}
