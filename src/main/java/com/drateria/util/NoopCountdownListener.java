package com.drateria.util;

/**
 * Default listener that ignores ticks until setListener replaces it.
 */
final class NoopCountdownListener
  implements CountdownListener
{
  final CountdownTimer listener;

  NoopCountdownListener(CountdownTimer paramLeftTimer)
  {
    listener = paramLeftTimer;
  }

  @Override
  public final void onTick(int paramInt)
  {
  }
}
