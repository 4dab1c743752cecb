/*
 * Counts down on a java.util.Timer background thread: the caller sets remaining, start() schedules
 * a CountdownTask every 1000 ms with no initial delay, and stop() cancels both the timer and the
 * task. The listener defaults to a no-op and is called on the timer thread, not the caller's.
 */
package com.drateria.util;

import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTimer
{
  private Timer timer;
  private TimerTask task;
  public boolean paused = false;
  public int remaining;
  CountdownListener listener = new NoopCountdownListener(this);

  public final void stop()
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
    try
    {
      // Stopping first discards any earlier schedule; a cancelled Timer cannot be rescheduled,
      // which is why stop() nulls both fields and new ones are built below.
      stop();

      if (timer == null) {
        timer = new Timer();
      }
      if (task == null) {
        task = new CountdownTask(this);
      }
      if ((timer != null) && (task != null))
        timer.schedule(task, 0L, 1000L);
    }
    catch (Exception e) {
      Logger.log("Exception err in  lefttimer indesk startTimer() " + e.toString());
    }
  }
}
