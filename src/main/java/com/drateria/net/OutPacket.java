package com.drateria.net;

/**
 * One match-server frame: a 12-byte little-endian header (head 0, length 2, sequence 4, cmd 6,
 * version 8, encrypt 9, reserved 10, value 11) and length - 12 body bytes in data.
 */
public final class OutPacket {
	/** The client sends -1. */
	public short head;
	/** Whole frame size, header included. */
	public short length;
	public short sequence;
	public short cmd;
	/** Sub-command, 0..255. */
	public short value;
	public byte version;
	public byte encrypt;
	public byte reserved;
	public byte[] data = new byte[1024];
}
