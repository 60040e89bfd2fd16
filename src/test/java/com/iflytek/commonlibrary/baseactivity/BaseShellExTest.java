/*
 * Checks, under Robolectric, the shared screen behaviour as RegisterShell shows it: its title bar
 * texts and left button, an app-wide exit that finishes only screens still alive, and the current
 * user coming back from saved instance state. Each test builds its activities through
 * Robolectric's lifecycle controller. GlobalVariables holds the user as static state shared by
 * every test, so the third test clears it between its steps.
 */
package com.iflytek.commonlibrary.baseactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.register.RegisterShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseShellExTest {

    @Test
    public void registerScreenShowsItsActorAndCancelClosesIt() {
        // setup() drives the activity through create, start and resume, so its views are attached
        // and visible before anything is read.
        RegisterShell shell = Robolectric.buildActivity(RegisterShell.class).setup().get();

        TextView title = shell.findViewById(R.id.title);
        assertEquals("注册", title.getText().toString());
        // isShown also needs every parent to be visible, so a title hidden by its container fails
        // here even though its text is set.
        assertTrue(title.isShown());
        assertEquals("下一步", ((TextView) shell.findViewById(R.id.rightText)).getText().toString());

        // tap first asserts the view is shown with a size on a 720x1280 layout, so a hidden cancel
        // button fails before any click.
        CoreStartApp.tap(shell.findViewById(R.id.leftText));
        assertTrue(shell.isFinishing());
    }

    @Test
    public void exitAppMessageClosesOpenScreensOnly() {
        ActivityController<RegisterShell> open = Robolectric.buildActivity(RegisterShell.class).setup();
        ActivityController<RegisterShell> closed = Robolectric.buildActivity(RegisterShell.class).setup();
        // This screen is destroyed before the exit, so the later assertFalse proves the exit
        // leaves finished screens alone.
        closed.pause().stop().destroy();

        AppModule.instace().exitApp();

        assertTrue(open.get().isFinishing());
        assertFalse(closed.get().isFinishing());
    }

    @Test
    public void recreatedScreenGetsTheSavedUserBack() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        GlobalVariables.setCurrentUserInfo(user);
        // The user is on GlobalVariables when the state is saved, so the bundle is expected to
        // carry user id 1001.
        ActivityController<RegisterShell> controller = Robolectric.buildActivity(RegisterShell.class).setup();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);

        // Clearing the user first means only the saved bundle can bring 1001 back on the next
        // create.
        GlobalVariables.setCurrentUserInfo(null);
        Robolectric.buildActivity(RegisterShell.class).create(saved);

        assertEquals("1001", GlobalVariables.getCurrentUserInfo().getUserId());
        // With a null bundle there is nothing to restore, so the cleared user must stay null.
        GlobalVariables.setCurrentUserInfo(null);
        Robolectric.buildActivity(RegisterShell.class).create(null);
        assertNull(GlobalVariables.getCurrentUserInfo());
    }
}
