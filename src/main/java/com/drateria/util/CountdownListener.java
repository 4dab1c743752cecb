/*
 * Callback that receives the count left after each one-second decrement made by CountdownTask.
 */
package com.drateria.util;

public abstract interface CountdownListener
{
  public abstract void onTick(int remaining);
}
