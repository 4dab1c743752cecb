package com.drateria.util;

import java.util.TimerTask;

final class IdleTask
  extends TimerTask
{
  final IdleTimer listener;
  
  IdleTask(IdleTimer paramIdleTimer)
  {
    listener = paramIdleTimer;
  }
  
  @Override
  public final void run()
  {
    // onIdle fires on every poll while idle stays true; otherwise the timer stops.
    if (listener.idle) {
      listener.listener.onIdle();
    } else {
      listener.stop();
    }
  }
}
