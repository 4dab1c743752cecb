package com.drateria.util;

/**
 * Default listener that ignores counts until setListener replaces it.
 */
final class NoopCounterListener
  implements CounterListener
{
  final CounterTimer listener;
  
  NoopCounterListener(CounterTimer paramRightTimer)
  {
    listener = paramRightTimer;
  }
  
  @Override
  public final void onCount(int paramInt) {}
}
