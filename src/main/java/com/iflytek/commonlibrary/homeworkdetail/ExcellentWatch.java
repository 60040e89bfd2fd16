/*
 * Shows one stored homework item. startActivity passes a title, type and position. onCreateShell
 * reads the JSON list saved under SharedPreferences "HomeWorkDetails"/"details" and parses it with
 * Gson. It then appends the title and score of the item at that position.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.HomeWorkDetails;

import java.util.List;

/**
 * One item of a finished reading homework among those kept under "HomeWorkDetails"/"details":
 * its title and the student's score.
 */
public class ExcellentWatch extends FragmentBaseShellEx {

	public static void startActivity(Context context, String title, String type, int position) {
		Intent intent = new Intent(context, ExcellentWatch.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		TextView text = new TextView(this);
		setContentView(text);
		String json = getSharedPreferences("HomeWorkDetails", Context.MODE_PRIVATE).getString("details", "");
		// A missing preference yields "", for which Gson returns null rather than a list; the
		// bounds check below covers that.
		List<HomeWorkDetails> details = new Gson().fromJson(json, new TypeToken<List<HomeWorkDetails>>() {
		}.getType());
		int position = getIntent().getIntExtra("position", 0);
		String content = getIntent().getStringExtra("title");
		if (details != null && position >= 0 && position < details.size()) {
			// For example, position 1 in a list whose second item has title "Unit 2" and score 85
			// appends the line "Unit 2：85分" under the extra title.
			content += "\n" + details.get(position).getTitle() + "：" + details.get(position).getScore() + "分";
		}
		text.setText(content);
	}
}
