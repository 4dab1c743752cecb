package net.cyberix.pk.util;

/**
 * The three desk games; DeskGlobals.gameType holds one of them.
 */
public final class GameType {
	public static final byte GAMEDDZ = 1;
	public static final byte GAMELAIZIDDZ = 2;
	public static final byte GAMEWULAIDDZ = 3;

	private GameType() {
	}
}
