/*
 * Keeps a timer, a task and a ClientCallback listener that defaults to NoopTickListener;
 * setListener swaps the callback.
 */
package com.drateria.util;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerController
{
  public boolean stopped = false;

  private Timer timer;
  private TimerTask task;
  private ClientCallback listener = new NoopTickListener(this);

  /**
   * Each field is cancelled and nulled only if present, so calling this repeatedly or before
   * anything is scheduled does nothing.
   */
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

  public final void setListener(ClientCallback listener)
  {
    this.listener = listener;
  }
}
