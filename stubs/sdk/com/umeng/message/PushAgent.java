// Stand-in for Umeng push (com.umeng.message.PushAgent), a discontinued vendor SDK: enabling it and tagging the
// device work locally, no message arrives.
package com.umeng.message;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushAgent {
    private static PushAgent sInstance;
    private final TagManager mTagManager = new TagManager();

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    public void enable() {
    }

    public TagManager getTagManager() {
        return mTagManager;
    }

    /** The device's push tags. */
    public static class TagManager {
        private final Set<String> mTags = new LinkedHashSet<>();

        public synchronized void add(String... tags) throws Exception {
            for (String t : tags) {
                mTags.add(t);
            }
        }
    }
}
