package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A Toast that replaces the one shown before it instead of queueing behind it.
 */
public class CommonToast extends Toast {

    private static Toast sLastToast;

    public CommonToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        if (sLastToast != null) {
            sLastToast.cancel();
        }
        sLastToast = this;
        super.show();
    }
}
