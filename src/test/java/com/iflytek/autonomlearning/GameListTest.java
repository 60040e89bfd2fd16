package com.iflytek.autonomlearning;

import static com.iflytek.autonomlearning.GameTestSupport.open;
import static com.iflytek.autonomlearning.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.autonomlearning.activity.AtGameListActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverMainActivity;
import com.iflytek.autonomlearning.udp.UdpClientManager;
import com.iflytek.autonomlearning.utils.BloodManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.standin.StandInServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The learning games' entry, as the main menu opens it after the module and play-time checks. */
@RunWith(RobolectricTestRunner.class)
public class GameListTest {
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
    public void gameListLoadsThePlayerAndTheGameServerAndOpensTheRiver() {
        // as the main menu starts it once the checks pass
        android.app.Activity menu = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AtGameListActivity.start(menu);
        Intent start = shadowOf(menu).getNextStartedActivity();
        AtGameListActivity list = Robolectric.buildActivity(AtGameListActivity.class, start).setup().get();
        waitFor("the game server's address", () -> UdpClientManager.serverPort > 0);

        assertEquals("1001", GlobalInfo.USERID);
        assertEquals(30, BloodManager.getInstance().getCurrBlood());
        assertEquals(100, SmartBeansManager.getInstance().getCurrSmartBeans());
        assertEquals("127.0.0.1", UdpClientManager.serverIp);
        RecyclerView tiles = ((EasyRecyclerView) list.findViewById(R.id.recycler_view)).getRecyclerView();
        tiles.measure(480, 3000);
        tiles.layout(0, 0, 480, 3000);
        assertEquals("缘溪而上", ((TextView) tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText());
        assertEquals("敬请期待", ((TextView) tiles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_enter)).getText());

        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent river = shadowOf(list).getNextStartedActivity();
        assertEquals(AtRiverMainActivity.class.getName(), river.getComponent().getClassName());
        assertEquals(1, GlobalInfo.getCurrGameType());
        AtRiverMainActivity main = open(river);
        waitFor("the player's book", () -> "pep-book_river_7a".equals(GlobalInfo.getUserInfoModel().getData().getBookcode()));
        assertTrue(((TextView) main.findViewById(R.id.tv_blood)).getText().toString().contains("30/30"));
    }
}
