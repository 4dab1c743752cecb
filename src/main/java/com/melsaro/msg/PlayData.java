/*
 * Holds one play's type bytes, shared by incoming handlers and outgoing packets.
 */
package com.melsaro.msg;

/**
 * 用来传递出牌类型数据
 *
 */
public final class PlayData {
	public byte mainType;
	public byte subType;
	public byte cardCount;
	public byte score;
	public byte extra;
	
}
