/*
 * Exercises home-school contact screens against a per-test server: sending text and a picture to a
 * teacher, showing an emoji in the last message, refusing an empty message, the face panel's
 * delete key, the level-up dialog, and reading and replying to a notice. contact() signs in and
 * opens the home screen. conversations() and chatWithMathTeacher() build on it to reach the
 * messages tab and the first chat. Results are checked in the server's state tables as well as on
 * screen, polling with waitFor because replies arrive asynchronously.
 */
package com.iflytek.studenthomework.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.schoolcontact.NoticeViewListShell;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studycenter.StudyCenterApp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-school contact from the main menu's tile: chat with a teacher (text and a picture), read and reply
 * to a notice; an empty message is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    /**
     * Each test gets its own server and seeded state, so rows written by one case are absent in
     * the next.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Signs in through StudyCenterApp before building the home activity, so the screen loads for a
     * logged-in user; layout gives views a size so they can be tapped.
     */
    private SchoolContactHomePageFragmentShell contact() throws Exception {
        StudyCenterApp.signIn(server);
        SchoolContactHomePageFragmentShell home = Robolectric.buildActivity(SchoolContactHomePageFragmentShell.class).setup().get();
        CoreStartApp.layout(home);
        return home;
    }

    /**
     * Returns the first fragment of that type in the activity's manager, and fails the test when
     * none is attached.
     */
    private static <T extends Fragment> T shown(android.support.v4.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.material_list)).getRefreshableView();
    }

    /** The messages tab's list of conversations, one per teacher. */
    private ListView conversations(SchoolContactHomePageFragmentShell home) {
        // Tapping the tab's label switches the home page to the messages fragment.
        CoreStartApp.tap(home.findViewById(R.id.notice_tv));
        CoreStartApp.frame(); // the tab's page shows
        ListView dialogs = (ListView) shown(home, MessageFragmentMain.class).getView().findViewById(R.id.listview);
        // Two conversations are expected, one per teacher in the seeded data.
        server.waitFor("the conversations", () -> CoreStartApp.rows(dialogs) == 2);
        return dialogs;
    }

    /** The chat with 李老师, opened from the messages list. */
    private SchoolContactShell chatWithMathTeacher() throws Exception {
        SchoolContactHomePageFragmentShell home = contact();
        ListView dialogs = conversations(home);
        // The first row after any headers is the first conversation.
        CoreStartApp.tapRow(dialogs, dialogs.getHeaderViewsCount());
        // next waits until the home screen has started the chat and returns it running.
        SchoolContactShell chat = CoreStartApp.next(server, home, SchoolContactShell.class);
        // At least one seeded message must load before the chat is used.
        server.waitFor("the conversation", () -> CoreStartApp.rows(list(chat)) >= 1);
        return chat;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_message)).setText(text);
        CoreStartApp.tap(chat.findViewById(R.id.chat_send));
    }

    @Test
    public void sendATextAndAPictureToATeacher() throws Exception {
        SchoolContactShell chat = chatWithMathTeacher();
        send(chat, "老师好，作业订正完了");
        // Exactly one row for this user proves the text was stored once.
        server.waitFor("the text", () -> server.state().where("chatmessages", "userid", "1001").size() == 1);

        // Writes a small real PNG into app storage, so the chosen file can be read and uploaded.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "homework.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its storage card
        CoreStartApp.tap(chat.findViewById(R.id.chat_picture));
        shadowOf(Looper.getMainLooper()).idle(); // the chooser dialog is laid out
        CoreStartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_photo));
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The picker is launched for a result with this request code, and receiveResult answers
        // that same intent.
        assertEquals(2002, pick.requestCode);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The confirm dialog is taken before idling, while it is the latest dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        CoreStartApp.tap(confirm.findViewById(R.id.library_dialog_sure));
        // The picture arrives as the one message stored with type "1".
        server.waitFor("the picture", () -> server.state().where("chatmessages", "type", "1").size() == 1);
        JSONObject sent = server.state().find("chatmessages", "type", "1");
        // The stored content is a storage key under oss/familyschool/, not a local path.
        assertTrue(sent.optString("content").startsWith("oss/familyschool/"));

        // Opening the chat anew reloads it from the server, so the list reflects what was stored.
        SchoolContactShell again = chatWithMathTeacher();
        ListView messages = list(again);
        // Three rows: the seeded message, the text and the picture.
        server.waitFor("the whole conversation", () -> CoreStartApp.rows(messages) == 3);
        ChatInfo last = (ChatInfo) messages.getItemAtPosition(messages.getCount() - 1);
        assertEquals("1001", last.getUserid());
        // The list shows the picture as the server's base URL followed by the stored key.
        assertEquals(server.baseUrl() + sent.optString("content"), last.getPiclist().get(0));
    }

    @Test
    public void theLastMessageShowsItsEmoji() throws Exception {
        ListView dialogs = conversations(contact());
        // The second conversation row after the headers.
        View zhao = CoreStartApp.shownRow(dialogs, dialogs.getHeaderViewsCount() + 1);
        assertEquals("听写全对，真棒\uD83D\uDE0D", CoreStartApp.text(zhao, R.id.content)); // not its code [0x1f60d]
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        SchoolContactShell chat = chatWithMathTeacher();
        send(chat, "");
        assertEquals("请输入消息", CoreStartApp.toast());
        // The table staying empty shows the refused message never reached the server.
        assertTrue(server.state().where("chatmessages", "userid", "1001").isEmpty());
    }

    @Test
    public void theFaceDeleteKeyTakesBackATypedBracket() throws Exception {
        SchoolContactShell chat = chatWithMathTeacher();
        EditText message = (EditText) chat.findViewById(R.id.chat_message);
        message.setText("第3]");
        // The caret goes to the end, because the delete key acts on the text before it.
        message.setSelection(message.length());
        CoreStartApp.tap(chat.findViewById(R.id.chat_face));
        GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.chat_bottom_face_container)).getChildAt(0);
        // The face grid's last cell is the delete key; it removes only the trailing bracket.
        CoreStartApp.tapRow(faces, faces.getCount() - 1); // the delete key
        assertEquals("第3", message.getText().toString());
    }

    @Test
    public void twoLevelsReachedSinceTheLastVisitShowOneLevelUpDialog() throws Exception {
        server.state().find("experience", "userid", "1001").put("exp", 160); // level 4; level 2 was told
        contact();
        server.waitFor("the level-up dialog", () -> ShadowDialog.getLatestDialog() instanceof WishlevelDialog);
        // Counts the level-up dialogs still showing; exactly one shows despite two levels being
        // passed.
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d instanceof WishlevelDialog && d.isShowing() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void readANoticeAndReplyToIt() throws Exception {
        SchoolContactHomePageFragmentShell home = contact();
        ListView notices = ((PullToRefreshListView) shown(home, NoticeListFrament.class).getView()
                .findViewById(R.id.material_list)).getRefreshableView();
        server.waitFor("the notices", () -> CoreStartApp.rows(notices) == 2);
        // The second notice row after the headers.
        CoreStartApp.tapRow(notices, notices.getHeaderViewsCount() + 1);
        NoticeViewListShell notice = CoreStartApp.next(server, home, NoticeViewListShell.class);
        assertEquals("明天数学单元测试，请带好直尺和圆规。", CoreStartApp.text(notice.getWindow().getDecorView(), R.id.content));
        // Opening a notice records a read row for it on the server.
        server.waitFor("the notice read", () -> server.state().find("noticereads", "noticeid", "n1") != null);

        CoreStartApp.tap(notice.findViewById(R.id.reply));
        SchoolContactShell reply = CoreStartApp.next(server, notice, SchoolContactShell.class);
        send(reply, "收到，谢谢老师");
        server.waitFor("the reply", () -> server.state().find("noticereplies", "noticeid", "n1") != null);
        assertEquals("收到，谢谢老师", server.state().find("noticereplies", "noticeid", "n1").optString("content"));
    }
}
