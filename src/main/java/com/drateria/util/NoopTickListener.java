package com.drateria.util;

/**
 * Default listener, so one is present before setListener replaces it.
 */
final class NoopTickListener
  implements ClientCallback
{
  final TimerController listener;

  NoopTickListener(TimerController paramTimerController)
  {
    listener = paramTimerController;
  }

}
