// Stand-in server routes of the part "homework" (stands in for the app's server); see /work/devtools/SERVER.md.
package com.iflytek.standin.routes;

import com.iflytek.standin.Router;
import com.iflytek.standin.State;

public final class HomeworkRoutes {
	private HomeworkRoutes() {
	}

	public static void register(Router r, State s) {
	}
}
