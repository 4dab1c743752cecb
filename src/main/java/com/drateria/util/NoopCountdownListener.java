/*
 * Default CountdownTimer listener that ignores every tick until setListener replaces it.
 */
package com.drateria.util;

final class NoopCountdownListener
  implements CountdownListener
{
  final CountdownTimer timer;

  NoopCountdownListener(CountdownTimer timer)
  {
    this.timer = timer;
  }

  @Override
  public final void onTick(int remaining)
  {
  }
}
