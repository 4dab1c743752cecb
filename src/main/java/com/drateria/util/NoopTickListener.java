/*
 * Default ClientCallback for TimerController, declaring no methods of its own.
 */
package com.drateria.util;

final class NoopTickListener
  implements ClientCallback
{
  final TimerController timer;

  NoopTickListener(TimerController timer)
  {
    this.timer = timer;
  }

}
