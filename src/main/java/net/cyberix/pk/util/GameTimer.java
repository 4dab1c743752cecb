package net.cyberix.pk.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A one-second timer. start() counts seconds down to 0, reporting each second with onReduceTimer
 * and the end with onTimer(type); startLoop() reports onIdle every second until running is
 * cleared or stop() is called.
 */
public final class GameTimer {
	/** Whose clock this is: local seat + 1 (1 own, 2 left, 3 right); 0 none. */
	public byte owner;
	public int seconds;
	/** What the countdown is for; passed back to onTimer. */
	public byte type;
	public volatile boolean running;

	private TimerListener listener;
	private Timer timer;

	public final void setListener(TimerListener listener) {
		this.listener = listener;
	}

	public final void start() {
		schedule(false);
	}

	public final void startLoop() {
		schedule(true);
	}

	public final synchronized void stop() {
		running = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private synchronized void schedule(final boolean loop) {
		stop();
		running = true;
		final Timer current = new Timer();
		timer = current;
		current.schedule(new TimerTask() {
			@Override
			public void run() {
				tick(current, loop);
			}
		}, 1000L, 1000L);
	}

	private void tick(Timer current, boolean loop) {
		int left;
		byte endType;
		synchronized (this) {
			if (current != timer) {
				current.cancel();
				return;
			}
			if (!running) {
				stop();
				return;
			}
			left = loop ? 0 : --seconds;
			endType = type;
			if (!loop && left <= 0) {
				stop();
			}
		}
		if (listener == null) {
			return;
		}
		if (loop) {
			listener.onIdle();
		} else if (left > 0) {
			listener.onReduceTimer((byte) left);
		} else {
			listener.onReduceTimer((byte) 0);
			listener.onTimer(endType);
		}
	}
}
