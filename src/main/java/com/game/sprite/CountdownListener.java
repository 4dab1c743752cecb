/*
 * Callbacks that CountdownTask invokes from the timer thread on each tick.
 */
package com.game.sprite;

public interface CountdownListener
{

	public abstract void onTimeout(byte type);

	public abstract void onExtraTick();

	public abstract void onSecondsChanged(byte seconds);

}
