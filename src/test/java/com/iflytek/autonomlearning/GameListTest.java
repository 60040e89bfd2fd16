package com.iflytek.autonomlearning;

import static com.iflytek.autonomlearning.GameTestSupport.open;
import static com.iflytek.autonomlearning.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.autonomlearning.activity.AtGameListActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverMainActivity;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.utils.BloodManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.smartmarking.activity.SmartHistoryActivity;
import com.iflytek.smartmarking.activity.SmartMarkingActivity;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The learning games' entry, as the main menu opens it after the module and play-time checks. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void gameListLoadsThePlayerAndTheGameServerAndOpensTheRiver() throws Exception {
        // signIn clears the game server address and the user model first, so every value asserted
        // below was loaded by this test's own game list.
        Activity menu = GameTestSupport.signIn(server);
        AtGameListActivity list = GameTestSupport.gameList(menu);

        // gameList waits only until the server port is set; these globals are read after that
        // wait.
        assertEquals("1001", GlobalInfo.USERID);
        assertEquals(30, BloodManager.getInstance().getCurrBlood());
        assertEquals(100, SmartBeansManager.getInstance().getCurrSmartBeans());
        assertEquals("127.0.0.1", UdpClientManager.serverIp);
        // tile() lays out the list first, because a view holder for a position that has not been
        // laid out is null.
        assertEquals("缘溪而上", CoreStartApp.text(GameTestSupport.tile(list, 0), R.id.tv_title));
        assertEquals("敬请期待", CoreStartApp.text(GameTestSupport.tile(list, 3), R.id.tv_enter));

        CoreStartApp.tap(GameTestSupport.tile(list, 0));
        // The tap only queues the intent; open() builds and starts the screen it names.
        Intent river = shadowOf(list).getNextStartedActivity();
        assertEquals(AtRiverMainActivity.class.getName(), river.getComponent().getClassName());
        assertEquals(1, GlobalInfo.getCurrGameType());
        AtRiverMainActivity main = open(river);
        // The book arrives asynchronously after the screen is up, so it is polled rather than read
        // at once.
        waitFor("the player's book", () -> "pep-book_river_7a".equals(GlobalInfo.getUserInfoModel().getData().getBookcode()));
        assertTrue(((TextView) main.findViewById(R.id.tv_blood)).getText().toString().contains("30/30"));

        // the games keep their own settings file; a screen opened after them still reaches the server set in the app
        server.state().insert("smart_corrections", new JSONObject().put("id", "7").put("userid", "1001")
                .put("imgtext", "My school is big.").put("createtime", System.currentTimeMillis()).put("score", 80).put("submitcount", 1));
        SmartMarkingActivity marking = CoreStartApp.open(menu, com.iflytek.studenthomework.R.id.linear_text, SmartMarkingActivity.class);
        SmartHistoryActivity history = CoreStartApp.open(marking, com.iflytek.smartmarking.R.id.tv_history, SmartHistoryActivity.class);
        RecyclerView rows = history.findViewById(com.iflytek.smartmarking.R.id.recycler_view);
        // The count of 2 is what the adapter holds once the seeded correction has loaded.
        waitFor("the history", () -> rows.getAdapter().getItemCount() == 2);
        CoreStartApp.layout(history);
        assertEquals("My school is big.", CoreStartApp.text(rows.findViewHolderForAdapterPosition(0).itemView, com.iflytek.smartmarking.R.id.tv_content));
    }
}
