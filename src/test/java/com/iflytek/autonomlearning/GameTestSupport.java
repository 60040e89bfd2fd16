package com.iflytek.autonomlearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.iflytek.autonomlearning.activity.AtGameListActivity;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the games' tests share: the signed-in student, waiting on the app, finding map buttons and dialogs. */
final class GameTestSupport {
    private GameTestSupport() {
    }

    /**
     * The student zhangsan (1001) on the main screen, logged in through the login form; the server's address is the
     * app's "baseurl" setting, as the login screen's dialog writes it (StandInServerRule).
     */
    static Activity signIn(StandInServerRule server) throws Exception {
        OPEN.clear();
        CoreStartApp.freshInstall();
        // As a fresh start of the app: no game server address and no player yet (an earlier test's would
        // otherwise end the waits for the game list's own load at once).
        UdpClientManager.serverIp = null;
        UdpClientManager.serverPort = 0;
        GlobalInfo.setUserInfoModel(null);
        return CoreStartApp.logIn(server, "zhangsan", "abc12345");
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
        CoreStartApp.passTimeUntil(what, () -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            reap();
            return false;
        });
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

    /** The game list as the main menu's AI learning tile opens it (after the module and play-time checks), loaded. */
    static AtGameListActivity gameList(Activity menu) {
        CoreStartApp.tap(menu.findViewById(com.iflytek.studenthomework.R.id.view_autonomous));
        AtGameListActivity list = open(started(menu, "the game list"));
        waitFor("the game server's address", () -> UdpClientManager.serverPort > 0);
        return list;
    }

    /** A game's tile on the game list (0 river, 1 forest). */
    static View tile(AtGameListActivity list, int tile) {
        RecyclerView tiles = ((EasyRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        CoreStartApp.layout(list);
        return tiles.findViewHolderForAdapterPosition(tile).itemView;
    }

    /** The game list, then a game's tile (0 river, 1 forest): its main screen. */
    static Activity enterGame(Activity menu, int tile) {
        AtGameListActivity list = gameList(menu);
        CoreStartApp.tap(tile(list, tile));
        Activity main = open(shadowOf(list).getNextStartedActivity());
        waitFor("the player", () -> !((TextView) main.findViewById(R.id.tv_name)).getText().toString().isEmpty());
        // the game's own book (which the map asks for) loads behind a loading dialog once the screen is up
        waitFor("the player's book", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** A game's map, opened by its main screen's start, once all its regions are drawn. */
    static <T extends Activity> T enterMap(Activity menu, int tile, int regions) {
        Activity main = enterGame(menu, tile);
        CoreStartApp.tap(main.findViewById(R.id.fl_start));
        T map = open(started(main, "the map"));
        ViewGroup ll = map.findViewById(R.id.ll_map);
        waitFor("the map", () -> ll.getChildCount() == regions);
        return map;
    }

    /**
     * The map button of a stage: region child of ll_map (maps are added last region first), button by tag; the map
     * scrolled to it, as the player scrolls it.
     */
    static Button stageButton(ViewGroup map, int region, int regions, int tag) {
        CoreStartApp.layout(map.getRootView());
        ViewGroup regionView = (ViewGroup) map.getChildAt(regions - region);
        for (int i = 0; i < regionView.getChildCount(); i++) {
            View v = regionView.getChildAt(i);
            if (v instanceof Button && Integer.valueOf(tag).equals(v.getTag())) {
                ((View) map.getParent()).scrollTo(0, regionView.getTop() + (int) v.getY() - 400);
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + tag + " in region " + region);
    }

    /** Reads what a URL the app built names, as the device's HTTP stack (OkHttp) reads it: the reply's status. */
    static int served(String url) throws IOException {
        try (Response reply = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return reply.code();
        }
    }

    /** A result screen's banner: its text, once it shows, lies on the banner's picture (white on its colour). */
    static void assertTextOnBanner(Activity result) {
        View text = result.findViewById(R.id.tv_banner_content);
        waitFor("the banner's text", () -> text.getVisibility() == View.VISIBLE);
        CoreStartApp.assertShown(text);
        Rect banner = new Rect();
        Rect lines = new Rect();
        result.findViewById(R.id.iv_banner_bg).getGlobalVisibleRect(banner);
        text.getGlobalVisibleRect(lines);
        if (!banner.contains(lines)) {
            throw new AssertionError("the banner's text " + lines + " runs off its picture " + banner);
        }
    }

    /** A (framework) dialog fragment the screen added under the given tag, once it shows. */
    static View dialogView(Activity activity, String tag) {
        Fragment[] f = new Fragment[1];
        waitFor("the dialog " + tag, () -> (f[0] = activity.getFragmentManager().findFragmentByTag(tag)) != null
                && ((android.app.DialogFragment) f[0]).getDialog() != null);
        return ((android.app.DialogFragment) f[0]).getDialog().getWindow().getDecorView();
    }
}
