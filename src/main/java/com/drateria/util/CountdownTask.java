package com.drateria.util;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
  final CountdownTimer listener;

  CountdownTask(CountdownTimer paramLeftTimer)
  {
    listener = paramLeftTimer;
  }

  @Override
  public final void run()
  {
    listener.remaining--;

    // The timer stops at zero or below, but that final tick is still reported unless paused.
    if (listener.remaining <= 0) {
      listener.stop();
    }
    if ((!listener.paused) && (listener.listener != null))
      listener.listener.onTick(listener.remaining);
  }
}
