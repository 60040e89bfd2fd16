package com.iflytek.autonomlearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.iflytek.autonomlearning.activity.AtGameListActivity;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.standin.StandInServerRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the games' tests share: the signed-in student, waiting on the app, finding map buttons and dialogs. */
final class GameTestSupport {
    private GameTestSupport() {
    }

    /**
     * The student zhangsan (1001), signed in as the login screen leaves it. The games keep their settings in the
     * file "learn" (the game list switches IniUtils to it), so the server's address goes there too.
     */
    static void signIn(StandInServerRule server) {
        OPEN.clear();
        NetworkUtils.onInitContext(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getSharedPreferences(GlobalInfo.SHARE_LEARN, Context.MODE_PRIVATE).edit()
                .putString("baseurl", server.baseUrl()).commit();
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        GlobalVariables.setCurrentUserInfo(user);
        // As a fresh start of the app: no game server address and no player yet (an earlier test's would
        // otherwise end the waits for the game list's own load at once).
        UdpClientManager.serverIp = null;
        UdpClientManager.serverPort = 0;
        GlobalInfo.setUserInfoModel(null);
    }

    /** Back to the app's own settings file, as its other screens switch back when the games are left. */
    static void leaveGames() {
        IniUtils.createFile(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Destroys the screens that have finished, as the system does. */
    private static void reap() {
        for (Iterator<ActivityController<?>> it = OPEN.iterator(); it.hasNext(); ) {
            ActivityController<?> c = it.next();
            if (c.get().isFinishing()) {
                it.remove();
                c.pause().stop().destroy();
            }
        }
    }

    /**
     * Runs the main looper, letting its clock move on, until the condition holds (30 s at most); screens that
     * finish meanwhile are destroyed.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            reap();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent started(Activity from, String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        reap();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            OPEN.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The game list as the main menu opens it, then a game's tile (0 river, 1 forest): its main screen. */
    static Activity enterGame(int tile) {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        AtGameListActivity.start(menu);
        AtGameListActivity list = open(shadowOf(menu).getNextStartedActivity());
        waitFor("the game server's address", () -> UdpClientManager.serverPort > 0);
        RecyclerView tiles = ((EasyRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        tiles.measure(480, 3000);
        tiles.layout(0, 0, 480, 3000);
        tiles.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Activity main = open(shadowOf(list).getNextStartedActivity());
        waitFor("the player", () -> !((TextView) main.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        // the game's own book (which the map asks for) loads behind a loading dialog once the screen is up
        waitFor("the player's book", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** A game's map, opened by its main screen's start, once all its regions are drawn. */
    static <T extends Activity> T enterMap(int tile, int regions) {
        Activity main = enterGame(tile);
        main.findViewById(R.id.fl_start).performClick();
        T map = open(started(main, "the map"));
        ViewGroup ll = map.findViewById(R.id.ll_map);
        waitFor("the map", () -> ll.getChildCount() == regions);
        return map;
    }

    /** The map button of a stage: region child of ll_map (maps are added last region first), button by tag. */
    static Button stageButton(ViewGroup map, int region, int regions, int tag) {
        ViewGroup regionView = (ViewGroup) map.getChildAt(regions - region);
        for (int i = 0; i < regionView.getChildCount(); i++) {
            View v = regionView.getChildAt(i);
            if (v instanceof Button && Integer.valueOf(tag).equals(v.getTag())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + tag + " in region " + region);
    }

    /** A (framework) dialog fragment the screen added under the given tag, once it shows. */
    static View dialogView(Activity activity, String tag) {
        Fragment[] f = new Fragment[1];
        waitFor("the dialog " + tag, () -> (f[0] = activity.getFragmentManager().findFragmentByTag(tag)) != null
                && ((android.app.DialogFragment) f[0]).getDialog() != null);
        return ((android.app.DialogFragment) f[0]).getDialog().getWindow().getDecorView();
    }
}
