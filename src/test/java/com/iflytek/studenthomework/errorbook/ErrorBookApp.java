package com.iflytek.studenthomework.errorbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: opens the error book as the signed-in student and follows the screens it starts.
 */
final class ErrorBookApp {
    private ErrorBookApp() {
    }

    /** The error book home, opened from the main menu after the seeded student zhangsan logs in. */
    static ErrorBookMainActivity home(StandInServerRule server) throws Exception {
        Activity main = CoreStartApp.logIn(server, "zhangsan", "abc12345");
        main.findViewById(R.id.linear_error).performClick();
        return next(server, main, ErrorBookMainActivity.class);
    }

    /** Waits until the activity starts a screen of that class, and opens it. */
    static <T extends Activity> T next(StandInServerRule server, Activity from, Class<T> screen) {
        Intent[] next = new Intent[1];
        server.waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Lays a view tree out at phone size, so that adapter views create their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The subject screen of the home grid's tile at that position (1 is 数学). */
    static SubjedctAllErrorBookActivity subject(StandInServerRule server, int position) throws Exception {
        ErrorBookMainActivity home = home(server);
        GridView subjects = (GridView) home.findViewById(R.id.gv_subject_wrong_data);
        server.waitFor("the subjects", () -> subjects.getAdapter() != null);
        clickItem(subjects, position);
        return next(server, home, SubjedctAllErrorBookActivity.class);
    }

    /** Taps the first view under root that shows the text (the tap lands on its clickable container). */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view shows " + text, !found.isEmpty());
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the selectable label of a laid-out grid cell (the print screen's choices). */
    static void tapCell(AdapterView<?> grid, int position) {
        grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.commonselecetview).performClick();
    }

    /** The icon button of a screen's title bar (the bar is the root's last child). */
    static View headerIcon(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return com.iflytek.studenthomework.CoreStartApp.find(root.getChildAt(root.getChildCount() - 1), android.widget.ImageView.class);
    }

    /** The window of the dialog shown last. */
    static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the row of an adapter view, as a tap on it would. */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        View row = adapter.getView(position, null, (ViewGroup) list);
        if (!row.performClick()) {
            list.performItemClick(row, position, adapter.getItemId(position));
        }
    }
}
