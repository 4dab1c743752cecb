/*
 * Callback fired repeatedly for as long as IdleTimer's idle flag stays set.
 */
package com.drateria.util;

public abstract interface IdleListener
{
  public abstract void onIdle();
}
