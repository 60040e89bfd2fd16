/*
 * Opens SchoolContactShell on the chat screen with one teacher, passing the teacher's id, photo
 * and name as extras along with fixed flag and type values.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.studenthomework.contact.SchoolContactShell;

/**
 * Opens the chat with a teacher (the school-contact chat page).
 */
public class ChatActivity {

    public static void start(String teacherId, String photo, String name, Context context) {
        Intent intent = new Intent(context, SchoolContactShell.class);
        intent.putExtra("flag", 1028);
        intent.putExtra("reuserid", teacherId);
        intent.putExtra("avator", photo);
        intent.putExtra("rename", name);
        intent.putExtra("type", "1");
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
