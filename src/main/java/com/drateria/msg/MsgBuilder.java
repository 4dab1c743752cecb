package com.drateria.msg;

import java.nio.charset.Charset;

import com.drateria.net.OutPacket;
import com.drateria.util.ByteReader;

/**
 * 竞技场客户端请求帧. 每个方法返回整帧 (12 字节帧头 + 包体, 小端); 字符串为 GBK, 以 0 结尾.
 * <ul>
 * <li>10-1 登录: account\0 nickname\0 password\0 imei\0, u8 协议版本</li>
 * <li>10-4 报名: i32 token, i32 gameId, i32 matchId, i32 matchIndex, u8 费用档 (从 1 起)</li>
 * <li>10-5 退赛: i32 token, i32 gameId, i32 matchId, i32 matchIndex</li>
 * <li>1-1 进入比赛: i32 userNo, i32 token, imei\0, i32 matchId, i32 matchIndex</li>
 * </ul>
 */
public final class MsgBuilder {
	private MsgBuilder() {
	}

	public static byte[] buildLogin(String account, String nickname,
			String pwd, String imei, byte protoVer) {
		OutPacket outpacket = newPacket(10, 1);
		int off = putString(outpacket, 0, account);
		off = putString(outpacket, off, nickname);
		off = putString(outpacket, off, pwd);
		off = putString(outpacket, off, imei);
		outpacket.data[off++] = protoVer;
		return finish(outpacket, off);
	}

	public static byte[] buildApplyMatch(int token, int gameId, int matchId,
			int matchIndex, byte costLevel) {
		OutPacket outpacket = newPacket(10, 4);
		putMatch(outpacket, token, gameId, matchId, matchIndex);
		outpacket.data[16] = costLevel;
		return finish(outpacket, 17);
	}

	public static byte[] buildQuitMatch(int token, int gameId, int matchId,
			int matchIndex) {
		OutPacket outpacket = newPacket(10, 5);
		putMatch(outpacket, token, gameId, matchId, matchIndex);
		return finish(outpacket, 16);
	}

	public static byte[] buildEnterMatch(int userNo, int token, String imei,
			int matchId, int matchIndex) {
		OutPacket outpacket = newPacket(1, 1);
		outpacket.data = ByteReader.writeInt(outpacket.data, 0, userNo);
		outpacket.data = ByteReader.writeInt(outpacket.data, 4, token);
		int off = putString(outpacket, 8, imei);
		outpacket.data = ByteReader.writeInt(outpacket.data, off, matchId);
		outpacket.data = ByteReader.writeInt(outpacket.data, off + 4, matchIndex);
		return finish(outpacket, off + 8);
	}

	private static OutPacket newPacket(int cmd, int value) {
		OutPacket outpacket = new OutPacket();
		outpacket.head = -1;
		outpacket.length = 12;
		outpacket.cmd = (short) cmd;
		outpacket.value = (short) value;
		return outpacket;
	}

	private static void putMatch(OutPacket outpacket, int token, int gameId,
			int matchId, int matchIndex) {
		outpacket.data = ByteReader.writeInt(outpacket.data, 0, token);
		outpacket.data = ByteReader.writeInt(outpacket.data, 4, gameId);
		outpacket.data = ByteReader.writeInt(outpacket.data, 8, matchId);
		outpacket.data = ByteReader.writeInt(outpacket.data, 12, matchIndex);
	}

	/** Writes s as GBK followed by a 0 byte at off; returns the offset after the 0. */
	private static int putString(OutPacket outpacket, int off, String s) {
		byte[] text = s.getBytes(Charset.forName("GBK"));
		ByteReader.copyBytes(text, 0, outpacket.data, off, text.length);
		outpacket.data[off + text.length] = 0;
		return off + text.length + 1;
	}

	private static byte[] finish(OutPacket outpacket, int bodyLength) {
		outpacket.length += bodyLength;
		return ByteReader.pack(outpacket);
	}
}
