package net.cyberix.pk.draw;

/**
 * One room of the room list (836): name, id, base coin and the coins needed to sit down.
 */
public final class RoomInfo {
	public String roomName;
	public int roomId, baseCoin;
	public int minCoin;
}
