/*
 * Counts upward once per second on a java.util.Timer background thread: start() cancels any
 * previous schedule, then runs a new CounterTask immediately and every 1000 ms after that. stop()
 * cancels and clears both the timer and the task. The listener defaults to a no-op.
 */
package com.drateria.util;

import java.util.Timer;
import java.util.TimerTask;

public final class CounterTimer
{
  public boolean paused = false;

  private Timer timer;
  private TimerTask task;
  CounterListener listener = new NoopCounterListener(this);
  public int elapsed;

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

  public final void setListener(CounterListener listener)
  {
    this.listener = listener;
  }

  public final void start()
  {
    try
    {
      // A cancelled Timer cannot be reused, so the old timer and task are cleared here and fresh
      // ones are created below.
      stop();

      if (timer == null) {
        timer = new Timer();
      }
      if (task == null) {
        task = new CounterTask(this);
      }
      if ((timer != null) && (task != null))
        timer.schedule(task, 0L, 1000L);
    }
    catch (Exception e) {
      Logger.log("Exception err in  lefttimer indesk startTimer() " + e.toString());
    }
  }
}
