package com.iflytek.elpmobile.framework.ui.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide message bus: shells register themselves while they live, fragments and actors
 * register by hand. Messages are handed over on the main thread.
 */
public class AppModule {
    private static AppModule sInstance;
    private final List<IMsgHandler> mHandlers = new ArrayList<IMsgHandler>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AppModule instace() {
        if (sInstance == null) {
            sInstance = new AppModule();
        }
        return sInstance;
    }

    public synchronized void RegisterShell(IMsgHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public synchronized void UnRegisterShell(IMsgHandler handler) {
        mHandlers.remove(handler);
    }

    /**
     * Hands the message to every registered handler.
     */
    public void broadcast(Context context, int what, Object obj) {
        deliver(null, context, what, obj);
    }

    /**
     * Hands the message to the registered handlers of the given class only.
     */
    public void sendMessage(Class<?> target, Context context, int what, Object obj) {
        deliver(target, context, what, obj);
    }

    /**
     * Finishes every registered screen.
     */
    public void exitApp() {
        for (IMsgHandler handler : snapshot()) {
            if (handler instanceof Activity) {
                ((Activity) handler).finish();
            }
        }
    }

    private synchronized List<IMsgHandler> snapshot() {
        return new ArrayList<IMsgHandler>(mHandlers);
    }

    private void deliver(final Class<?> target, final Context context, final int what, final Object obj) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(target, context, what, obj);
                }
            });
            return;
        }
        for (IMsgHandler handler : snapshot()) {
            if (target == null || target.isInstance(handler)) {
                handler.handleMessage(context, what, obj);
            }
        }
    }
}
