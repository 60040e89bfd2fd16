package com.iflytek.autonomlearning;

import static com.iflytek.autonomlearning.GameTestSupport.dialogView;
import static com.iflytek.autonomlearning.GameTestSupport.open;
import static com.iflytek.autonomlearning.GameTestSupport.stageButton;
import static com.iflytek.autonomlearning.GameTestSupport.started;
import static com.iflytek.autonomlearning.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.iflytek.studenthomework.CoreStartApp.tap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.autonomlearning.activity.AtSearchingActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverFightActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverFightResultActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverFightStrongHolderResultActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverMapActivity;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.standin.StandInServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The river game: a stage played to its settlement, and a PK round against the stand-in peer. */
@RunWith(RobolectricTestRunner.class)
public class RiverGameTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private Activity menu;

    @Before
    public void signedIn() throws Exception {
        menu = GameTestSupport.signIn(server);
        // the tests play slower than a player: no question or PK runs out of time
        server.state().record("game_rules").put("questionSeconds", 600).put("pkSeconds", 600);
    }

    /** Answers the shown choice question: the button whose text is the answer, or another one. */
    private static void answer(View choose, String answer, boolean right) {
        for (int id : new int[]{R.id.btn_chooseA, R.id.btn_chooseB, R.id.btn_chooseC, R.id.btn_chooseD}) {
            Button b = choose.findViewById(id);
            if (b.getText().toString().equals(answer) == right) {
                tap(b);
                return;
            }
        }
        throw new AssertionError("no button for " + answer);
    }

    /** The question on screen: the choice view's text, with the answer the server holds for it. */
    private String answerOf(JSONObject[] questions, TextView question) throws Exception {
        for (JSONObject q : questions) {
            if (q.getString("question").equals(question.getText().toString())) {
                return q.getString("answer");
            }
        }
        throw new AssertionError("unknown question " + question.getText());
    }

    private JSONObject[] riverQuestions(int type) throws Exception {
        java.util.List<JSONObject> out = new java.util.ArrayList<>();
        for (JSONObject w : server.state().where("game_words", "module", 1)) {
            out.add(new JSONObject().put("question", type == 1 ? w.getString("word") : w.getString("translate"))
                    .put("answer", type == 1 ? w.getString("translate") : w.getString("word")));
        }
        return out.toArray(new JSONObject[0]);
    }

    /** Plays the river's stage 1 on the fight screen: three right and one wrong, or all four wrong; its settlement. */
    private Intent play(AtRiverFightActivity fight, boolean pass) throws Exception {
        View choose = fight.findViewById(R.id.view_choose);
        TextView question = choose.findViewById(R.id.tv_choose_text);
        JSONObject[] questions = riverQuestions(1);
        String answered = "";
        for (int i = 0; i < 4; i++) {
            String last = answered;
            waitFor("question " + (i + 1), () -> question.getText().length() > 0 && !question.getText().toString().equals(last));
            answered = question.getText().toString();
            // to pass, three right and one wrong: three of four is the stage's need
            answer(choose, answerOf(questions, question), pass && i != 2);
        }
        return started(fight, "the settlement");
    }

    @Test
    public void stagePlayedToItsSettlementOpensTheNextStage() throws Exception {
        AtRiverMapActivity map = GameTestSupport.enterMap(menu, 0, 8);
        ViewGroup regions = map.findViewById(R.id.ll_map);
        tap(stageButton(regions, 1, 8, 0));
        // the region's story, one line a tap, then the enter dialog
        View script = map.findViewById(R.id.rl_script);
        waitFor("the story", () -> script.getVisibility() == View.VISIBLE);
        assertEquals("小溪被污染了，我们一起去净化它吧！", ((TextView) map.findViewById(R.id.tv_script_content)).getText());
        while (script.getVisibility() == View.VISIBLE) {
            tap(script);
        }
        tap(dialogView(map, "AtRiverMapActivity").findViewById(R.id.btn_sure));

        AtRiverFightActivity fight = open(started(map, "the fight"));
        assertEquals(28, server.state().find("game_users", "userid", "1001").getInt("bloodcurrent"));
        // a first try with every answer wrong fails the stage: no beans, and the result shows none
        AtRiverFightStrongHolderResultActivity failed = open(play(fight, false));
        waitFor("the failed result's buttons", () -> failed.findViewById(R.id.ll_button).getVisibility() == View.VISIBLE);
        assertFalse(failed.findViewById(R.id.ll_zhidous_text).isShown());
        // 再来一次: the story again, which the player skips now, then the enter dialog
        tap(failed.findViewById(R.id.btn_right));
        View skip = map.findViewById(R.id.btn_script_skip);
        waitFor("the story again", skip::isShown);
        tap(skip);
        tap(dialogView(map, "AtRiverMapActivity").findViewById(R.id.btn_sure));
        Intent toResult = play(open(started(map, "the fight again")), true);
        assertEquals(AtRiverFightStrongHolderResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertTrue(toResult.getBooleanExtra("key_pass", false));
        // beans: 10 for the first pass and one per right answer, computed by the server from the answers
        assertEquals(13, toResult.getIntExtra("key_zhidou", 0));
        AtRiverFightStrongHolderResultActivity result = open(toResult);
        GameTestSupport.assertTextOnBanner(result);
        ViewGroup beans = result.findViewById(R.id.ll_zhidou);
        waitFor("the row", beans::isShown);
        assertEquals("+13", CoreStartApp.shownText(beans));
        assertEquals(113, SmartBeansManager.getInstance().getCurrSmartBeans());
        // zhangsan is in 初二, not in primary school: a word's row keeps its fourth light's slot on a first pass too
        ViewGroup rows = result.findViewById(R.id.ll_water);
        waitFor("the words' rows", () -> rows.getChildCount() > 0);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_water4).getVisibility());
        tap(result.findViewById(R.id.btn_right));
        assertTrue(result.isFinishing());

        // the map opens stage 2 and goes on into it
        waitFor("the next stage", () -> map.findViewById(R.id.rl_script).getVisibility() == View.VISIBLE
                || map.getFragmentManager().findFragmentByTag("AtRiverMapActivity") != null);
        assertEquals(2, server.state().where("game_progress", "userid", "1001").get(0).getInt("level"));
    }

    @Test
    public void pkRoundIsPlayedAgainstTheStandInPeer() throws Exception {
        AtRiverMapActivity map = GameTestSupport.enterMap(menu, 0, 8);
        tap(stageButton(map.findViewById(R.id.ll_map), 1, 8, 6));
        AtSearchingActivity searching = open(started(map, "the search"));
        Intent match = started(searching, "the match");
        AtRiverFightActivity fight = open(match);
        assertEquals("溪流小精灵", ((TextView) fight.findViewById(R.id.tv_right_name)).getText());
        // the opponent's picture, from the file server the app is set to
        String avatar = ((CheckpointInfoModel) match.getSerializableExtra("stage_model")).getCheckpointinfo().getEnemyavatar();
        assertTrue(avatar, avatar.startsWith(server.baseUrl()));
        assertEquals(200, GameTestSupport.served(avatar));

        View choose = fight.findViewById(R.id.view_choose);
        TextView question = choose.findViewById(R.id.tv_choose_text);
        java.util.List<JSONObject> all = new java.util.ArrayList<>(java.util.Arrays.asList(riverQuestions(1)));
        all.addAll(java.util.Arrays.asList(riverQuestions(2)));
        JSONObject[] questions = all.toArray(new JSONObject[0]);
        String answered = "";
        for (int i = 0; i < 8; i++) {
            String last = answered;
            waitFor("question " + (i + 1), () -> question.getText().length() > 0 && !question.getText().toString().equals(last));
            answered = question.getText().toString();
            answer(choose, answerOf(questions, question), true);
        }
        Intent toResult = started(fight, "the PK result");
        assertEquals(AtRiverFightResultActivity.class.getName(), toResult.getComponent().getClassName());
        // 8 of 8 against the peer's share of 0.6: the peer had 4 of 8 when the outcome was settled
        waitFor("the server's record", () -> server.state().rows("game_pk_results").size() == 1);
        JSONObject pk = server.state().rows("game_pk_results").get(0);
        assertEquals("1001", pk.getString("userFrom"));
        assertEquals(8, pk.getInt("fromResult"));
        assertEquals(3, server.state().find("game_users", "userid", "1001").getInt("wingames"));
        assertEquals(4, server.state().find("game_users", "userid", "1001").getInt("chance"));
        open(toResult);
    }

    @Test
    public void aPassedStagesBeansAreCreditedOnceWhenItsResultIsTurned() throws Exception {
        AtRiverMapActivity map = GameTestSupport.enterMap(menu, 0, 8);
        tap(stageButton(map.findViewById(R.id.ll_map), 1, 8, 0));
        View script = map.findViewById(R.id.rl_script);
        waitFor("the story", () -> script.getVisibility() == View.VISIBLE);
        while (script.getVisibility() == View.VISIBLE) {
            tap(script);
        }
        tap(dialogView(map, "AtRiverMapActivity").findViewById(R.id.btn_sure));
        Intent toResult = play(open(started(map, "the fight")), true);
        int beans = 100 + toResult.getIntExtra("key_zhidou", 0);
        ActivityController<AtRiverFightStrongHolderResultActivity> result =
                Robolectric.buildActivity(AtRiverFightStrongHolderResultActivity.class, toResult).setup();
        assertEquals(beans, SmartBeansManager.getInstance().getCurrSmartBeans());
        // the device turned: the screen is made again from its saved state
        result.recreate();
        assertEquals(beans, SmartBeansManager.getInstance().getCurrSmartBeans());
    }

    @Test
    public void aQuickDoubleTapOnTheBeansShowsTheirDialogOnce() throws Exception {
        Activity main = GameTestSupport.enterGame(menu, 0);
        View beans = main.findViewById(R.id.ll_smart_bean);
        tap(beans);
        tap(beans);
        View dialog = dialogView(main, "");
        assertTrue(dialog.isShown());
    }
}
