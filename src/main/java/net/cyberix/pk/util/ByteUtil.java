package net.cyberix.pk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.drateria.util.ByteReader;
import com.pritadex.CardUtils;

import net.cyberix.pk.draw.GameMessage;

/**
 * Little-endian reads and writes of main-server frames (GBK strings ending at a NUL), the frame
 * packer, seat mapping, hit tests and bitmap loading for the desk.
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	public static short readShort(byte[] buf, int offset) {
		return CardUtils.readShort(buf, offset);
	}

	public static int readUShort(byte[] buf, int offset) {
		return CardUtils.readShort(buf, offset) & 0xffff;
	}

	public static int readInt(byte[] buf, int offset) {
		return CardUtils.readInt(buf, offset);
	}

	public static long readLong(byte[] buf, int offset) {
		return (CardUtils.readInt(buf, offset) & 0xffffffffL) | ((long) CardUtils.readInt(buf, offset + 4) << 32);
	}

	public static String readString(byte[] buf, int offset, int length) {
		return CardUtils.readString(buf, offset, length);
	}

	/**
	 * Number of bytes before the first NUL from offset, at most max.
	 */
	public static int stringLength(byte[] buf, int offset, int max) {
		return ByteReader.findStringEnd(buf, offset, max);
	}

	public static byte[] copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
		return ByteReader.copyBytes(src, srcOffset, dst, dstOffset, length);
	}

	public static byte[] writeInt(byte[] buf, int offset, int v) {
		return ByteReader.writeInt(buf, offset, v);
	}

	/**
	 * The 272-byte frame of the message, laid out as GameMessage describes.
	 */
	public static byte[] pack(GameMessage m) {
		byte[] buf = new byte[GameMessage.SIZE];
		ByteReader.writeShort(buf, 0, m.flag);
		ByteReader.writeShort(buf, 2, m.cmd);
		buf[4] = m.seat;
		buf[5] = m.subType;
		buf[6] = m.encryptType;
		buf[7] = m.reserved;
		ByteReader.writeInt(buf, 8, m.valueA);
		ByteReader.writeInt(buf, 12, m.valueB);
		System.arraycopy(m.data, 0, buf, 16, Math.min(m.data.length, 240));
		ByteReader.writeInt(buf, 256, m.num);
		ByteReader.writeShort(buf, 260, m.index);
		ByteReader.writeShort(buf, 262, m.dataLength);
		ByteReader.writeInt(buf, 264, m.sendTime);
		ByteReader.writeInt(buf, 268, m.errorCode);
		return buf;
	}

	/**
	 * Seat bit-flag (1, 2, 4, in turn order) seen from the own seat: 0 self, 2 the next player
	 * (right), 1 the previous one (left).
	 */
	public static byte toLocalSeat(int flag, int ownFlag) {
		return (byte) ((seatFlagToIndex(ownFlag) - seatFlagToIndex(flag) + 3) % 3);
	}

	/** Turn-order index of a seat bit-flag: 1 gives 0, 2 gives 1, 4 gives 2. */
	public static int seatFlagToIndex(int flag) {
		return (flag & 4) != 0 ? 2 : (flag & 2) != 0 ? 1 : 0;
	}

	public static boolean contains(float x, float y, float width, float height, float px, float py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/** Jade reward factor of a task level: 1, 2, 4, ... */
	public static int levelMultiplier(byte level) {
		return CardUtils.powerOfTwo(level);
	}

	public static Bitmap getBitmap(Resources resources, int resId) {
		return DeskBitmapCache.getInstance().getBitmap(resources, resId);
	}

	public static Bitmap getScaledBitmap(Resources resources, int resId, int width, int height) {
		return DeskBitmapCache.getInstance().getScaledBitmap(resources, resId, width, height);
	}
}
