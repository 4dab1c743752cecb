/*
 * Timer task that increments its CounterTimer's elapsed count on every run and reports it to the
 * listener unless paused.
 */
package com.drateria.util;

import java.util.TimerTask;

final class CounterTask
  extends TimerTask
{
  final CounterTimer timer;
  
  CounterTask(CounterTimer timer)
  {
    this.timer = timer;
  }
  
  @Override
  public final void run()
  {
    // The count still advances while paused; only the notification is skipped, so on resume the
    // listener sees the total including the paused seconds.
    timer.elapsed++;
    
    if ((!timer.paused) && (timer.listener != null)) {
      timer.listener.onCount(timer.elapsed);
    }
  }
}
