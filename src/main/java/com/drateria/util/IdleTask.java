/*
 * Timer task that calls onIdle on each run while the timer's idle flag is true, and stops the
 * timer on the first run that finds it false.
 */
package com.drateria.util;

import java.util.TimerTask;

final class IdleTask
  extends TimerTask
{
  final IdleTimer timer;
  
  IdleTask(IdleTimer timer)
  {
    this.timer = timer;
  }
  
  @Override
  public final void run()
  {
    // The flag is read on the timer thread, so setting idle to false takes effect at the next run,
    // up to 19 seconds later.
    if (timer.idle) {
      timer.listener.onIdle();
    } else {
      timer.stop();
    }
  }
}
