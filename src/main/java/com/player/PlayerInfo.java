/*
 * Plain player state shared by HandView and PlayerHand, and read when they draw.
 */
package com.player;

public class PlayerInfo {
	public String nickname = null;
	public int sex;
	public long score = 0;
	public int rank;
	public int seat;
	public boolean present = false;
	public int role = 0;
	public int bonus;
	public int autoPlay = 0;
	public int status;
	public int userId;
	public int playState;

}
