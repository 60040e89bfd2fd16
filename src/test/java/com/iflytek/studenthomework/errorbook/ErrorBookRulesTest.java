/*
 * Checks rules the error book's screens must keep as they hand off to one another, using the
 * server rule's tables. addUnsorted puts a newer unsorted math question into eb_wrongques, so the
 * unsorted list shows it first. Several tests build on that row: editing it, deleting it, and
 * counting it on the subject screen. levelledUpShell and levelDialogsShown cover the older shell's
 * level-up dialog under two flags. The last test follows a photo through the picker and the camera
 * while the picker is recreated.
 */
package com.iflytek.studenthomework.errorbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.activity.ErrorBookShell;
import com.iflytek.studenthomework.errorbook.activity.AddNewErrorActivity;
import com.iflytek.studenthomework.errorbook.activity.EditManualErrorActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorDetailInfoActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjectErrorCardActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;
import com.iflytek.studenthomework.errorbook.entity.RewardBean;
import com.iflytek.studenthomework.errorbook.utils.SelectPhotoUtils;
import com.iflytek.studenthomework.errorbook.widget.SelectPhotoWidget;
import com.iflytek.studycenter.StudyCenterApp;
import com.mobile.customcamera.CameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.iflytek.studenthomework.CoreStartApp.text;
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

    /** Another unsorted 数学 question of the student, added by photo, newer than the seeded ones. */
    private void addUnsorted(String id, int type) throws Exception {
        // A lastupdatetime of now puts this row ahead of older rows. addType 1 and the single
        // queImgs path match a question added by photo, and diffcult 2 is the value the edit test
        // waits for.
        server.state().insert("eb_wrongques", new JSONObject().put("id", id).put("userid", "1001").put("bankCode", "11")
                .put("studySection", "2").put("bookCode", "").put("chapterCode", "").put("addType", 1)
                .put("questionType", type).put("diffcult", 2).put("wrongReasonId", 1).put("isReview", false)
                .put("queImgs", new JSONArray().put("error_book/" + id + ".jpg")).put("lastupdatetime", System.currentTimeMillis()));
    }

    /**
     * Both the unsorted list's item count and its first row are read from this view.
     */
    private static RecyclerView rows(Activity list) {
        return (RecyclerView) list.findViewById(R.id.rcv_error_book_list);
    }

    /**
     * Type 3 must select the fill-in type on the edit screen. The test waits for the rating of 2
     * as the sign that the question has loaded, then raises the rating to 4.
     */
    @Test
    public void editingAFillInQuestionShowsItsPhotoKeepsItsTypeAndSavesIt() throws Exception {
        addUnsorted("w7", 3);
        // the photo the app uploaded for it (a picture the stand-in serves)
        server.state().files().put("error_book/w7.jpg", server.state().files().get("aliba/errorbook/q501.png"));
        // The "2" given here is the same value as the row's studySection. w7, the newest row, is
        // the first question opened.
        ErrorBookListActivity list = ErrorBookApp.unsortedList(server, ErrorBookApp.subject(server, 1), "2");
        ErrorDetailInfoActivity detail = ErrorBookApp.firstQuestion(server, list);
        CoreStartApp.tap(detail.findViewById(R.id.edit_ll));

        EditManualErrorActivity edit = CoreStartApp.next(server, detail, EditManualErrorActivity.class);
        RatingBar stars = (RatingBar) edit.findViewById(R.id.ratingBar);
        server.waitFor("the question to edit", () -> stars.getRating() == 2);
        assertTrue(edit.findViewById(R.id.fill_blank_type).isSelected());
        CoreStartApp.layout(edit);
        // passTimeUntil lets the clock run so that the preview can be loaded from the served
        // picture.
        CoreStartApp.passTimeUntil("the photo's preview", () -> ErrorBookApp.previewShown(edit.findViewById(R.id.add_question)));
        stars.setRating(4);
        CoreStartApp.tap(edit.findViewById(R.id.ll_save));
        server.waitFor("the saved edit", edit::isFinishing);
        // The saved row must keep exactly one image path, the one it had, so saving the edit
        // neither drops nor doubles the photo.
        JSONObject saved = server.state().find("eb_wrongques", "id", "w7");
        assertEquals(4, saved.getInt("diffcult"));
        assertEquals(1, saved.getJSONArray("queImgs").length());
        assertEquals("error_book/w7.jpg", saved.getJSONArray("queImgs").getString(0));
    }

    /**
     * The subject screen stays below the chapter cards and must fetch its counts again when the
     * cards screen gets an edit result.
     */
    @Test
    public void anAddOnTheChapterCardsRefreshesTheSubjectScreen() throws Exception {
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        server.waitFor("the counts", () -> text(math, R.id.tv_chapter_error_num).equals("3"));
        CoreStartApp.tap(math.findViewById(R.id.selected_chapter_error_container));
        SubjectErrorCardActivity cards = CoreStartApp.next(server, math, SubjectErrorCardActivity.class);

        addUnsorted("w7", 1);
        // The reward has the shape of the result a finished add hands back under
        // key_edit_error_result. Request code 1 and RESULT_OK are what the cards screen is given.
        RewardBean reward = new Gson().fromJson("{\"this\":{\"exp\":5,\"smartBeans\":2},\"total\":{\"exp\":5,\"smartBeans\":2}}",
                RewardBean.class);
        shadowOf(cards).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("key_edit_error_result", reward));
        // The row was added after the cards opened, so the count can only read 2 if the subject
        // screen reloads from the server.
        server.waitFor("the subject screen's new count", () -> text(math, R.id.tv_error_num).equals("2"));
    }

    /**
     * Removing the first question must also refresh the list's ids: the row left afterwards has to
     * open w4, not an entry of the old list.
     */
    @Test
    public void afterARemovalTheNextRowOpensItsOwnQuestion() throws Exception {
        addUnsorted("w7", 1);
        ErrorBookListActivity list = ErrorBookApp.unsortedList(server, ErrorBookApp.subject(server, 1), "2");
        ErrorDetailInfoActivity detail = ErrorBookApp.firstQuestion(server, list);
        CoreStartApp.tap(detail.findViewById(R.id.delete_ll));
        CoreStartApp.tap(CoreStartApp.latestDialog().findViewById(R.id.library_dialog_sure));
        // The first wait checks that the server row is gone; the second checks that the list
        // adapter holds one item.
        server.waitFor("the removal", () -> server.state().where("eb_wrongques", "id", "w7").isEmpty());
        server.waitFor("the row's removal", () -> rows(list).getAdapter().getItemCount() == 1);

        CoreStartApp.layout(list);
        CoreStartApp.tap(rows(list).getChildAt(0));
        // The detail screen gets the whole id list plus an index, and the id at that index is
        // checked. A stale list with w7 at position 0 would fail this check.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("w4", next.getStringArrayListExtra("extra_wrong_que_ids").get(next.getIntExtra("extra_current_position", -1)));
    }

    /** The older error book's shell with that flag, for 张三 with levels 3 and 4 reached since level 2 was told. */
    private ErrorBookShell levelledUpShell(int flag) throws Exception {
        // The experience is raised before signing in, so the shell's first requests already see
        // it. The flag extra chooses what the shell does after it starts.
        server.state().find("experience", "userid", "1001").put("exp", 160);
        StudyCenterApp.signIn(server);
        return Robolectric.buildActivity(ErrorBookShell.class, new Intent().putExtra("flag", flag)).setup().get();
    }

    private static int levelDialogsShown() {
        // Only WishlevelDialog instances that are still showing are counted, so a dialog that was
        // shown and then dismissed does not count.
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d instanceof WishlevelDialog && d.isShowing() ? 1 : 0;
        }
        return shown;
    }

    /**
     * With flag 107 the shell must fold the two new levels into one dialog. The test waits for the
     * latest dialog, then counts every shown one, which also catches a second dialog stacked under
     * it.
     */
    @Test
    public void twoLevelsReachedShowOneLevelUpDialogInTheShell() throws Exception {
        levelledUpShell(107);
        server.waitFor("the level-up dialog", () -> ShadowDialog.getLatestDialog() instanceof WishlevelDialog);
        assertEquals(1, levelDialogsShown());
    }

    /**
     * Flag 100 makes the shell start the home screen. Once the home screen's subject grid is
     * filled, no level-up dialog may be showing.
     */
    @Test
    public void theShellThatHandsOffToTheHomeShowsNoLevelUpDialog() throws Exception {
        ErrorBookMainActivity home = CoreStartApp.next(server, levelledUpShell(100), ErrorBookMainActivity.class);
        GridView subjects = (GridView) home.findViewById(R.id.gv_subject_wrong_data);
        server.waitFor("the subjects", () -> subjects.getAdapter() != null);
        assertEquals(0, levelDialogsShown());
    }

    /**
     * The camera's result arrives at a new picker instance, as after a rotation, so whatever the
     * picker needs to place the photo must survive recreate.
     */
    @Test
    public void aPhotoTakenWhileThePickerIsRecreatedReachesTheQuestion() throws Exception {
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        CoreStartApp.tap(math.findViewById(R.id.iv_error_camer));
        AddNewErrorActivity add = CoreStartApp.next(server, math, AddNewErrorActivity.class);
        CoreStartApp.layout(add);
        CoreStartApp.clickText(add.findViewById(R.id.add_question), "添加题目照片 *");
        // The widget starts the picker from the add screen. Its intent is taken from there and the
        // activity is built here, because Robolectric does not start activities by itself.
        ActivityController<SelectPhotoUtils> picker = Robolectric.buildActivity(SelectPhotoUtils.class,
                CoreStartApp.nextStarted(server, add)).setup();
        CoreStartApp.clickText(CoreStartApp.latestDialog(), "拍照");
        // The picker starts the camera for a result. The camera's result intent later carries the
        // taken photo.
        Intent cameraIntent = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        CoreStartApp.clickText(camera.getWindow().getDecorView(), "拍照");
        CoreStartApp.clickText(camera.getWindow().getDecorView(), "确定");
        picker.recreate(); // the phone turns while the camera is open
        // The result is delivered under request code 2001. The photo must then reach the add
        // screen's widget, whose list the wait expects to hold exactly one item.
        shadowOf(picker.get()).callOnActivityResult(2001, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        SelectPhotoWidget photos = (SelectPhotoWidget) add.findViewById(R.id.add_question);
        server.waitFor("the uploaded photo", () -> photos.getList().size() == 1);
    }
}
