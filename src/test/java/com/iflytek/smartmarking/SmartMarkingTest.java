/*
 * Walks the smart-marking flow under Robolectric with native graphics, so bitmaps are really
 * drawn, compressed and decoded: photo, crop, text reading, edit, report and history. Two further
 * tests cover a rotation kept through a pause and a blank photo that ends in the scan-failure
 * dialog. Screens are chained by hand: each test takes the intent a screen started from its
 * shadow, or waits for it with CoreStartApp.nextStarted, then builds the next activity from it and
 * passes results back itself. The @Before step gives every test the same signed-in user 1001. The
 * rows the server stored are read back to check what the app sent and what the report shows.
 */
package com.iflytek.smartmarking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.iflytek.studenthomework.CoreStartApp.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.smartmarking.activity.SmartCameraActivity;
import com.iflytek.smartmarking.activity.SmartCropperActivity;
import com.iflytek.smartmarking.activity.SmartEditActivity;
import com.iflytek.smartmarking.activity.SmartHistoryActivity;
import com.iflytek.smartmarking.activity.SmartMarkingActivity;
import com.iflytek.smartmarking.activity.SmartReportActivity;
import com.iflytek.smartmarking.activity.SmartScanningActivity;
import com.iflytek.smartmarking.dialog.SmartScanDialog;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.mobile.customcamera.view.CameraContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


