/*
 * Wraps a java.util.Timer that runs a CountdownTask every second from the moment start is called;
 * the public counters and timeoutCode are read and changed by that task.
 */
package com.game.sprite;

import java.util.Timer;
import java.util.TimerTask;

// 倒计时器
public final class CountdownTimer
{
	private Timer timer;
	private TimerTask task;
	public byte secondsLeft;
	public byte extraSeconds;
	CountdownListener listener;
	public byte timeoutCode;

	public final void cancel()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (task != null)
		{
			task.cancel();
			task = null;
		}
	}

	public final void setListener(CountdownListener listener)
	{
		this.listener = listener;
	}

	public final void start()
	{
		// A cancelled Timer or TimerTask cannot be scheduled again, so start discards both and
		// builds new ones.
		cancel();
		if (timer == null)
		{
			timer = new Timer();
		}
		if (task == null)
		{
			task = new CountdownTask(this);
		}
		if (timer != null && task != null)
		{
			timer.schedule(task, 0L, 1000L);
		}
	}
}
