package com.iflytek.studenthomework.errorbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.EditManualErrorActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorDetailInfoActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjectErrorCardActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;
import com.iflytek.studenthomework.errorbook.entity.RewardBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the error book's jobs rest on: edits reach the edited question, refreshes reach the screens that wait
 * for them, and list rows open the question they show.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookRulesTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Another unsorted 数学 question of the student, added by photo, newer than the seeded ones. */
    private void addUnsorted(String id, int type) throws Exception {
        server.state().insert("eb_wrongques", new JSONObject().put("id", id).put("userid", "1001").put("bankCode", "11")
                .put("studySection", "2").put("bookCode", "").put("chapterCode", "").put("addType", 1)
                .put("questionType", type).put("diffcult", 2).put("wrongReasonId", 1).put("isReview", false)
                .put("queImgs", new JSONArray().put("error_book/" + id + ".jpg")).put("lastupdatetime", System.currentTimeMillis()));
    }

    private ErrorBookListActivity unsortedList(String count) throws Exception {
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        server.waitFor("the unsorted count", () -> text(math, R.id.tv_error_num).equals(count));
        math.findViewById(R.id.no_sort_out_error_container).performClick();
        ErrorBookListActivity list = ErrorBookApp.next(server, math, ErrorBookListActivity.class);
        ErrorBookApp.layout(list);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcv_error_book_list);
        server.waitFor("the unsorted questions", () -> rows.getAdapter() != null);
        ErrorBookApp.layout(list);
        return list;
    }

    private static RecyclerView rows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.rcv_error_book_list);
    }

    @Test
    public void editingAFillInQuestionKeepsItsTypeAndSavesIt() throws Exception {
        addUnsorted("w7", 3);
        ErrorBookListActivity list = unsortedList("2");
        rows(list).getChildAt(0).performClick();
        ErrorDetailInfoActivity detail = ErrorBookApp.next(server, list, ErrorDetailInfoActivity.class);
        ErrorBookApp.layout(detail);
        server.waitFor("the question", () -> text(detail, R.id.center_title).equals("待整理题目"));
        detail.findViewById(R.id.edit_ll).performClick();

        EditManualErrorActivity edit = ErrorBookApp.next(server, detail, EditManualErrorActivity.class);
        RatingBar stars = (RatingBar) edit.findViewById(R.id.ratingBar);
        server.waitFor("the question to edit", () -> stars.getRating() == 2);
        assertTrue(edit.findViewById(R.id.fill_blank_type).isSelected());
        stars.setRating(4);
        edit.findViewById(R.id.ll_save).performClick();
        server.waitFor("the saved edit", edit::isFinishing);
        assertEquals(4, server.state().find("eb_wrongques", "id", "w7").getInt("diffcult"));
    }

    @Test
    public void anAddOnTheChapterCardsRefreshesTheSubjectScreen() throws Exception {
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        server.waitFor("the counts", () -> text(math, R.id.tv_chapter_error_num).equals("3"));
        math.findViewById(R.id.selected_chapter_error_container).performClick();
        SubjectErrorCardActivity cards = ErrorBookApp.next(server, math, SubjectErrorCardActivity.class);

        addUnsorted("w7", 1);
        RewardBean reward = new Gson().fromJson("{\"this\":{\"exp\":5,\"smartBeans\":2},\"total\":{\"exp\":5,\"smartBeans\":2}}",
                RewardBean.class);
        shadowOf(cards).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("key_edit_error_result", reward));
        server.waitFor("the subject screen's new count", () -> text(math, R.id.tv_error_num).equals("2"));
    }

    @Test
    public void afterARemovalTheNextRowOpensItsOwnQuestion() throws Exception {
        addUnsorted("w7", 1);
        ErrorBookListActivity list = unsortedList("2");
        rows(list).getChildAt(0).performClick();
        ErrorDetailInfoActivity detail = ErrorBookApp.next(server, list, ErrorDetailInfoActivity.class);
        ErrorBookApp.layout(detail);
        server.waitFor("the question", () -> text(detail, R.id.center_title).equals("待整理题目"));
        detail.findViewById(R.id.delete_ll).performClick();
        ErrorBookApp.latestDialog().findViewById(R.id.library_dialog_sure).performClick();
        server.waitFor("the removal", () -> server.state().where("eb_wrongques", "id", "w7").isEmpty());
        server.waitFor("the row's removal", () -> rows(list).getAdapter().getItemCount() == 1);

        ErrorBookApp.layout(list);
        rows(list).getChildAt(0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("w4", next.getStringArrayListExtra("extra_wrong_que_ids").get(next.getIntExtra("extra_current_position", -1)));
    }
}
