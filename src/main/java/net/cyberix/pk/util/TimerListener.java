package net.cyberix.pk.util;

/**
 * Receives GameTimer events on the timer's own thread.
 */
public interface TimerListener {
	/** The countdown ran out; type is the timer's type. */
	void onTimer(byte type);

	/** One second passed in a countdown; seconds is what is left. */
	void onReduceTimer(byte seconds);

	/** One second passed in a loop started by startLoop. */
	void onIdle();
}
