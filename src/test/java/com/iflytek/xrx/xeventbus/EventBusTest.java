/*
 * Registers listener objects with the default EventBus and posts to them by tag to check who
 * receives what. The first test shows that a post reaches only the methods whose tag and parameter
 * type both match, and that an object unregistered before the post gets nothing. The second shows
 * that a post from a worker thread is queued on the main looper and runs on the main thread.
 * ReportScreen records each call as a string, and the thread of its reback call. Every test
 * unregisters its screen at the end, since the default bus outlives the test.
 */
package com.iflytek.xrx.xeventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /** Listens the way the report and list screens do. */
    public static class ReportScreen {
        final List<String> got = new ArrayList<>();
        Thread thread;

        /**
         * A private method that the first test still sees called, so the bus reaches non-public
         * subscriber methods.
         */
        @Subscriber(tag = "isReBack")
        private void onReBack(FirstEvent event) {
            got.add("reback:" + event.getMsg());
            // Recorded so the worker-thread test can check which thread delivered the event.
            thread = Thread.currentThread();
        }

        @Subscriber(tag = "isDirectToReport")
        public void onDirectToReport(FirstEvent event) {
            got.add("report:" + event.getMsg());
        }

        /**
         * No tag is given, and the tagged FirstEvent posts in these tests never reach this method.
         */
        @Subscriber
        public void onAnyFirstEvent(FirstEvent event) {
            got.add("default:" + event.getMsg());
        }

        @Subscriber(tag = "refresh")
        public void onRefresh(int count) {
            got.add("refresh:" + count);
        }
    }

    @Test
    public void taggedPostReachesOnlyTheSubscriberOfThatTag() {
        ReportScreen screen = new ReportScreen();
        ReportScreen other = new ReportScreen();
        EventBus.getDefault().register(screen);
        EventBus.getDefault().register(other);
        EventBus.getDefault().unregister(other);

        EventBus.getDefault().post(new FirstEvent("isReBack"), "isReBack");
        EventBus.getDefault().post(1, "refresh");
        // A String posted under a FirstEvent method's tag matches no parameter type, so nothing is
        // recorded.
        EventBus.getDefault().post("not a FirstEvent", "isDirectToReport");

        assertEquals(2, screen.got.size());
        assertEquals("reback:isReBack", screen.got.get(0));
        assertEquals("refresh:1", screen.got.get(1));
        assertEquals(0, other.got.size());
        EventBus.getDefault().unregister(screen);
    }

    @Test
    public void postFromAWorkerThreadIsDeliveredOnTheMainThread() throws Exception {
        ReportScreen screen = new ReportScreen();
        EventBus.getDefault().register(screen);
        Thread worker = new Thread(() -> EventBus.getDefault().post(new FirstEvent("upload done"), "isReBack"));
        worker.start();
        worker.join();
        // Nothing yet: the worker's post waits on the main looper, which only runs when idled
        // below.
        assertEquals(0, screen.got.size());

        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("reback:upload done", screen.got.get(0));
        assertSame(Looper.getMainLooper().getThread(), screen.thread);
        EventBus.getDefault().unregister(screen);
    }
}
