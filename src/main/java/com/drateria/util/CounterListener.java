/*
 * Callback that receives the running count after CounterTask increments it each second.
 */
package com.drateria.util;

public abstract interface CounterListener
{
  public abstract void onCount(int elapsed);
}
