/*
 * Keeps one flat list of subscriptions, each holding a target object, one annotated method, its
 * tag and the boxed parameter type. Registration and removal lock the bus. post moves to the main
 * thread, copies the matching subscriptions under the lock and invokes them outside it, so a
 * handler can register, unregister or post without a ConcurrentModificationException. A handler
 * that throws is logged, and the remaining handlers still run.
 */
package com.iflytek.xrx.xeventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus. register(obj) enrols obj's @Subscriber methods (its own and its
 * superclasses'); post(event, tag) calls, on the main thread, each enrolled method whose tag
 * equals tag and whose parameter type accepts the event. post(event) uses DEFAULT_TAG.
 */
public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final String TAG = "EventBus";
    private static EventBus sDefault;

    /**
     * Guarded by the bus's own monitor: every read and write happens inside a synchronized method
     * or block.
     */
    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static class Subscription {
        final Object target;
        final Method method;
        final String tag;
        final Class<?> type;

        Subscription(Object target, Method method, String tag, Class<?> type) {
            this.target = target;
            this.method = method;
            this.tag = tag;
            this.type = type;
        }
    }

    /**
     * Created lazily on first use; synchronized so that two threads can't build two instances.
     */
    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        // Dropping earlier entries first makes a second register of the same object replace its
        // subscriptions rather than duplicate them.
        unregister(subscriber);
        // The walk stops at framework classes, so annotated methods declared in android.* or
        // java.* types are never scanned.
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                // Annotated methods with zero parameters or with several parameters are skipped
                // silently.
                if (annotation == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                // Lets private handler methods be invoked through reflection.
                method.setAccessible(true);
                // Stores primitive parameter types boxed because posted events always arrive as
                // objects; e.g. a method taking int matches post(Integer.valueOf(3)).
                mSubscriptions.add(new Subscription(subscriber, method, annotation.tag(),
                        boxed(method.getParameterTypes()[0])));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        // Walks backwards so that removing index i doesn't shift entries still to be checked;
        // targets match by identity, not equals.
        for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
            if (mSubscriptions.get(i).target == subscriber) {
                mSubscriptions.remove(i);
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, final String tag) {
        // Null events are dropped before any lookup.
        if (event == null) {
            return;
        }
        // From a background thread the call is re-posted to the main looper and returns before any
        // handler runs; on the main thread delivery happens before post returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    post(event, tag);
                }
            });
            return;
        }
        // Because handlers run from this snapshot, one unregistered during delivery can still
        // receive this event.
        List<Subscription> matches = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : mSubscriptions) {
                // The tag must match exactly, so an event posted with DEFAULT_TAG never reaches a
                // method given another tag. Subtypes also match, so a method taking Object
                // receives every event posted with its tag.
                if (s.tag.equals(tag) && s.type.isInstance(event)) {
                    matches.add(s);
                }
            }
        }
        for (Subscription s : matches) {
            try {
                // Exceptions thrown inside a handler arrive wrapped in InvocationTargetException
                // and are only logged.
                s.method.invoke(s.target, event);
            } catch (Exception e) {
                Log.e(TAG, "subscriber " + s.method + " failed", e);
            }
        }
    }

    /**
     * Maps each primitive type to its wrapper; char is the only primitive left for the final
     * return, since void can't be a parameter type.
     */
    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        return Character.class;
    }
}
