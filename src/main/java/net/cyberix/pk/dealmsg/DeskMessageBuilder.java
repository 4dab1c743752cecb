/*
 * Builds desk action frames: each is a MessageBuilder message carrying the command, a value in
 * valueA and the sender's seat, packed whole.
 */
package net.cyberix.pk.dealmsg;

import net.cyberix.pk.draw.GameMessage;
import net.cyberix.pk.util.ByteUtil;

/**
 * 牌桌上的操作消息。命令号：叫分/抢地主/铲 3，五癞铲 5，出牌 7，
 * 五癞点击 8，准备 15，不出 18。
 */
public final class DeskMessageBuilder {
	public static final short PLAY = 7;
	public static final short READY = 15;
	public static final short PASS = 18;

	private static byte[] build(short cmd, byte seat, int value) {
		GameMessage m = MessageBuilder.create(cmd, value, 0);
		m.seat = seat;
		return ByteUtil.pack(m);
	}

	/**
	 * kind：3 叫分(value 0..3)，5 五癞铲(1/0)，8 五癞点击(1/0)
	 */
	public static byte[] buildCall(short kind, byte seat, int value) {
		return build(kind, seat, value);
	}

	public static byte[] buildReady(byte seat) {
		return build(READY, seat, 0);
	}

	public static byte[] buildPass(byte seat) {
		return build(PASS, seat, 0);
	}
}
