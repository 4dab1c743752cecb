package net.cyberix.pk.draw;

/**
 * One main-server frame: 272 bytes, little-endian. Offsets: flag 0, cmd 2, seat 4, subType 5,
 * encryptType 6, reserved 7, valueA 8, valueB 12, data 16..255, num 256, index 260,
 * dataLength 262, sendTime 264, errorCode 268. ByteUtil.pack writes it out.
 */
public final class GameMessage {
	public static final int SIZE = 272;

	/** The client always sends -1. */
	public short flag;
	public short cmd;
	/** Seat bit-flag of the player the frame is about. */
	public byte seat;
	public byte subType;
	public byte encryptType;
	public byte reserved;
	public int valueA;
	public int valueB;
	public byte[] data = new byte[240];
	public int num;
	/** Frame sequence number. */
	public short index;
	public short dataLength;
	public int sendTime;
	public int errorCode;
}
