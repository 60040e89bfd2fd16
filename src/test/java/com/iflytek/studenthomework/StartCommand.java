package com.iflytek.studenthomework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.login.MainFragmentShell;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test of its own: surefire runs it only when named with -Dtest=StartCommand).
 * Starts the stand-in server, points the app at it, runs the app from its launcher through a login with a seeded
 * account, and writes a PNG of each screen it shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {
	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Before
	public void freshInstall() throws Exception {
		CoreStartApp.freshInstall();
	}
	/** screens/ beside test-classes, i.e. target/screens/ in a default build. */
	private File dir;
	private int count;

	@Test
	public void run() throws Exception {
		dir = new File(new File(StartCommand.class.getClassLoader().getResource("robolectric.properties").toURI())
				.getParentFile().getParentFile(), "screens");
		dir.mkdirs();
		System.out.println("stand-in server at " + server.baseUrl());
		StudentShell shell = CoreStartApp.launch();
		shot("splash", shell.getWindow().getDecorView());
		Intent intros = shadowOf(shell).getNextStartedActivityForResult().intent;
		shadowOf(shell).getNextStartedActivity();
		Activity introsShell = CoreStartApp.start(Class.forName(intros.getComponent().getClassName()).asSubclass(Activity.class), intros);
		shot("intros", introsShell.getWindow().getDecorView());
		CoreStartApp.tap(introsShell.findViewById(R.id.btn_enter));
		shadowOf(shell).receiveResult(intros, Activity.RESULT_OK, null);
		CoreStartApp.waitForForm(server, shell);
		CoreStartApp.type(shell, R.id.et_TelNum, "zhangsan");
		CoreStartApp.type(shell, R.id.et_PwdNum, "abc12345");
		shot("login_form", shell.getWindow().getDecorView());
		CoreStartApp.tap(shell.findViewById(R.id.login_in));
		Intent next = CoreStartApp.nextStarted(server, shell);
		MainFragmentShell main = CoreStartApp.start(MainFragmentShell.class, next);
		server.waitFor("the rank", () -> main.findViewById(R.id.stu_tv_rank).isShown()
				&& ((android.widget.TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		Dialog sign = ShadowDialog.getLatestDialog();
		if (sign != null && sign.isShowing()) {
			shot("sign_dialog", sign.getWindow().getDecorView(), View.MeasureSpec.AT_MOST);
			sign.dismiss();
		}
		shot("main_menu", main.getWindow().getDecorView());
		CoreStartApp.tap(main.findViewById(R.id.header_photo_cpb));
		shot("slide_menu", main.getWindow().getDecorView());
	}

	private void shot(String name, View view) throws Exception {
		shot(name, view, View.MeasureSpec.EXACTLY);
	}

	/** Lays the window out at 720x1280 (a dialog: at most that) and draws it into a PNG. */
	private void shot(String name, View view, int mode) throws Exception {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, mode), View.MeasureSpec.makeMeasureSpec(1280, mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(dir, String.format("%02d_%s.png", ++count, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("wrote " + file.getPath());
	}
}
