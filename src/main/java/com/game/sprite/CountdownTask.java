/*
 * Runs once per second for CountdownTimer, counting down secondsLeft and then extraSeconds,
 * reporting each remaining value and calling onTimeout once both are spent.
 */
package com.game.sprite;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
	final CountdownTimer	timer;

	CountdownTask(CountdownTimer countdowntimer)
	{
		super();
		timer = countdowntimer;
	}

	@Override
	public final void run()
	{
		timer.secondsLeft--;
		if (timer.secondsLeft <= 0)
		{
			// Example: secondsLeft 2 with extraSeconds 1 reports 1 on the first tick, then the
			// second tick fires onExtraTick and onTimeout.
			if (timer.extraSeconds == 0)
			{
				timer.cancel();
				timer.listener.onTimeout(timer.timeoutCode);
			} else if (timer.extraSeconds > 0)
			{
				timer.listener.onExtraTick();
				timer.extraSeconds--;
				if (timer.extraSeconds <= 0)
				{
					timer.cancel();
					timer.listener.onTimeout(timer.timeoutCode);
				}
			}
		}
		if (timer.secondsLeft > 0)
		{
			timer.listener.onSecondsChanged(timer.secondsLeft);
		} else if (timer.extraSeconds > 0)
		{
			timer.listener.onSecondsChanged(timer.extraSeconds);
		}
	}
}
