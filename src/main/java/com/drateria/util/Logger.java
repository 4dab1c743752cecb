package com.drateria.util;

import android.util.Log;

/** The app's one logger: every package writes its trace lines here. */
public final class Logger {

	private static final String TAG = "cyberix";

	private Logger() {
	}

	public static void log(String text) {
		Log.d(TAG, String.valueOf(text));
	}
}
