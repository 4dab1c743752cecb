/*
 * Counts controller.secondsLeft down once per second on a background thread, posting message 1 per
 * step and message 2 at the end. Setting secondsLeft to 0 elsewhere ends the loop after the
 * current sleep.
 */
package com.game.sprite;

final class CountdownThread extends Thread
{
	final ReliveController controller;

	CountdownThread(ReliveController controller)
	{
		super();
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		while (controller.secondsLeft > 0)
		{
			controller.secondsLeft--;
			controller.handler.sendEmptyMessage(1);
			try
			{
				sleep(1000L);
			} catch (InterruptedException interruptedexception)
			{
				interruptedexception.printStackTrace();
			}
		}

		controller.handler.sendEmptyMessage(2);

	}
}
