/*
 * A stand-in for the outside analytics SDK's MobclickAgent (com.umeng.analytics), which cannot be
 * had here. It sends nothing anywhere: it keeps the events and page pauses/resumes it is told of
 * in memory, in order, and logs each one.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class MobclickAgent {
	/** What was reported, oldest first: "event:NAME", "pause:CLASS" or "resume:CLASS". */
	public static final List<String> records = new ArrayList<String>();

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		record("event:" + eventId);
	}

	public static void onPause(Context context) {
		record("pause:" + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		record("resume:" + context.getClass().getSimpleName());
	}

	private static void record(String entry) {
		synchronized (records) {
			records.add(entry);
		}
		Log.d("MobclickAgent", entry);
	}
}
