package com.drateria.util;

/**
 * Default listener that ignores idle polls until setListener replaces it.
 */
final class NoopIdleListener
  implements IdleListener
{
  final IdleTimer listener;
  
  NoopIdleListener(IdleTimer paramIdleTimer)
  {
    listener = paramIdleTimer;
  }
  
  @Override
  public final void onIdle() {}
}
