/*
 * Speaks two queued prompts through the platform's TextToSpeech. The engine starts asynchronously,
 * and onInit marks it ready only on success. Flags set before that stay pending until a later play
 * call. Each play speaks and clears the flags that are set, and release clears both flags and
 * shuts the engine down.
 */
package net.cyberix.pk.draw;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.drateria.util.Logger;

/**
 * 语音提示：开局倒计时(startPending)和通知(noticePending)等待播放，由绘制循环调用play播出。
 */
public final class VoicePrompt implements TextToSpeech.OnInitListener {
	public boolean startPending = false;
	public boolean noticePending = false;
	private TextToSpeech speech;
	private boolean ready = false;

	public VoicePrompt(Context context) {
		try {
			// If construction throws, speech stays null and every play returns at once.
			speech = new TextToSpeech(context, this);
		} catch (Exception e) {
			Logger.log("语音提示初始化失败: " + e.toString());
		}
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
	}

	public final void play() {
		if (speech == null || !ready) {
			return;
		}
		if (startPending) {
			startPending = false;
			// QUEUE_ADD keeps the start prompt ahead of the notice when both are pending.
			speech.speak("游戏即将开始", TextToSpeech.QUEUE_ADD, null, "start");
		}
		if (noticePending) {
			noticePending = false;
			speech.speak("轮到您操作了...", TextToSpeech.QUEUE_ADD, null, "notice");
		}
	}

	public final void release() {
		startPending = false;
		noticePending = false;
		if (speech != null) {
			speech.shutdown();
			speech = null;
		}
	}
}
