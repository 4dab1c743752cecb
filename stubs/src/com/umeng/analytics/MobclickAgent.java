/*
 * A stand-in for the outside analytics SDK's MobclickAgent (com.umeng.analytics), which cannot be
 * had here. It sends nothing anywhere: it logs each event and page pause/resume it is told of.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "event:" + eventId);
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "pause:" + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "resume:" + context.getClass().getSimpleName());
	}
}
