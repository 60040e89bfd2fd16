/*
 * Runs CheckStatusPresenter against the rule's server and records what its view callback receives:
 * an entry per start or return event, and each BaseModel handed back. The first test sends two
 * checks with different tags and pairs the replies by tag, without relying on which arrives first.
 * The second points the base URL at an address with nothing listening to reach the failure path.
 * Both lists are instance fields, so each test starts with them empty; the callbacks fill them and
 * server.waitFor polls them.
 */
package com.iflytek.commonlibrary.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.login.iview.ICheckStatusView;
import com.iflytek.studenthomework.login.model.CheckStatusModel;
import com.iflytek.studenthomework.login.presenter.CheckStatusPresenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final List<BaseModel> replies = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    /**
     * Each call builds a new presenter, but all of them write into the same two lists.
     */
    private CheckStatusPresenter presenter() {
        return new CheckStatusPresenter(new ICheckStatusView() {
            @Override
            public void onCheckStatusStart() {
                events.add("start");
            }

            @Override
            public void onCheckStatusReturned(BaseModel responseData) {
                events.add("returned");
                replies.add(responseData);
            }
        });
    }

    @Test
    public void moduleCheckIsParsedIntoTheModelWithItsTag() {
        presenter().getCheckStatus("1001", 5, "ai");
        presenter().getCheckStatus("1002", 5, "ai-closed");
        // Waits until both callbacks have delivered, whatever their order.
        server.waitFor("both replies", () -> replies.size() == 2);

        // Chooses the reply tagged "ai" as the open one, and the other as the closed one.
        BaseModel open = replies.get(0).getTag().equals("ai") ? replies.get(0) : replies.get(1);
        BaseModel closed = open == replies.get(0) ? replies.get(1) : replies.get(0);
        assertTrue(open instanceof CheckStatusModel);
        assertTrue(open.isOk());
        assertEquals("ai-closed", closed.getTag());
        assertEquals(-100, closed.getCode());
        assertEquals("AI学习暂未对你的班级开放", closed.getMsg());
        // Only the first event is checked: the start callback must come before any return.
        assertEquals("start", events.get(0));
    }

    @Test
    public void unreachableServerGivesNetworkError() {
        // Port 1 on the loopback address should refuse the connection, so the presenter has to
        // report the failure through the same return callback, as code -1000 with its message.
        IniUtils.putString("baseurl", "http://127.0.0.1:1/");
        presenter().getCheckStatus("1001", 5, "ai");
        server.waitFor("the failure", () -> replies.size() == 1);

        assertEquals(-1000, replies.get(0).getCode());
        assertEquals("网络异常，请检查网络", replies.get(0).getMsg());
    }
}
