/*
 * Robolectric tests that drive the error book from login onward with the same taps a student
 * makes, checking both the screens and the rows the server rule records. Each step moves to the
 * next activity through CoreStartApp.next and waits with server.waitFor until an asynchronous
 * reply has reached the views before asserting on them. Where a child screen returns a result, the
 * test keeps the request code and later hands the child's result code and intent back to the
 * parent through its shadow, so the parent reloads as it would on a device. The private
 * firstQuestion path from 数学 down to a chapter's question is shared by two tests.
 */
package com.iflytek.studenthomework.errorbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectChapterKnowledgeTreeActivity;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.AddNewErrorActivity;
import com.iflytek.studenthomework.errorbook.activity.EditAutoErrorActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookIntroduceActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookStaticAnalysisActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorDetailInfoActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjectErrorBookStaticAnalysisActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjectErrorCardActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;
import com.iflytek.studenthomework.errorbook.utils.SelectPhotoUtils;
import com.iflytek.studenthomework.errorbook.widget.SelectPhotoWidget;
import com.mobile.customcamera.CameraActivity;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.iflytek.studenthomework.CoreStartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error book's jobs, each reached as the running app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookJobsTest {
    /**
     * JUnit builds a new test-class instance for every test method, so each test gets its own rule
     * instance and the state it records.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void browseFromSubjectToChapterToQuestion() throws Exception {
        // Opened from a chapter card, the detail screen's title shows the chapter name rather than
        // the 待整理题目 heading used when it is opened from the unsorted list.
        ErrorDetailInfoActivity detail = firstQuestion();
        CoreStartApp.layout(detail);
        // Checks that the title view exists before reading it, because the layout may not yet hold
        // it when the reply arrives.
        server.waitFor("the question", () -> detail.findViewById(R.id.center_title) != null
                && text(detail, R.id.center_title).length() > 0);
        assertEquals("11.1 与三角形有关的线段", text(detail, R.id.center_title));
        TextView type = (TextView) detail.findViewById(R.id.auto_error_detail_widget).findViewById(R.id.tv_question_type);
        assertTrue(type.getText().toString().startsWith("【选择题】"));
    }

    /** 数学 → its textbook → the first chapter → the first question to review (w1, from homework). */
    private ErrorDetailInfoActivity firstQuestion() throws Exception {
        // Position 1 of the home grid is the 数学 tile.
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        // Waiting for the chapter count of 3 ensures that both counts have arrived, so the
        // unsorted count of 1 can be asserted directly.
        server.waitFor("the textbook's counts", () -> text(math, R.id.tv_chapter_error_num).equals("3"));
        assertEquals("1", text(math, R.id.tv_error_num));
        CoreStartApp.tap(math.findViewById(R.id.selected_chapter_error_container));

        SubjectErrorCardActivity cards = CoreStartApp.next(server, math, SubjectErrorCardActivity.class);
        ViewPager pager = (ViewPager) cards.findViewById(R.id.pager);
        server.waitFor("the chapter cards", () -> pager.getAdapter() != null);
        // The seeded textbook yields two chapter cards.
        assertEquals(2, pager.getAdapter().getCount());
        // Lays the cards out before the tap so that the tv_chapter view belongs to a measured,
        // visible page.
        CoreStartApp.layout(cards);
        CoreStartApp.tap(cards.findViewById(R.id.tv_chapter));

        ErrorBookListActivity list = CoreStartApp.next(server, cards, ErrorBookListActivity.class);
        CoreStartApp.layout(list);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcv_error_book_list);
        // The adapter is set only once the list reply has been handled, so the tab counts below
        // are filled by then.
        server.waitFor("the questions to review", () -> rows.getAdapter() != null);
        assertEquals("待复习(1)", text(list, R.id.ctv_pending_review));
        assertEquals("已掌握(1)", text(list, R.id.ctv_mastered));
        // A second layout turns the adapter's rows into child views, without which getChildAt(0)
        // would return null.
        CoreStartApp.layout(list);
        CoreStartApp.tap(rows.getChildAt(0));

        return CoreStartApp.next(server, list, ErrorDetailInfoActivity.class);
    }

    @Test
    public void editAQuestionFromHomework() throws Exception {
        ErrorDetailInfoActivity detail = firstQuestion();
        View shown = detail.findViewById(R.id.auto_error_detail_widget);
        server.waitFor("the question", () -> text(shown, R.id.error_reason_tv).equals("思路错"));

        // 编辑: reason 不细心, two stars, 保存
        CoreStartApp.clickText(detail.getWindow().getDecorView(), "编辑");
        // Keeps the request code so the editor's result can be handed back to the detail screen
        // once the editor finishes.
        int editRequest = shadowOf(detail).peekNextStartedActivityForResult().requestCode;
        EditAutoErrorActivity edit = CoreStartApp.next(server, detail, EditAutoErrorActivity.class);
        RatingBar stars = (RatingBar) edit.findViewById(R.id.ratingBar);
        // Waits for the stored rating of 3 to load, so that the later setRating(2) is not replaced
        // by the loaded value.
        server.waitFor("the question in the editor", () -> stars.getRating() == 3);
        CoreStartApp.clickText(edit.findViewById(R.id.wrong_reason_group), "不细心");
        stars.setRating(2);
        CoreStartApp.tap(edit.findViewById(R.id.ll_save));
        // The editor finishes only after the save reply arrives, so the stored row is checked
        // after that point.
        server.waitFor("the saved edit", edit::isFinishing);
        // questionType 1 is the choice type, and it must survive an edit that changed only the
        // reason and the stars.
        assertEquals(1, server.state().find("eb_wrongques", "id", "w1").getInt("questionType"));

        // back on the detail, which fetches the question again: still a choice question, with the new reason and stars
        shadowOf(detail).callOnActivityResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The detail screen fetches the question again after onActivityResult, and the new reason
        // confirms that the reply has been shown.
        server.waitFor("the edited question", () -> text(shown, R.id.error_reason_tv).equals("不细心"));
        String type = text(shown, R.id.tv_question_type);
        assertTrue(type, type.startsWith("【选择题】"));
        assertEquals(2f, ((RatingBar) shown.findViewById(R.id.difficulty_rating_bar)).getRating(), 0f);
    }

    @Test
    public void theHomeCountsItsQuestionsAndOpensItsHelpPage() throws Exception {
        ErrorBookMainActivity home = ErrorBookApp.home(server);
        // the subjects and the counts come in two replies
        server.waitFor("the subjects and the counts", () -> ((GridView) home.findViewById(R.id.gv_subject_wrong_data)).getAdapter() != null
                && text(home, R.id.tv_pending_arrange).length() > 0);
        // Three seeded questions still wait to be sorted.
        assertEquals("3", text(home, R.id.tv_pending_arrange));
        CoreStartApp.assertShown(CoreStartApp.find(home.getWindow().getDecorView(), TextView.class,
                caption -> caption.getText().toString().equals("待整理")));
        CoreStartApp.tap(ErrorBookApp.headerIcon(home));
        ErrorBookIntroduceActivity help = CoreStartApp.next(server, home, ErrorBookIntroduceActivity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        // The help page must come from the server rule's base URL, so the test can fetch the real
        // page.
        assertTrue(url, url.startsWith(server.baseUrl()));
        // A separate OkHttpClient fetches the page because the shadow WebView only records the
        // URL. try-with-resources closes the response body.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("错题本是什么"));
        }
    }

    @Test
    public void theHomeOpensTheAnalysisAndItsSubjects() throws Exception {
        ErrorBookMainActivity home = ErrorBookApp.home(server);
        CoreStartApp.clickText(home.getWindow().getDecorView(), "查看错题分析");
        ErrorBookStaticAnalysisActivity analysis = CoreStartApp.next(server, home, ErrorBookStaticAnalysisActivity.class);
        server.waitFor("the question types", () -> analysis.findViewById(R.id.rv_question_type) != null
                && ((RecyclerView) analysis.findViewById(R.id.rv_question_type)).getAdapter() != null);
        CoreStartApp.layout(analysis);
        View choice = ((RecyclerView) analysis.findViewById(R.id.rv_question_type)).getChildAt(0);
        CoreStartApp.assertShown(choice);
        // The type and the progress sit in two views and are joined with a space, so the expected
        // value reads as the row would show it.
        assertEquals("选择题 3/3", text(choice, R.id.tv_question_type) + " " + text(choice, R.id.tv_progress));
        CoreStartApp.tap(analysis.findViewById(R.id.tv_check_subject_analysis_detail));

        SubjectErrorBookStaticAnalysisActivity subjects = CoreStartApp.next(server, analysis, SubjectErrorBookStaticAnalysisActivity.class);
        // The tab layout's first child is its strip of tabs, and child 1 of that strip is the
        // second tab, the maths page.
        CoreStartApp.tap(((ViewGroup) ((ViewGroup) subjects.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1));
        ViewPager pager = (ViewPager) subjects.findViewById(R.id.pager);
        TextView[] book = new TextView[1];
        CoreStartApp.passTimeUntil("the maths page's textbook", () -> {
            pager.computeScroll(); // as drawing a frame does, it moves the pager on
            book[0] = CoreStartApp.find(pager, TextView.class, name -> name.getText().toString().equals("数学八年级上册（人教版）"));
            // Pages are one pager width wide, so on a 480 px pager the maths page is reached at
            // scrollX 480. The textbook name must also be found, because it arrives in its own
            // reply.
            return pager.getScrollX() == pager.getWidth() && book[0] != null;
        });
        CoreStartApp.assertShown(book[0]);
        // 切换教材 → the other maths book → 确定: the picker closes and the heading names that book
        CoreStartApp.tap(((View) book[0].getParent()).findViewById(R.id.tv_exchange_book));
        // Runs one frame so the picker dialog is attached and can be found as the latest dialog.
        CoreStartApp.frame();
        View picker = CoreStartApp.latestDialog();
        ((NumberPicker) picker.findViewWithTag("wheel")).setValue(1);
        // The view tagged right is the confirm button. Tapping it must detach the dialog and
        // rename the heading in the same step.
        CoreStartApp.tap(picker.findViewWithTag("right"));
        assertFalse(picker.isAttachedToWindow());
        assertEquals("数学八年级下册（人教版）", book[0].getText().toString());
    }

    @Test
    public void markAQuestionMastered() throws Exception {
        // Opens the 数学 unsorted list once the subject screen counts one unsorted question.
        ErrorBookListActivity list = ErrorBookApp.unsortedList(server, ErrorBookApp.subject(server, 1), "1");
        ErrorDetailInfoActivity detail = ErrorBookApp.firstQuestion(server, list);
        TextView master = (TextView) detail.findViewById(R.id.set_master);
        assertEquals("设为已掌握", master.getText().toString());
        CoreStartApp.tap(master);
        server.waitFor("the mark", () -> master.getText().toString().equals("该题已掌握"));
        // The seeded unsorted question w4 must now have isReview set on the server.
        assertTrue(server.state().find("eb_wrongques", "id", "w4").optBoolean("isReview"));
    }

    @Test
    public void addAQuestionByPhoto() throws Exception {
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        CoreStartApp.tap(math.findViewById(R.id.iv_error_camer));
        // Keeps the request code so the add screen's result can later be handed back to the
        // subject screen, which then shows the reward.
        int addRequest = shadowOf(math).peekNextStartedActivityForResult().requestCode;
        AddNewErrorActivity add = CoreStartApp.next(server, math, AddNewErrorActivity.class);
        LinearLayout reasons = (LinearLayout) add.findViewById(R.id.wrong_reason_group);
        // The five reasons come from the server, and one of them is tapped below by its index.
        server.waitFor("the wrong reasons", () -> reasons.getChildCount() == 5);

        // the question's photo: camera, then the upload to the file store
        CoreStartApp.layout(add);
        CoreStartApp.clickText(add.findViewById(R.id.add_question), "添加题目照片 *");
        SelectPhotoUtils picker = CoreStartApp.next(server, add, SelectPhotoUtils.class);
        CoreStartApp.clickText(CoreStartApp.latestDialog(), "拍照");
        Intent cameraIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Robolectric only records started activities, so the camera is built from the recorded
        // intent. setup() runs it through create, start and resume.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        CoreStartApp.clickText(camera.getWindow().getDecorView(), "拍照");
        CoreStartApp.clickText(camera.getWindow().getDecorView(), "确定");
        // Passes the camera's result to the photo picker under the intent it was started with,
        // which begins the upload.
        shadowOf(picker).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        SelectPhotoWidget photos = (SelectPhotoWidget) add.findViewById(R.id.add_question);
        server.waitFor("the uploaded photo", () -> photos.getList().size() == 1);
        String key = photos.getList().get(0);
        // The saved file is keyed by its path with repeated slashes collapsed, so a returned key
        // such as a//b is looked up as a/b.
        assertTrue(server.state().files().containsKey(key.replaceAll("/+", "/")));
        // The preview decodes the picture outside the main flow, so time is advanced until the
        // drawable is set.
        CoreStartApp.passTimeUntil("the photo's preview", () -> ErrorBookApp.previewShown(photos));

        // choice question, answer A, a reason, a chapter, three stars
        CoreStartApp.tap(add.findViewById(R.id.choice_type));
        CoreStartApp.tap(add.findViewById(R.id.option_a));
        // Reason child index 1 is saved as wrongReasonId 2, as asserted below.
        CoreStartApp.tap(reasons.getChildAt(1));
        CoreStartApp.tap(add.findViewById(R.id.select_chapter));
        SelectChapterKnowledgeTreeActivity chapters = CoreStartApp.next(server, add, SelectChapterKnowledgeTreeActivity.class);
        ListView tree = CoreStartApp.find(chapters.getWindow().getDecorView(), ListView.class);
        server.waitFor("the chapters", () -> tree.getAdapter().getCount() > 0);
        // The row at position 1 of the tree selects the chapter stored as c11_u1.
        CoreStartApp.tapRow(tree, 1);
        assertEquals("11.1 与三角形有关的线段", text(add, R.id.tv_chapter));
        ((RatingBar) add.findViewById(R.id.ratingBar)).setRating(3);
        CoreStartApp.tap(add.findViewById(R.id.ll_save));

        server.waitFor("the saved question", add::isFinishing);
        // The row whose addType is 1 is the question added here.
        JSONObject saved = server.state().find("eb_wrongques", "addType", 1);
        assertEquals("c11_u1", saved.getString("chapterCode"));
        assertEquals("A", saved.getJSONArray("rightAnswer").getJSONObject(0).getString("answer"));
        assertEquals(2, saved.getInt("wrongReasonId"));
        // The stored image key must match the widget's key exactly, before any slash collapsing.
        assertEquals(key, saved.getJSONArray("queImgs").getString(0));

        // back on the subject screen: the reward, and the new question among the arranged ones
        shadowOf(math).callOnActivityResult(addRequest,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The reward dialog appears only after the subject screen has handled the add screen's
        // result.
        server.waitFor("the reward", () -> CoreStartApp.latestDialog().findViewById(R.id.tv_smart_beans) != null);
        assertEquals("+2智豆", ((TextView) CoreStartApp.latestDialog().findViewById(R.id.tv_smart_beans)).getText().toString());
        // the dialog is wide enough for 继续添加 on one line: four characters of about 1 em each
        TextView addMore = (TextView) CoreStartApp.latestDialog().findViewById(R.id.tv_add);
        // For example, a text size of 14 px requires a width of at least 56 px for the four
        // characters.
        assertTrue(addMore.getWidth() + " px", addMore.getWidth() >= addMore.length() * addMore.getTextSize());
        // The chapter count rises from the 3 seen earlier to 4.
        server.waitFor("the new count", () -> text(math, R.id.tv_chapter_error_num).equals("4"));
    }

    @Test
    public void switchingTextbooksBeforeTheChaptersArriveShowsOnlyTheLastBooksChapters() throws Exception {
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        CoreStartApp.tap(math.findViewById(R.id.iv_error_camer));
        AddNewErrorActivity add = CoreStartApp.next(server, math, AddNewErrorActivity.class);
        CoreStartApp.tap(add.findViewById(R.id.select_chapter));
        SelectChapterKnowledgeTreeActivity chapters = CoreStartApp.next(server, add, SelectChapterKnowledgeTreeActivity.class);
        ListView tree = CoreStartApp.find(chapters.getWindow().getDecorView(), ListView.class);
        server.waitFor("the chapters", () -> tree.getAdapter().getCount() > 0);
        // Keeps the 上册 row count, which must still be shown after the two switches.
        int upper = tree.getAdapter().getCount();
        // 下册, then back to 上册, while the server has not answered yet: 下册's chapters come too late to show
        synchronized (server.state()) {
            // Dialog row 1 is 下册 and row 0 is 上册, so the last book chosen is the first one.
            for (int book : new int[]{1, 0}) {
                CoreStartApp.clickText(chapters.getWindow().getDecorView(), "(切换教材)");
                CoreStartApp.tapRow(CoreStartApp.find(CoreStartApp.latestDialog(), ListView.class), book);
            }
        }
        // Waits until the app's OkHttp dispatcher has no running calls, meaning that both replies
        // have come back.
        server.waitFor("both replies", () -> HttpRequestManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Running the main looper's pending tasks delivers both replies to the tree before its
        // count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(upper, tree.getAdapter().getCount());
    }
}
