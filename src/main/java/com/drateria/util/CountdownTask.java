/*
 * Timer task that decrements its CountdownTimer's remaining count on each run, stops the timer at
 * zero or below, and reports the new count unless paused.
 */
package com.drateria.util;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
  final CountdownTimer timer;

  CountdownTask(CountdownTimer timer)
  {
    this.timer = timer;
  }

  @Override
  public final void run()
  {
    timer.remaining--;

    // stop() runs before the listener is notified, yet the final call still goes out, so the
    // listener receives the 0 (or lower) count.
    if (timer.remaining <= 0) {
      timer.stop();
    }
    if ((!timer.paused) && (timer.listener != null))
      timer.listener.onTick(timer.remaining);
  }
}
