package com.drateria.util;

import java.util.TimerTask;

final class CounterTask
  extends TimerTask
{
  final CounterTimer listener;
  
  CounterTask(CounterTimer paramRightTimer)
  {
    listener = paramRightTimer;
  }
  
  @Override
  public final void run()
  {
    listener.elapsed++;
    
    // elapsed keeps increasing while paused; only the callback is skipped.
    if ((!listener.paused) && (listener.listener != null)) {
      listener.listener.onCount(listener.elapsed);
    }
  }
}
