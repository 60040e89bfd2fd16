package com.iflytek.studenthomework.common_ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.BankInfo;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SubjectDialogTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    /** The homework list's subject picker: its grid fills with the server's subjects, and a tap hands on the one shown. */
    @Test
    public void theGridShowsTheServersSubjectsAndATapPicksTheOneShown() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        GlobalVariables.setCurrentUserInfo(user);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubjectDialog subjects = new SubjectDialog(activity, 0);
        Dialog dialog = subjects.createDialog(true);
        subjects.show();
        final BankInfo[] picked = new BankInfo[1];
        subjects.setItemClickListener(new SubjectDialog.ItemClickListener() {
            @Override
            public void itemClick(BankInfo item) {
                picked[0] = item;
            }

            @Override
            public void onSubjectDismiss() {
            }
        });

        // The subjects of the homework of the student's class, after "全部".
        Set<String> banks = new LinkedHashSet<>();
        for (JSONObject work : server.state().where("hw_works", "classid", "3001")) {
            banks.add(work.optString("bankname"));
        }
        final GridView grid = (GridView) dialog.findViewById(R.id.id_grideview);
        server.waitFor("the subjects", () -> grid.getAdapter().getCount() > 1);

        assertEquals(1 + banks.size(), grid.getAdapter().getCount());
        BankInfo second = (BankInfo) grid.getAdapter().getItem(2);
        assertEquals(banks.toArray()[1], second.getTitle());
        // the cell is tapped as a user can: shown on the 720x1280 screen with a size
        CoreStartApp.tapRow(grid, 2);
        assertEquals(second, picked[0]);
    }
}
