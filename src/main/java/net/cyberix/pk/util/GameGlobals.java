package net.cyberix.pk.util;

/**
 * Desk input setting.
 */
public final class GameGlobals {
	/** Height of the bottom band, in desk pixels, whose touches go to the hand cards only. */
	public static int touchOffset = 0;

	private GameGlobals() {
	}
}
