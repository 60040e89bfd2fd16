/*
 * Builds a title, one text field and a confirm button in code, prefills the field from the first
 * "data" entry, and returns the edited answer on confirm. onCreate must set mOld before confirm
 * runs. confirm compares the trimmed, capped text with mOld, then either keeps the old server path
 * or draws a new PNG through drawAnswer. Any failure while building the result cancels the screen.
 */
package com.iflytek.commonlibrary.keyboardviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The answer pad of an auto-fill blank. Extras: "title", "maxBlankCount" (longest answer),
 * "data" ([{"text", "serverpath"|"localpath"}]), and "bIndex"/"sIndex", returned as given. On
 * confirm it returns "data" as [{"text", "localpath"}], the picture of the answer written to a
 * PNG; an unchanged answer keeps its server picture ("serverpath").
 */
public class CustomKeyBoardShell extends Activity {
	private EditText mInput;
	/**
	 * Starts empty, so the prefill and confirm can call optString without a null check.
	 */
	private JSONObject mOld = new JSONObject();

	/**
	 * Sets no bIndex or sIndex, so a screen opened this way gets -1 for both in its result.
	 */
	public static void startForResult(Activity activity, int maxBlankCount, String title, boolean iscanadd, String data,
			int requestCode) {
		Intent intent = new Intent(activity, CustomKeyBoardShell.class);
		intent.putExtra("maxBlankCount", maxBlankCount);
		intent.putExtra("title", title);
		intent.putExtra("iscanadd", iscanadd);
		intent.putExtra("data", data);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		layout.addView(title);
		mInput = new EditText(this);
		layout.addView(mInput);
		Button ok = new Button(this);
		ok.setText("确定");
		layout.addView(ok);
		setContentView(layout);
		// A missing extra, malformed JSON, an empty array or a non-object first entry all fall
		// back to an empty object, which leaves the field blank.
		try {
			mOld = new JSONArray(getIntent().getStringExtra("data")).getJSONObject(0);
		} catch (Exception e) {
			mOld = new JSONObject();
		}
		mInput.setText(mOld.optString("text"));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		String text = mInput.getText().toString().trim();
		int max = getIntent().getIntExtra("maxBlankCount", 0);
		// A zero or missing limit means no cap. For example, max 4 and input "  hello " trims to
		// "hello" and is cut to "hell".
		if (max > 0 && text.length() > max) {
			text = text.substring(0, max);
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("text", text);
			// The server picture is reused only when the text is unchanged and the old entry had a
			// non-empty serverpath. An empty answer gets localpath "" without drawing a file.
			if (TextUtils.equals(text, mOld.optString("text")) && mOld.optString("serverpath").length() > 0) {
				obj.put("serverpath", mOld.optString("serverpath"));
			} else {
				obj.put("localpath", text.length() == 0 ? "" : drawAnswer(text));
			}
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		result.putExtra("data", new JSONArray().put(obj).toString());
		result.putExtra("bIndex", getIntent().getIntExtra("bIndex", -1));
		result.putExtra("sIndex", getIntent().getIntExtra("sIndex", -1));
		setResult(RESULT_OK, result);
		finish();
	}

	/** Writes the answer as a picture and gives its path. */
	private String drawAnswer(String text) throws Exception {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(48);
		paint.setColor(Color.BLACK);
		// Width is the measured text plus a 10 px margin on each side, never under 40. For
		// example, text measuring 100 px gives a 120x72 bitmap with the baseline at y 54.
		int width = (int) paint.measureText(text) + 20;
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 40), 72, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		canvas.drawText(text, 10, 54, paint);
		File file = new File(getCacheDir(), "autofill_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// The finally closes the stream even when compress throws; the exception then reaches
		// confirm.
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
