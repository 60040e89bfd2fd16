/*
 * Drives the password-retrieval dialog through its confirm button against the rule's server and
 * checks how it fails: a toast, the dialog still showing, the user field emptied, and no reset
 * mail stored. The retrieve helper hosts the dialog in a bare Activity, fills both fields and taps
 * confirm. Each test then waits for the first toast, which signals that the reply or the failure
 * has been handled.
 */
package com.iflytek.commonlibrary.updownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.RetrievePasswordDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;



@RunWith(RobolectricTestRunner.class)
public class HomeworkHttpHandlerTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /** The login screen's "forgot password" dialog, filled in and confirmed. */
    private Dialog retrieve(String user, String mail) {
        // A plain Activity is enough to host the dialog; no app screen is needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog dialog = new RetrievePasswordDialog(activity).createDialog();
        dialog.show();
        CoreStartApp.frame(); // drawn before a user taps it
        ((EditText) dialog.findViewById(R.id.usename_et)).setText(user);
        ((EditText) dialog.findViewById(R.id.mailbox_et)).setText(mail);
        // tap asserts the confirm button is shown with a size before clicking, which is why the
        // frame above must pass first.
        CoreStartApp.tap(dialog.findViewById(R.id.sure_btn));
        return dialog;
    }

    @Test
    public void refusedRequestShowsTheEmptiedDialogAgain() {
        // The mail here differs from the one the failure test uses, and the server is expected to
        // refuse it.
        Dialog dialog = retrieve("zhangsan", "other@example.com");
        server.waitFor("the reply", () -> ShadowToast.getLatestToast() != null);

        assertEquals("密码找回失败，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) dialog.findViewById(R.id.usename_et)).getText().toString());
        // The refusal must leave no row in resetmails for user id 1001.
        assertEquals(0, server.state().where("resetmails", "userid", "1001").size());
    }

    @Test
    public void unreachableServerTakesTheFailPath() {
        // Loopback port 1 should refuse the connection, so the fail path runs; it must show the
        // same toast as a refusal and keep the dialog open.
        IniUtils.putString("baseurl", "http://127.0.0.1:1/");
        Dialog dialog = retrieve("zhangsan", "zhangsan@example.com");
        server.waitFor("the failure", () -> ShadowToast.getLatestToast() != null);

        assertEquals("密码找回失败，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
