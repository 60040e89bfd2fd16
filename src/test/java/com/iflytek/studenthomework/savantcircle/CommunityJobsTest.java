/*
 * Drives the community board from end to end in one test, with StudyCenterApp showing the board
 * fragment against the rule's server. It counts the board's rows once they load, writes and sends
 * a post, and checks the server's posts row for user 1001. It then refreshes, expects exactly one
 * more row, and opens the new post to compare its content. The steps depend on order, since each
 * one waits on the result of the one before.
 */
package com.iflytek.studenthomework.savantcircle;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.module.classclique.detail.ForumDetailShell;
import com.iflytek.commonlibrary.module.classclique.homepage.CommunityHomePageFragment;
import com.iflytek.commonlibrary.module.classclique.sendpost.SendPostShell;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studycenter.StudyCenterApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The community tab: post, then see the post on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void postOnTheBoardAndSeeThePost() throws Exception {
        CommunityHomePageFragment board = StudyCenterApp.show(server, new CommunityHomePageFragment());
        FragmentActivity main = board.getActivity();
        // The pull-to-refresh widget wraps the real ListView, which is where rows are counted and
        // clicked.
        PullToRefreshListView pull = (PullToRefreshListView) board.getView().findViewById(R.id.material_list);
        ListView posts = pull.getRefreshableView();
        // The row count is taken only after an adapter exists, so that before reflects the first
        // load.
        server.waitFor("the posts", () -> posts.getAdapter() != null);
        int before = CoreStartApp.rows(posts);

        CoreStartApp.tap(board.getView().findViewById(R.id.sendpost));
        // next waits for the editor activity started from the board's host activity.
        SendPostShell write = CoreStartApp.next(server, main, SendPostShell.class);
        ((EditText) write.findViewById(R.id.content)).setText("今天学了函数，有问题一起讨论");
        CoreStartApp.tap(write.findViewById(R.id.send));
        server.waitFor("the post sent", write::isFinishing);
        // The post's text is stored in its title field.
        assertEquals("今天学了函数，有问题一起讨论", server.state().find("posts", "userid", "1001").optString("title"));

        pull.setRefreshing();
        // A single new post means the count must be exactly before + 1 after the refresh.
        server.waitFor("the post on the board", () -> CoreStartApp.rows(posts) == before + 1);
        // The activity is laid out before clickText searches the list rows for the post's text.
        CoreStartApp.layout(main);
        CoreStartApp.clickText(posts, "今天学了函数，有问题一起讨论");
        ForumDetailShell post = CoreStartApp.next(server, main, ForumDetailShell.class);
        assertEquals("今天学了函数，有问题一起讨论", CoreStartApp.text(post, R.id.content));
    }
}
