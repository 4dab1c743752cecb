/*
 * Static helpers for the game's byte protocol: little-endian shorts and ints, NUL-terminated GBK
 * strings, a 12-byte packet header, power-of-two math and fixed tables mapping card type values to
 * byte codes.
 */
package com.pritadex;

import java.io.UnsupportedEncodingException;

import com.drateria.net.OutPacket;

public final class CardUtils {
	/**
	 * Returns 0 unless cardType is 3 or 4 and subType is non-zero; a subType other than 1 or 2 gives 15.
	 */
	public static byte getMeldCode(byte cardType, byte subType) {
		int code = 15;
		if (3 == cardType) {
			if (subType != 0) {
				if (1 == subType)
					return 17;
				if (2 == subType)
					code = 34;
				return (byte) code;
			}
		} else if (4 == cardType && subType != 0) {
			if (1 == subType)
				return 19;
			if (2 == subType)
				code = 36;
			return (byte) code;
		}
		return 0;
	}

	/**
	 * Unmatched cases stay -1 before the byte cast; e.g. type 1 with start 7 gives 49, and with
	 * start 3 gives -1.
	 */
	public static byte getSequenceCode(byte cardtype, byte start, byte difference) {
		int ret = -1;
		switch (cardtype) {
		case 1:
			if (1 == start)
				ret = 17;
			else if (2 == start)
				ret = -32;
			else if (start >= 5 && start <= 12)
				ret = 49;
			break;
		case 2:
			if (1 == start)
				ret = 34;
			else if (start >= 3 && start <= 10)
				ret = 98;
			break;
		case 3:
			ret = 1 == start ? 67 : -125;
			break;
		case 4:
			if (difference == 0)
				ret = -44;
			else if (difference < 3)
				ret = 116;
			break;
		}
		return (byte) ret;
	}

	/**
	 * Doubles once per unit, so 3 gives 8 and zero or negative gives 1; 32 or more give 0.
	 */
	public static int powerOfTwo(byte bytes) {
		int p = 1;
		while (bytes > 0) {
			p <<= 1;
			--bytes;
		}
		return p;
	}

	/**
	 * Ends only when the byte counter equals a: powers of two from 1 to 64 give their exponent (8
	 * gives 3), and 0 gives 8; other values loop forever.
	 */
	public static int log2(int a) {
		byte b = 0;
		for (byte x = 1; x != a; x <<= 1) {
			b++;
		}
		return b;
	}

	public static int readInt(byte[] buf, int offset) {
		int ret = buf[offset] & 0xff | ((buf[offset + 1] & 0xff) << 8)
				| ((buf[offset + 2] & 0xff) << 16)
				| ((buf[offset + 3] & 0xff) << 24);
		return ret;
	}

	/**
	 * Decodes at most length bytes as GBK, stopping before the first NUL; returns null if the
	 * charset is unavailable.
	 */
	public static String readString(byte[] data, int start, int length) {
		int len = 0; // 长度
		for (int i = start; i < start + length; i++) {
			if (data[i] == '\0')
				break;
			len++;
		}
		byte[] gbkBytes = new byte[len];
		gbkBytes = copyBytes(data, start, gbkBytes, 0, len);
		String str = null;
		try {
			str = new String(gbkBytes, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * The header holds head, length, sequence and cmd as little-endian shorts at offsets 0, 2, 4
	 * and 6, then four single bytes. pack.length is the whole frame, so data must hold length - 12
	 * bytes.
	 */
	public static byte[] encodeHeader(OutPacket pack) {
		byte[] ret = new byte[pack.length]; // 消息分配内存
		ret = writeShort(ret, 0, pack.head);
		ret = writeShort(ret, 2, pack.length);
		ret = writeShort(ret, 4, pack.sequence);
		ret = writeShort(ret, 6, pack.cmd);
		ret[8] = (byte) pack.version;
		ret[9] = (byte) pack.encrypt;
		ret[10] = (byte) pack.reserved;
		ret[11] = (byte) pack.value;
		ret = copyBytes(pack.data, 0, ret, 12, pack.length - 12);
		return ret;
	}

	private static byte[] writeShort(byte[] bytes, int offset, short i) {
		bytes[offset + 1] = (byte) (i >> 8);
		bytes[offset] = (byte) i;
		return bytes;
	}

	private static byte[] copyBytes(byte[] src, int srcOffset, byte[] dst,
			int dstOffset, int length) {
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
		return dst;
	}

	public static byte[] writeInt(byte[] bytes, int i) {
		bytes[3] = (byte) (i >> 24);
		bytes[2] = (byte) (i >> 16);
		bytes[1] = (byte) (i >> 8);
		bytes[0] = (byte) i;
		return bytes;
	}

	/**
	 * The short cast keeps 16 bits, so bytes 34 12 give 0x1234 and FF FF give -1.
	 */
	public static short readShort(byte[] buf, int offset) {
		return (short) (((short) (buf[offset] & 0xff)) | ((short) buf[offset + 1] << 8));
	}

	/**
	 * Counts up to and including the first NUL, or to the array end if there is none.
	 */
	public static int countStringLength(byte[] buf, int offset) {
		int len = 0;
		int mLength = buf.length;
		for (int i = offset; i < mLength; i++) {
			if (buf[i] == '\0') {
				len++;
				break;
			}
			len++;
		}
		return ((short) len);
	}
}
