/*
 * Drives the wrong-question print flow against the server rule and checks what the server recorded
 * in its eb_prints table. printScreen walks from the math subject screen to the print filter and
 * waits until the filter's source grid is filled; each test then taps grid cells. The first test
 * also follows the made file through the print list, its download and the ACTION_VIEW intent that
 * opens it. The second checks that a chapter picked under one source is dropped when another
 * source is chosen. The third checks the custom date range's check and that a refused range makes
 * no print.
 */
package com.iflytek.studenthomework.errorbook;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookPrintConditionSelectActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookPrintListActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.iflytek.studenthomework.CoreStartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing wrong questions: the print filter, the file the server makes, its download and opening.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookPrintTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Waiting for the chapter count of 3 makes sure the subject screen has its data before the
     * header icon is tapped. The source grid's adapter appearing marks the filter's first reply,
     * and the layout gives the grids children that tapCell can hit.
     */
    private ErrorBookPrintConditionSelectActivity printScreen() throws Exception {
        SubjedctAllErrorBookActivity math = ErrorBookApp.subject(server, 1);
        server.waitFor("the textbook", () -> text(math, R.id.tv_chapter_error_num).equals("3"));
        CoreStartApp.tap(ErrorBookApp.headerIcon(math));
        ErrorBookPrintConditionSelectActivity print = CoreStartApp.next(server, math, ErrorBookPrintConditionSelectActivity.class);
        server.waitFor("the sources", () -> ((android.widget.GridView) print.findViewById(R.id.grid_error_sources)).getAdapter() != null);
        CoreStartApp.layout(print);
        return print;
    }

    /**
     * Source cell 1 loads its chapters. Type cells 2 and 3 are expected to reach the server as
     * questionTypes "1,2", and the one matching question gives a questionCount of 1.
     */
    @Test
    public void printAChapterAndOpenTheFile() throws Exception {
        ErrorBookPrintConditionSelectActivity print = printScreen();
        android.widget.GridView chapters = (android.widget.GridView) print.findViewById(R.id.grid_cahpter_error);
        ErrorBookApp.tapCell((android.widget.GridView) print.findViewById(R.id.grid_error_sources), 1);
        server.waitFor("the chapters", () -> chapters.getAdapter() != null);
        CoreStartApp.layout(print);
        ErrorBookApp.tapCell(chapters, 0);
        android.widget.GridView types = (android.widget.GridView) print.findViewById(R.id.grid_select_type);
        ErrorBookApp.tapCell(types, 2);
        ErrorBookApp.tapCell(types, 3);
        // print_way_pdf chooses PDF output, which the intent type and file header checks at the
        // end rely on.
        CoreStartApp.tap(print.findViewById(R.id.print_way_pdf));
        CoreStartApp.tap(print.findViewById(R.id.tv_sure));

        ErrorBookPrintListActivity list = CoreStartApp.next(server, print, ErrorBookPrintListActivity.class);
        // The print is read as the table's first row, so the table has to hold no other print for
        // these checks to hold.
        JSONObject made = server.state().rows("eb_prints").get(0);
        assertEquals("c11", made.getJSONObject("conditions").getString("chapterCode"));
        assertEquals("1,2", made.getJSONObject("conditions").getString("questionTypes"));
        assertEquals(1, made.getInt("questionCount"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcv_error_book_print_list);
        server.waitFor("the print list", () -> rows.getAdapter() != null);
        CoreStartApp.layout(list);
        assertEquals("成功生成", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        CoreStartApp.tap(rows.getChildAt(0));
        CoreStartApp.clickText(CoreStartApp.latestDialog(), "下载");
        // The list is laid out on each pass so that the row shows the adapter's current status
        // before it is read.
        server.waitFor("the download", () -> {
            CoreStartApp.layout(list);
            return ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString().equals("已下载");
        });

        // A second tap on a downloaded row opens the file instead of the download dialog. The
        // file's first bytes must be the %PDF header that every PDF file starts with.
        CoreStartApp.tap(rows.getChildAt(0));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        byte[] file = Files.readAllBytes(new File(open.getData().getPath()).toPath());
        assertTrue(new String(file, StandardCharsets.US_ASCII).startsWith("%PDF"));
    }

    @Test
    public void anUnsortedPrintAfterAChapterWasCheckedHoldsTheUnsortedQuestion() throws Exception {
        // The question has empty book and chapter codes, so it can only be printed under the
        // unsorted source, not under any chapter.
        server.state().insert("eb_wrongques", new JSONObject().put("id", "w7").put("userid", "1001").put("bankCode", "11")
                .put("studySection", "2").put("bookCode", "").put("chapterCode", "").put("addType", 1).put("questionType", 1)
                .put("diffcult", 2).put("wrongReasonId", 1).put("isReview", false).put("lastupdatetime", System.currentTimeMillis()));
        ErrorBookPrintConditionSelectActivity print = printScreen();
        android.widget.GridView sources = (android.widget.GridView) print.findViewById(R.id.grid_error_sources);
        android.widget.GridView chapters = (android.widget.GridView) print.findViewById(R.id.grid_cahpter_error);
        ErrorBookApp.tapCell(sources, 1);
        server.waitFor("the chapters", () -> chapters.getAdapter() != null);
        CoreStartApp.layout(print);
        ErrorBookApp.tapCell(chapters, 0);
        // back to the unsorted questions of the last month
        ErrorBookApp.tapCell(sources, 0);
        // An empty chapterCode and a count of 1 show that the chapter picked under source 1 was
        // dropped when source 0 was chosen again.
        CoreStartApp.tap(print.findViewById(R.id.tv_sure));

        CoreStartApp.next(server, print, ErrorBookPrintListActivity.class);
        JSONObject made = server.state().rows("eb_prints").get(0);
        assertEquals("", made.getJSONObject("conditions").getString("chapterCode"));
        assertEquals(1, made.getInt("questionCount"));
    }

    /** Picks a day in the date picker the print screen opens. */
    private void pick(Calendar day) {
        // The month is set as Calendar.MONTH plus one because Calendar counts months from 0: a day
        // in March gives 2, and the picker gets 3. The pickers are found by their tags, and the
        // confirm tap writes the day into the view that opened the dialog, as the asserts after
        // each pick show.
        android.view.View picker = CoreStartApp.latestDialog();
        ((NumberPicker) picker.findViewWithTag("year")).setValue(day.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewWithTag("month")).setValue(day.get(Calendar.MONTH) + 1);
        ((NumberPicker) picker.findViewWithTag("day")).setValue(day.get(Calendar.DAY_OF_MONTH));
        CoreStartApp.tap(picker.findViewWithTag("confirm"));
    }

    @Test
    public void customDaysEndTodayAndStartBeforeTheirEnd() throws Exception {
        ErrorBookPrintConditionSelectActivity print = printScreen();
        // Time cell 4 turns on the custom range, whose start and end views take picked days.
        ErrorBookApp.tapCell((android.widget.GridView) print.findViewById(R.id.grid_time_error), 4);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // An end 40 days back lies before the range's start, so the sure tap must be refused with
        // the toast instead of making a print.
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.DAY_OF_MONTH, -40);
        CoreStartApp.tap(print.findViewById(R.id.tv_time_end));
        pick(longAgo);
        assertEquals(format.format(longAgo.getTime()), text(print, R.id.tv_time_end));
        CoreStartApp.tap(print.findViewById(R.id.tv_sure));
        assertEquals("开始时间不能大于结束时间哦!", ShadowToast.getTextOfLatestToast());

        // Picking today must replace the end date shown. The refused tap must not have reached the
        // server, so eb_prints stays empty.
        Calendar today = Calendar.getInstance();
        CoreStartApp.tap(print.findViewById(R.id.tv_time_end));
        pick(today);
        assertEquals(format.format(today.getTime()), text(print, R.id.tv_time_end));
        assertTrue(server.state().rows("eb_prints").isEmpty());
    }
}
