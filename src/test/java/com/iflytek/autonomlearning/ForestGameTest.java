package com.iflytek.autonomlearning;

import static com.iflytek.autonomlearning.GameTestSupport.open;
import static com.iflytek.autonomlearning.GameTestSupport.stageButton;
import static com.iflytek.autonomlearning.GameTestSupport.started;
import static com.iflytek.autonomlearning.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.iflytek.studenthomework.CoreStartApp.tap;
import static com.iflytek.studenthomework.CoreStartApp.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.autonomlearning.activity.AtSearchingActivity;
import com.iflytek.autonomlearning.activity.AtWebViewActivity;
import com.iflytek.autonomlearning.activity.forest.AtForestFightBattleActivity;
import com.iflytek.autonomlearning.activity.forest.AtForestFightNormalActivity;
import com.iflytek.autonomlearning.activity.forest.AtForestFightNormalResultActivity;
import com.iflytek.autonomlearning.activity.forest.AtForestMapActivity;
import com.iflytek.autonomlearning.activity.forest.AtForestPrepareActivity;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.standin.StandInServerRule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * The forest game: a stage's sentences read aloud to its settlement, and the map opening the next stage; a PK round
 * against the stand-in peer.
 */
@RunWith(RobolectricTestRunner.class)
public class ForestGameTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** What the microphone hears: a loud tone for a given number of bytes of 16 kHz 16-bit audio, then silence. */
    private static final class Voice implements ShadowAudioRecord.AudioRecordSource {
        volatile int left;
        private int phase;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            for (int i = offset; i + 1 < offset + size; i += 2) {
                short sample = left > 0 ? (short) (12000 * Math.sin(phase++ * 2 * Math.PI * 220 / 16000)) : 0;
                left -= 2;
                data[i] = (byte) sample;
                data[i + 1] = (byte) (sample >> 8);
            }
            try {
                Thread.sleep(size / 32);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    private final Voice voice = new Voice();
    private Activity menu;

    @Before
    public void signedIn() throws Exception {
        menu = GameTestSupport.signIn(server);
        server.state().record("game_rules").put("forestStageSeconds", 600);
        ShadowAudioRecord.setSource(voice);
    }

    @After
    public void quiet() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void stageReadAloudIsSettledAndTheMapOpensTheNextStage() throws Exception {
        AtForestMapActivity map = GameTestSupport.enterMap(menu, 1, 2);
        tap(stageButton(map.findViewById(R.id.ll_map), 1, 2, 0));
        AtForestPrepareActivity prepare = open(started(map, "the prepare screen"));
        assertEquals(2, ((ViewGroup) prepare.findViewById(R.id.ll_front)).getChildCount());
        // the help page, from the file server the app is set to
        tap(prepare.findViewById(R.id.iv_help));
        assertEquals(200, GameTestSupport.served(started(prepare, "the help page").getStringExtra(AtWebViewActivity.KEY_URL)));
        tap(prepare.findViewById(R.id.btn_start));
        AtForestFightNormalActivity fight = open(started(prepare, "the fight"));

        RecyclerView sentences = fight.findViewById(R.id.recycler_view);
        String[] texts = {"Good morning, Miss Li.", "Good morning, boys and girls.", "How are you today?"};
        for (int i = 0; i < texts.length; i++) {
            final int row = i;
            waitFor("sentence " + (i + 1), () -> {
                RecyclerView.ViewHolder h = sentences.findViewHolderForAdapterPosition(row);
                return h != null && h.itemView.findViewById(R.id.rl_hidden).getVisibility() == View.VISIBLE
                        && h.itemView.findViewById(R.id.rl_record).getVisibility() == View.VISIBLE
                        && h.itemView.findViewById(R.id.btn_record).isEnabled();
            });
            View item = sentences.findViewHolderForAdapterPosition(row).itemView;
            if (i == 0) {
                // the sentence read out first, from the file server; the player starts reading once it has played
                tap(item.findViewById(R.id.btn_play));
                Intent play;
                do {
                    play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                } while (play.getStringExtra("url") == null);
                assertEquals(200, GameTestSupport.served(play.getStringExtra("url")));
                Robolectric.buildService(MediaService.class, play).create().startCommand(0, 1);
                waitFor("the reading's end", () -> item.findViewById(R.id.btn_record).isEnabled());
            }
            // the first two read in full, the last one not at all: two of three lights is the stage's need
            voice.left = i < 2 ? texts[i].split(" ").length * 16000 * 2 * 2 / 5 : 0;
            tap(item.findViewById(R.id.btn_record));
            // the recorder takes the sentence in real time, or slower on a busy machine; then a moment of silence
            long end = System.currentTimeMillis() + 30000;
            while (voice.left > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            Thread.sleep(600);
            tap(item.findViewById(R.id.wave_line_view));
        }
        Intent toResult = started(fight, "the settlement");
        assertEquals(AtForestFightNormalResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertTrue(toResult.getBooleanExtra("key_pass", false));
        JSONObject progress = server.state().where("game_progress", "gametype", 2).get(0);
        assertEquals(2, progress.getInt("level"));
        assertTrue(progress.getJSONObject("lit").getJSONObject("fc11").getBoolean("0"));

        AtForestFightNormalResultActivity result = open(toResult);
        GameTestSupport.assertTextOnBanner(result);
        tap(result.findViewById(R.id.btn_left));
        // stage 2 is open now: it leads to its prepare screen, not to the "locked" notice
        waitFor("the map redrawn", () -> result.isFinishing());
        tap(stageButton(map.findViewById(R.id.ll_map), 1, 2, 1));
        Intent next = started(map, "stage 2");
        assertEquals(AtForestPrepareActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pkPeerAnswersWithItsForestScore() throws Exception {
        AtForestMapActivity map = GameTestSupport.enterMap(menu, 1, 2);
        tap(stageButton(map.findViewById(R.id.ll_map), 1, 2, 4));
        AtSearchingActivity searching = open(started(map, "the search"));
        AtForestFightBattleActivity fight = open(started(searching, "the match"));
        ViewPager cards = fight.findViewById(R.id.view_pager);
        waitFor("the first card", () -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0);
        View card = ((FragmentPagerAdapter) cards.getAdapter()).getItem(cards.getCurrentItem()).getView();
        // a first card that scores 0: a word said (the recognizer can't transcribe it) or a sentence not read
        voice.left = card.findViewById(R.id.tv_word).getVisibility() == View.VISIBLE ? 16000 : 0;
        tap(card.findViewById(R.id.btn_record));
        Thread.sleep(1500);
        tap(card.findViewById(R.id.wave_line_view));
        // the peer's first answer is wrong: the 40 points of the forest game, not a count of right answers
        waitFor("the peer's answer", () -> "40".equals(text(fight, R.id.tv_score_right)));
        assertEquals("0", text(fight, R.id.tv_score_left));
    }
}
