// Test harness for the stand-in server (which stands in for the app's server): a JUnit rule for Robolectric tests.
// One HTTP port for the whole test JVM, a free one on 127.0.0.1; it never changes, as the app keeps URLs built from
// the base URL in static fields. Each Robolectric sandbox has its own StandInServer (routes and state); before each
// test the port is handed to the running sandbox's server, its state goes back to the seed and the app's "baseurl"
// points at it; after it, the screens it left open are destroyed.
package com.iflytek.standin;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

public final class StandInServerRule implements TestRule {
	/** Where the JVM-wide HTTP server is kept: a JDK object, seen by every sandbox's class loader. */
	private static final String SHARED_KEY = "com.iflytek.standin.http";
	private static StandInServer server;

	/** This sandbox's server, serving on the JVM's test port. */
	public static synchronized StandInServer server() {
		if (server == null) {
			server = new StandInServer().attachTo(sharedHttpServer());
		}
		return server;
	}

	private static HttpServer sharedHttpServer() {
		synchronized (System.getProperties()) {
			Object shared = System.getProperties().get(SHARED_KEY);
			if (shared == null) {
				HttpServer http;
				try {
					http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
				} catch (IOException e) {
					throw new IllegalStateException("stand-in server did not start", e);
				}
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stand-in-server");
					t.setDaemon(true);
					return t;
				}));
				http.start();
				shared = http;
				System.getProperties().put(SHARED_KEY, shared);
			}
			return (HttpServer) shared;
		}
	}

	@Override
	public Statement apply(final Statement base, Description description) {
		return new Statement() {
			@Override
			public void evaluate() throws Throwable {
				// Another sandbox may have served on the port since.
				server().attachTo(sharedHttpServer()).state().reset();
				pointAppAtServer();
				// The app's crash reporter (Bugly, in Application.onCreate) ends the process on an uncaught exception in
				// a background thread, which would end the whole test JVM: such a thread only dies here.
				Thread.setDefaultUncaughtExceptionHandler(null);
				OpenScreens screens = new OpenScreens(RuntimeEnvironment.getApplication());
				try {
					base.evaluate();
				} finally {
					screens.close();
				}
			}
		};
	}

	/**
	 * The screens a test opens; those it leaves open are destroyed after it, as the system would. Their timers,
	 * threads and registrations (event buses, message handlers) would otherwise run on into later tests.
	 */
	private static final class OpenScreens implements Application.ActivityLifecycleCallbacks {
		private static final int CREATED = 1, STARTED = 2, RESUMED = 3;
		private final Application app;
		private final Map<Activity, Integer> stages = new LinkedHashMap<>();

		OpenScreens(Application app) {
			this.app = app;
			app.registerActivityLifecycleCallbacks(this);
		}

		void close() {
			app.unregisterActivityLifecycleCallbacks(this);
			Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
			List<Activity> open = new ArrayList<>(stages.keySet());
			for (int i = open.size() - 1; i >= 0; i--) {
				Activity activity = open.get(i);
				int stage = stages.get(activity);
				try {
					if (stage >= RESUMED) {
						instrumentation.callActivityOnPause(activity);
					}
					if (stage >= STARTED) {
						instrumentation.callActivityOnStop(activity);
					}
					instrumentation.callActivityOnDestroy(activity);
				} catch (RuntimeException e) {
					System.err.println("stand-in server rule: " + activity + " did not close: " + e);
				}
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			stages.put(activity, CREATED);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			stages.put(activity, STARTED);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			stages.put(activity, RESUMED);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			stages.put(activity, STARTED);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			stages.put(activity, CREATED);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			stages.remove(activity);
		}
	}

	/** Writes the app's "baseurl" setting (read by commonlibrary.director.UrlFactory.getBaseUrl()) for this test. */
	public static void pointAppAtServer() {
		// As the app's first screen does (BaseShellEx.onCreate), the settings get this test's application context.
		// By reflection, so that the server compiles whether or not these classes are in the staged build.
		Context app = RuntimeEnvironment.getApplication();
		Object written;
		try {
			Class.forName("com.iflytek.elpmobile.utils.NetworkUtils").getMethod("onInitContext", Context.class)
					.invoke(null, app);
			Class<?> ini = Class.forName("com.iflytek.elpmobile.utils.IniUtils");
			ini.getMethod("createFile", String.class).invoke(null, app.getPackageName());
			written = ini.getMethod("putString", String.class, String.class).invoke(null, "baseurl", server().baseUrl());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("can't write the \"baseurl\" setting: " + e, e);
		}
		if (!Boolean.TRUE.equals(written)) {
			throw new IllegalStateException("IniUtils did not keep \"baseurl\" (no application context yet?)");
		}
	}

	public State state() {
		return server().state();
	}

	/** "http://127.0.0.1:<port>/". */
	public String baseUrl() {
		return server().baseUrl();
	}

	/**
	 * Runs the main looper until the condition holds (the app's HTTP replies arrive on other threads and are posted
	 * to the main thread); fails after 30 s (slow CI machines, as the games' waits).
	 */
	public void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError("interrupted waiting for " + what);
			}
		}
	}
}
