/*
 * Default CounterTimer listener that does nothing, so CounterTask can notify before a real
 * listener is set.
 */
package com.drateria.util;

final class NoopCounterListener
  implements CounterListener
{
  final CounterTimer timer;
  
  NoopCounterListener(CounterTimer timer)
  {
    this.timer = timer;
  }
  
  @Override
  public final void onCount(int elapsed) {}
}
