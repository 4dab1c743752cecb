package net.cyberix.pk.util;

import java.util.List;

/**
 * Desk-wide values: the type of game being played, the room name shown on the desk, the jade
 * task list and the fixed prefix of phone check codes. The screen scale itself is
 * com.drateria.util.AppConfig.scaleX/scaleY.
 */
public final class DeskGlobals {
	public static byte gameType = GameType.GAMEDDZ;
	public static String roomName = "";
	/** JadeTask records from the server's jade list. */
	public static List jadeTasks;
	/** How far a selected hand card is lifted, in design pixels. */
	public static int cardLift = 30;
	/** The first two characters of every check code the server sends. */
	public static String CODE_PREFIX = "86";

	private DeskGlobals() {
	}
}
