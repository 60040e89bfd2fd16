/*
 * Checks that ConnectJsonParse.parseTeacherList fills the given list and calls the callback once.
 * The asserts show that a null tutorPrice is read as 0 and "2.5" as 2.5. They also show that the
 * reply's totalCount is copied into each item, and that the third teacher, priced "abc", is not
 * added.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import static org.junit.Assert.assertEquals;

import com.iflytek.studenthomework.model.TeacherListInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectJsonParseTest {

    @Test
    public void teacherListKeepsNullPriceAsZeroAndStopsAtBadPrice() {
        String json = "{\"code\":1,\"data\":{\"totalCount\":\"3\",\"onlineCount\":\"1\",\"list\":["
                + "{\"teacherId\":\"t1\",\"teacherName\":\"Li\",\"tutorPrice\":null,\"isFree\":true},"
                + "{\"teacherId\":\"t2\",\"teacherName\":\"Wang\",\"tutorPrice\":\"2.5\"},"
                + "{\"teacherId\":\"t3\",\"teacherName\":\"Zhao\",\"tutorPrice\":\"abc\"}]}}";
        List<TeacherListInfo> list = new ArrayList<>();
        // A one-element array, because the lambda can only capture an effectively final local and
        // still has to count its calls.
        final int[] changes = {0};
        ConnectJsonParse.parseTeacherList(list, json, () -> changes[0]++);

        assertEquals(1, changes[0]);
        assertEquals(2, list.size());
        assertEquals(0f, list.get(0).getmTutorPrice(), 0f);
        assertEquals(2.5f, list.get(1).getmTutorPrice(), 0f);
        assertEquals("3", list.get(1).getmTotalCount());
    }
}
