/*
 * A plain data holder for one player at the desk, with public fields only and no behavior.
 * serverSeat is the server's bit-flag, which ByteUtil.toLocalSeat turns into the local seat
 * numbering.
 */
package net.cyberix.pk.player;

/**
 * 桌上的一个玩家(本地座位0自己，1上家，2下家)
 */
public final class Player {
	public byte serverSeat; // 服务器座位标志位 1/2/4
	public byte gender; // 0男 1女，也是语音的偏移
	public byte role; // 0未定 1地主 2农民
	public String nickname;
	public String userName; // 账号
	public long userId;
	public String title;
	public int points;
	public int winCount;
	public int loseCount;
	public int draws;
	public String signature;
	public byte status; // 1 掉线
	public byte vip;
	public long coins;
	public int cardCount;
	public int avatarId;
	public boolean ready;
	public boolean online;
	public byte state; // 851: 0离线 1在线
	public long roundScore;
	public boolean isActive;
	public long score;
	public int multiple;
	public int roomId;
}
