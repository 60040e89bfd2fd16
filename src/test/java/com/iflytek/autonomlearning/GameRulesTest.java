package com.iflytek.autonomlearning;

import static com.iflytek.autonomlearning.GameTestSupport.dialogView;
import static com.iflytek.autonomlearning.GameTestSupport.open;
import static com.iflytek.autonomlearning.GameTestSupport.stageButton;
import static com.iflytek.autonomlearning.GameTestSupport.started;
import static com.iflytek.autonomlearning.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.autonomlearning.activity.AtGameListActivity;
import com.iflytek.autonomlearning.activity.RankActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverMapActivity;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.standin.StandInServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The ranks of the river game, and the play-time check that closes the game outside its hours. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Before
    public void signedIn() {
        GameTestSupport.signIn(server);
    }

    @After
    public void left() {
        GameTestSupport.leaveGames();
    }

    @Test
    public void ranksListTheClassByStagesPassed() throws Exception {
        server.state().find("game_progress", "userid", "1002").put("userid", "1001");
        Activity main = GameTestSupport.enterGame(0);
        main.findViewById(R.id.rl_rank).performClick();
        RankActivity ranks = open(started(main, "the ranks"));
        TextView description = ranks.findViewById(R.id.tv_description);
        waitFor("the player's place", () -> description.getVisibility() == View.VISIBLE);
        assertEquals("已闯关数3场  已背单词0个", description.getText().toString());
        RecyclerView list = ((EasyRecyclerView) ranks.findViewById(R.id.fl_centent).findViewById(R.id.recycler_view)).getRecyclerView();
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(480, 2000);
        list.layout(0, 0, 480, 2000);
        // the player's own row first, its number the place; then the class in order
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_rank_number)).getText());
        assertEquals("张三", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText());
    }

    @Test
    public void outsideThePlayHoursTheGameShowsThemAndCloses() throws Exception {
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        String period = String.format("%02d", hour);
        server.state().record("game_hours").put("periods", new JSONArray().put(new JSONObject().put("tS", period + ":00").put("tE", period + ":30")));
        AtRiverMapActivity map = GameTestSupport.enterMap(0, 8);
        stageButton(map.findViewById(R.id.ll_map), 1, 8, 0).performClick();
        View script = map.findViewById(R.id.rl_script);
        waitFor("the story", () -> script.getVisibility() == View.VISIBLE);
        map.findViewById(R.id.btn_script_skip).performClick();
        if (script.getVisibility() == View.VISIBLE) {
            while (script.getVisibility() == View.VISIBLE) {
                script.performClick();
            }
        }
        dialogView(map, "AtRiverMapActivity").findViewById(R.id.btn_sure).performClick();

        Fragment[] shown = new Fragment[1];
        waitFor("the play-time notice", () -> (shown[0] = map.getSupportFragmentManager().findFragmentByTag("")) instanceof DialogAtForbidden);
        View notice = ((DialogFragment) shown[0]).getDialog().getWindow().getDecorView();
        assertEquals(period + ":00 - " + period + ":30", ((TextView) notice.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(30, server.state().find("game_users", "userid", "1001").getInt("bloodcurrent"));
        notice.findViewById(R.id.btn_ok).performClick();
        assertTrue(map.isFinishing());
    }
}
