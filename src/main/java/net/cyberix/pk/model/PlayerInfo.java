package net.cyberix.pk.model;

/**
 * The logged-in user as the game server describes it.
 */
public final class PlayerInfo {
	public int token;
	public int uid;
	public String nickname;
	public long coins;
	public long safeBoxCoins;
	/** 1 = logged in, 0 = link dropped. */
	public byte state;
	/** Index of the last frame received, sent back when reconnecting. */
	public short msgIndex;
	public int grade;
}
