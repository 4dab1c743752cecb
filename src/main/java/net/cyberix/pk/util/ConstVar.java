package net.cyberix.pk.util;

/**
 * Hall-wide values: the chosen game, its ids, the outgoing message counter and the serial of the
 * last message received (kept for a reconnect).
 */
public final class ConstVar {
	/** Game ids of the hall tiles: 斗地主, 赖子斗地主, 无赖斗地主. */
	public static short[] GAMEIDS = { 13, 29, 43 };
	public static short GAMEID = 0;
	/** Counter for the index field of outgoing main-server frames. */
	public static int msgIndex = 0;
	/** High and low byte of the last received frame index. */
	public static byte[] indexBytes = new byte[2];

	private ConstVar() {
	}
}
