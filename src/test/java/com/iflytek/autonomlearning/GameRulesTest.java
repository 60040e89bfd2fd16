package com.iflytek.autonomlearning;

import static com.iflytek.autonomlearning.GameTestSupport.dialogView;
import static com.iflytek.autonomlearning.GameTestSupport.open;
import static com.iflytek.autonomlearning.GameTestSupport.stageButton;
import static com.iflytek.autonomlearning.GameTestSupport.started;
import static com.iflytek.autonomlearning.GameTestSupport.waitFor;
import static com.iflytek.studenthomework.CoreStartApp.tap;
import static com.iflytek.studenthomework.CoreStartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.autonomlearning.activity.MyWaterElementActivity;
import com.iflytek.autonomlearning.activity.MyWordsActivity;
import com.iflytek.autonomlearning.activity.RankActivity;
import com.iflytek.autonomlearning.activity.river.AtRiverMapActivity;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The river game's ranks, word books with their water elements and handbook, and the play-time check that closes the game outside its hours. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Set before each test by signedIn. The menu is the screen every test starts from.
     */
    private Activity menu;

    @Before
    public void signedIn() throws Exception {
        menu = GameTestSupport.signIn(server);
    }

    /** The rows an easy list shows at 720x1280: the text of the given views of each row, joined by spaces. */
    private static List<String> rows(Activity screen, View list, int... ids) {
        // The view must be an EasyRecyclerView, otherwise the cast throws.
        RecyclerView rows = ((EasyRecyclerView) list).getRecyclerView();
        // Layout first: findViewHolderForAdapterPosition returns null for positions with no
        // laid-out holder, and the loop would then throw. Rows beyond the 720x1280 screen have no
        // holder.
        CoreStartApp.layout(screen);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            List<String> row = new ArrayList<>();
            for (int id : ids) {
                row.add(text(rows.findViewHolderForAdapterPosition(i).itemView, id));
            }
            // Texts are joined with single spaces, so an empty view still leaves its space. For
            // example, an empty rank number and the name 张三 give " 张三".
            out.add(String.join(" ", row));
        }
        return out;
    }

    @Test
    public void ranksListTheClassByStagesPassedWithThePlayerOnce() throws Exception {
        // Moves the seeded progress of student 1002 to the player and puts 1002 in class 3001. The
        // ranking and the description line are built from these rows.
        server.state().find("game_progress", "userid", "1002").put("userid", "1001");
        server.state().find("students", "id", "1002").put("classid", "3001");
        Activity main = GameTestSupport.enterGame(menu, 0);
        tap(main.findViewById(R.id.rl_rank));
        RankActivity ranks = open(started(main, "the ranks"));
        View description = ranks.findViewById(R.id.tv_description);
        // The description turns visible only once the player's place has loaded.
        waitFor("the player's place", () -> description.getVisibility() == View.VISIBLE);
        assertEquals("已闯关数3场  已背单词0个", text(ranks, R.id.tv_description));
        View list = ranks.findViewById(R.id.fl_centent).findViewById(R.id.recycler_view);
        waitFor("the list", () -> ((EasyRecyclerView) list).getRecyclerView().getAdapter().getItemCount() >= 2);
        // the player's own row with the place, then the class in order
        List<String> shown = rows(ranks, list, R.id.tv_rank_number, R.id.tv_name);
        // The player's row comes first, with its place. The class rows after it carry no rank
        // number, hence their leading space.
        assertEquals("1 我", shown.get(0));
        assertEquals(Arrays.asList(" 张三", " 李四"), shown.subList(1, shown.size()));
    }

    @Test
    public void wordBooksShowTheChosenOneAsLearningAndTheirOwnWordCounts() throws Exception {
        // an earlier book the player played, one without words
        server.state().insert("game_progress", new JSONObject().put("userid", "1001").put("gametype", 1)
                .put("bookcode", "pep-book_river_7b").put("module", 1).put("level", 1).put("passcount", 0));
        // and in the chosen book, a word that has won two water elements
        server.state().insert("game_progress", new JSONObject().put("userid", "1001").put("gametype", 1).put("bookcode", "pep-book_river_7a")
                .put("module", 1).put("level", 1).put("passcount", 0).put("lights", new JSONObject().put("apple", 2)));
        Activity main = GameTestSupport.enterGame(menu, 0);
        tap(main.findViewById(R.id.iv_select));
        MyWordsActivity books = open(started(main, "the word books"));
        View list = books.findViewById(R.id.recycler_view);
        waitFor("the books", () -> ((EasyRecyclerView) list).getRecyclerView().getAdapter().getItemCount() == 2);
        // The expected percentage is computed from the seeded word count with integer division.
        // For example, with 8 words and one word learned, 100 / 8 = 12 gives "已学习12%". The seed
        // must hold at least one word for this book, or the division throws.
        int words = server.state().where("game_words", "bookCode", "pep-book_river_7a").size();
        // The earlier book is listed first. Its status view is empty, so its string ends in a
        // space.
        assertEquals(Arrays.asList("英语七年级下册 共0词，已学习0% ", "英语七年级上册 共" + words + "词，已学习" + 100 / words + "% 正在学习"),
                rows(books, list, R.id.tv_book_name, R.id.tv_word, R.id.tv_status));

        // the book's water elements: the word with its phonetic mark and its pronunciation button on the screen
        tap(((EasyRecyclerView) list).getRecyclerView().findViewHolderForAdapterPosition(1).itemView);
        MyWaterElementActivity water = open(started(books, "the water elements"));
        View elements = water.findViewById(R.id.recycler_view);
        // Only apple has lights in the seeded progress, so a single row is expected.
        waitFor("the words", () -> ((EasyRecyclerView) elements).getRecyclerView().getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("apple [ˈæpl]"), rows(water, elements, R.id.tv_word, R.id.tv_sound_mark));
        CoreStartApp.assertShown(((EasyRecyclerView) elements).getRecyclerView().getChildAt(0).findViewById(R.id.iv_pronunciation));
    }

    @Test
    public void handbookShowsACaughtMonsterWithItsPicture() throws Exception {
        // the first stage passed: its monster is caught
        server.state().insert("game_progress", new JSONObject().put("userid", "1001").put("gametype", 1).put("bookcode", "pep-book_river_7a")
                .put("module", 1).put("level", 2).put("passcount", 1).put("passed", new JSONObject().put("1-1", System.currentTimeMillis())));
        Activity main = GameTestSupport.enterGame(menu, 0);
        tap(main.findViewById(R.id.rl_appreciate));
        Activity handbook = open(started(main, "the handbook"));
        RecyclerView list = ((EasyRecyclerView) handbook.findViewById(R.id.recycler_view)).getRecyclerView();
        waitFor("the caught monsters", () -> list.getAdapter().getItemCount() == 1);
        CoreStartApp.layout(handbook);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("泥浆怪·1", text(row, R.id.tv_medal_title));
        // its picture, from the file server the app is set to
        ImageView picture = row.findViewById(R.id.iv_medal);
        // The picture is fetched from the file server, so the test waits until the drawable is
        // set.
        waitFor("its picture", () -> picture.getDrawable() != null);
        CoreStartApp.assertShown(picture);
    }

    @Test
    public void outsideThePlayHoursTheGameShowsThemAndCloses() throws Exception {
        // The play window is put two hours ahead, wrapping at midnight, so the current time always
        // falls outside it. For example, at 23:15 the hour is (23 + 2) % 24 = 1, giving a window
        // of 01:00 to 01:30.
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        String period = String.format("%02d", hour);
        // The river map has 8 regions. enterMap returns only once all of them are drawn.
        AtRiverMapActivity map = GameTestSupport.enterMap(menu, 0, 8);
        // the play hours end while the player is on the map
        server.state().record("game_hours").put("periods", new JSONArray().put(new JSONObject().put("tS", period + ":00").put("tE", period + ":30")));
        tap(stageButton(map.findViewById(R.id.ll_map), 1, 8, 0));
        View script = map.findViewById(R.id.rl_script);
        waitFor("the story", () -> script.getVisibility() == View.VISIBLE);
        // Each tap advances the story by one line, and the story view hides after its last line.
        while (script.getVisibility() == View.VISIBLE) {
            tap(script);
        }
        // Confirming the enter dialog is what triggers the play-time check.
        tap(dialogView(map, "AtRiverMapActivity").findViewById(R.id.btn_sure));

        // A one-element array lets the lambda hand out the fragment it found.
        Fragment[] shown = new Fragment[1];
        // The notice is a support fragment under an empty tag, unlike the enter dialog, which is a
        // framework fragment that dialogView finds.
        waitFor("the play-time notice", () -> (shown[0] = map.getSupportFragmentManager().findFragmentByTag("")) instanceof DialogAtForbidden);
        View notice = ((DialogFragment) shown[0]).getDialog().getWindow().getDecorView();
        assertEquals(period + ":00 - " + period + ":30", text(notice, R.id.tv_time));
        // Blood stays at the starting 30, so the refused entry cost no blood.
        assertEquals(30, server.state().find("game_users", "userid", "1001").getInt("bloodcurrent"));
        tap(notice.findViewById(R.id.btn_ok));
        // Tapping OK on the notice finishes the map screen.
        assertTrue(map.isFinishing());
    }
}
