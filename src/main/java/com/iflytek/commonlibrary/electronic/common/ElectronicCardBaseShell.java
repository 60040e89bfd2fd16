package com.iflytek.commonlibrary.electronic.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.electronic.data.ElectronicData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base activity of the electronic card screens. Like the bank card's, its state is static and
 * shared by the list and page screens of the homework being answered.
 */
public class ElectronicCardBaseShell extends FragmentBaseShellEx {

	private static final List<Activity> activityList = new ArrayList<Activity>();

	private static String workId = "";

	private static String shwId = null;

	/** Photos of whole big questions, by big question id. */
	private static final HashMap<String, List<String>> bigPics = new HashMap<String, List<String>>();

	private Toast toast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}

	/** Closes every open electronic card screen. */
	public void killAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
	}

	/** Drops the card and its photos, so the next opening parses the homework afresh. */
	public void clear() {
		ElectronicData.INSTANCE.getCardList().clear();
		clearBigPics();
	}

	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static List<String> getBigPics(String bigId) {
		List<String> list = bigPics.get(bigId);
		if (list == null) {
			list = new ArrayList<String>();
			bigPics.put(bigId, list);
		}
		return list;
	}

	public static void clearBigPics() {
		bigPics.clear();
	}

	public static String getWorkId() {
		return workId;
	}

	public static void setWorkId(String id) {
		workId = id;
	}

	public static String getShwId() {
		return shwId;
	}

	public static void setShwId(String id) {
		shwId = id;
	}
}
