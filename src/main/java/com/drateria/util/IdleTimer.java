/*
 * Schedules an IdleTask immediately and then every 19000 ms on a background java.util.Timer. The
 * caller sets idle to true before start() to keep onIdle firing, and clears it so the task stops
 * the timer itself. stop() cancels and clears the timer and the task.
 */
package com.drateria.util;

import java.util.Timer;
import java.util.TimerTask;

//闲置定时
public final class IdleTimer
{
  public boolean idle;
  public boolean paused = false;

  private Timer timer;
  private TimerTask task;
  IdleListener listener = new NoopIdleListener(this);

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

  public final void setListener(IdleListener listener)
  {
    this.listener = listener;
  }

  public final void start()
  {
    stop();

    if (timer == null) {
      timer = new Timer();
    }
    if (task == null) {
      task = new IdleTask(this);
    }
    // Delay 0 means the first idle check runs at once, so idle must already be true when start()
    // is called or the timer stops immediately.
    if ((timer != null) && (task != null))
      timer.schedule(task, 0L, 19000L);
  }
}
