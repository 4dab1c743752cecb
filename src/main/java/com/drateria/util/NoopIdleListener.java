/*
 * Default IdleTimer listener that ignores every onIdle call.
 */
package com.drateria.util;

final class NoopIdleListener
  implements IdleListener
{
  final IdleTimer timer;
  
  NoopIdleListener(IdleTimer timer)
  {
    this.timer = timer;
  }
  
  @Override
  public final void onIdle() {}
}