/** Smart marking as the main menu's marking tile starts it: photo, crop, text read, edit, report, history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmartMarkingTest {
    /**
     * Two lines with one misspelled word: the first test expects the text reader to keep it, and
     * the third test corrects it before marking.
     */
    private static final String ESSAY = "Yesterday morning I went to the park with my frend.\nWe played football and had a wonderful time.";

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signedIn() {
        // Hands the application context to NetworkUtils before any screen is built.
        NetworkUtils.onInitContext(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        GlobalVariables.setCurrentUserInfo(user);
        // as the app's Application does at start
        if (!ImageLoader.getInstance().isInited()) {
            // ImageLoader is a process-wide singleton, so the guard skips init when an earlier
            // test in the same run has already configured it.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void photoIsCroppedUploadedAndItsTextReadForEditing() {
        Activity home = Robolectric.buildActivity(SmartMarkingActivity.class).setup().get();
        // The start tile is expected to launch the camera screen right away, so the intent is read
        // without waiting.
        tap(home.findViewById(R.id.rl_start));
        Intent toCamera = shadowOf(home).getNextStartedActivity();
        assertEquals(SmartCameraActivity.class.getName(), toCamera.getComponent().getClassName());

        SmartCameraActivity camera = Robolectric.buildActivity(SmartCameraActivity.class, toCamera).setup().get();
        // the essay lies in front of the camera
        TextView page = new TextView(camera);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.BLACK);
        page.setTextSize(36);
        page.setGravity(Gravity.CENTER_VERTICAL);
        page.setPadding(40, 40, 40, 40);
        page.setText(ESSAY);
        ((CameraContainer) camera.findViewById(R.id.camera_container)).addView(page,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tap(camera.findViewById(R.id.iv_camera));

        // nextStarted polls through the server rule until the camera has started its next screen,
        // here the cropper.
        Intent toCropper = CoreStartApp.nextStarted(server, camera);
        SmartCropperActivity cropper = Robolectric.buildActivity(SmartCropperActivity.class, toCropper).setup().get();
        tap(cropper.findViewById(R.id.iv_cropper_sure));
        assertTrue(cropper.isFinishing());
        // Robolectric does not deliver the cropper's result by itself; receiveResult passes the
        // cropper's result intent back to the camera as onActivityResult would.
        shadowOf(camera).receiveResult(toCropper, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // Once it has the cropped result, the camera moves on to the scanning screen.
        Intent toScanning = CoreStartApp.nextStarted(server, camera);
        SmartScanningActivity scanning = Robolectric.buildActivity(SmartScanningActivity.class, toScanning).setup().get();
        // Scanning is expected to upload the photo, get its text back and start the edit screen
        // with both.
        Intent toEdit = CoreStartApp.nextStarted(server, scanning);
        assertEquals(SmartEditActivity.class.getName(), toEdit.getComponent().getClassName());
        String text = toEdit.getStringExtra("original_string");
        // The read text is also the assertion message, so a failure shows what was actually
        // recognised.
        assertTrue(text, text.contains("wonderful"));
        assertTrue(text, text.contains("frend"));
        // the photo the server read is the uploaded one
        assertTrue(toEdit.getStringExtra("original_img").startsWith(server.baseUrl() + "oss/smartmarking/"));
    }

    @Test
    public void aPhotoTurnedInTheCropperStaysTurnedWhenADialogCoversItAWhile() throws Exception {
        // A 64x48 image is wider than tall; after one tap of rotate, the output passes only if it
        // comes back taller than wide.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartCropperActivity.class)
                .putExtra(SmartCropperActivity.INPUT_PATH, photo.getPath());
        ActivityController<SmartCropperActivity> controller = Robolectric.buildActivity(SmartCropperActivity.class, intent).setup();
        SmartCropperActivity cropper = controller.get();
        tap(cropper.findViewById(R.id.iv_cropper_rotate));
        // A pause and resume stand in for a dialog covering the screen; the rotation must survive
        // it.
        controller.pause().resume();
        tap(cropper.findViewById(R.id.iv_cropper_sure));
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(shadowOf(cropper).getResultIntent().getStringExtra(SmartCropperActivity.OUTPUT_PATH))) {
            cropped = BitmapFactory.decodeStream(in);
        }
        // The message gives the size as WxH, for example 48x64 when the turn was kept.
        assertTrue(cropped.getWidth() + "x" + cropped.getHeight(), cropped.getHeight() > cropped.getWidth());
    }

    @Test
    public void editedTextIsMarkedAndTheReportKeptInTheHistory() throws Exception {
        // as the scanning screen hands the recognised text on
        Activity scanning = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the edit screen the way scanning does, with an uploaded image URL, the essay and
        // an empty last argument.
        SmartEditActivity.startActivity(scanning, server.baseUrl() + "oss/smartmarking/a.jpg", ESSAY, "");
        Intent toEdit = shadowOf(scanning).getNextStartedActivity();
        SmartEditActivity edit = Robolectric.buildActivity(SmartEditActivity.class, toEdit).setup().get();
        EditText content = edit.findViewById(R.id.et_content);
        assertEquals(ESSAY, content.getText().toString());
        content.setText(ESSAY.replace("frend", "friend"));
        // The right-hand title text submits the edited essay for marking.
        tap(edit.findViewById(R.id.rightText));

        Intent toReport = shadowOf(edit).getNextStartedActivity();
        SmartReportActivity report = Robolectric.buildActivity(SmartReportActivity.class, toReport).setup().get();
        LinearLayout remarks = report.findViewById(R.id.ll_correct);
        // passTimeUntil moves the main looper clock 100 ms a round until the report has added
        // remarks, failing after 30 s of wall time.
        CoreStartApp.passTimeUntil("the report", () -> remarks.getChildCount() > 0);
        // 20 words, 2 sentences, all known: the score the server computed from this text
        JSONObject row = server.state().where("smart_corrections", "userid", "1001").get(0);
        assertEquals(ESSAY.replace("frend", "friend"), row.getString("imgtext"));
        assertEquals(String.valueOf(row.getInt("score")), ((TextView) report.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("0", ((TextView) report.findViewById(R.id.tv_flunk)).getText().toString());
        assertTrue(((TextView) report.findViewById(R.id.tv_remark)).getText().toString().contains("没有发现拼写错误"));
        // each part score's bar under its caption: words, sentences, structure, content
        String[] captions = {"词汇", "句子", "篇章结构", "内容"};
        // The bar ids are in the same order as the captions above.
        int[] bars = {R.id.progressbar_target1, R.id.progressbar_target2, R.id.progressbar_target3, R.id.progressbar_target4};
        for (int i = 0; i < bars.length; i++) {
            View bar = report.findViewById(bars[i]);
            // Each caption is taken to be the sibling just before its bar in the same parent.
            View caption = ((ViewGroup) bar.getParent()).getChildAt(((ViewGroup) bar.getParent()).indexOfChild(bar) - 1);
            // A caption that is not a TextView puts its toString into the comparison, so the
            // failure names what stood there instead.
            assertEquals(captions[i], caption instanceof TextView ? ((TextView) caption).getText().toString() : caption.toString());
            CoreStartApp.assertShown(caption);
        }

        // the marking home's history, as the main menu's marking tile opens it
        Activity home = Robolectric.buildActivity(SmartMarkingActivity.class).setup().get();
        // open taps the history link and builds the history screen from the intent it starts at
        // once.
        SmartHistoryActivity history = CoreStartApp.open(home, R.id.tv_history, SmartHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recycler_view);
        CoreStartApp.passTimeUntil("the history", () -> list.getAdapter().getItemCount() == 2);
        // Laying the screen out makes the RecyclerView create its row views; without that,
        // findViewHolderForAdapterPosition finds no holder.
        CoreStartApp.layout(history);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        assertEquals(ESSAY.replace("frend", "friend"), ((TextView) first.itemView.findViewById(R.id.tv_content)).getText().toString());
        tap(first.itemView.findViewById(R.id.ll_main));
        Intent again = shadowOf(history).getNextStartedActivity();
        // Tapping a history row reopens that correction by the id of the stored row.
        assertEquals(row.getString("id"), again.getStringExtra("correct_id"));
    }

    @Test
    public void photoWithoutTextEndsInTheScanFailureNotice() throws Exception {
        // a blank page: tesseract reads nothing, and the app refuses the empty text
        android.graphics.Bitmap blank = android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888);
        // An all-white 800x600 JPEG gives the text reader nothing to find.
        blank.eraseColor(Color.WHITE);
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            blank.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // as the camera screen hands a cropped photo on
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        SmartScanningActivity.startActivity(camera, file.getPath());
        Intent toScanning = shadowOf(camera).getNextStartedActivity();
        SmartScanningActivity scanning = Robolectric.buildActivity(SmartScanningActivity.class, toScanning).setup().get();
        // Polls the looper until the latest dialog is the scan-failure dialog.
        CoreStartApp.passTimeUntil("the failure notice", () -> ShadowDialog.getLatestDialog() instanceof SmartScanDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No edit screen may be started after an empty read.
        assertEquals(null, shadowOf(scanning).getNextStartedActivity());
        // Confirming the notice must close the scanning screen.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(scanning.isFinishing());
    }
}
