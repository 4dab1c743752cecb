package com.drateria.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.drateria.data.PrizeEntry;
import com.drateria.net.OutPacket;
import com.pritadex.CardUtils;

/**
 * Little-endian reads and writes of match-server frames; strings are GBK and end at a NUL.
 */
public final class ByteReader {

	private ByteReader() {
	}

	public static short readShort(byte[] buf, int offset) {
		return CardUtils.readShort(buf, offset);
	}

	public static int readInt(byte[] buf, int offset) {
		return CardUtils.readInt(buf, offset);
	}

	public static String readString(byte[] buf, int offset, int maxLen) {
		return CardUtils.readString(buf, offset, maxLen);
	}

	/**
	 * Number of bytes before the first NUL from offset, at most max.
	 */
	public static int findStringEnd(byte[] buf, int offset, int max) {
		int len = 0;
		while (len < max && offset + len < buf.length && buf[offset + len] != 0) {
			len++;
		}
		return len;
	}

	public static byte[] copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
		return dst;
	}

	public static byte[] writeShort(byte[] buf, int offset, short v) {
		buf[offset] = (byte) v;
		buf[offset + 1] = (byte) (v >> 8);
		return buf;
	}

	public static byte[] writeInt(byte[] buf, int offset, int v) {
		buf[offset] = (byte) v;
		buf[offset + 1] = (byte) (v >> 8);
		buf[offset + 2] = (byte) (v >> 16);
		buf[offset + 3] = (byte) (v >> 24);
		return buf;
	}

	/** The whole frame: header, then packet.length - 12 body bytes. */
	public static byte[] pack(OutPacket packet) {
		return CardUtils.encodeHeader(packet);
	}

	/** Seconds of the day as "HH:MM:SS", or "HH:MM" without seconds. */
	public static String formatTime(int seconds, boolean withSeconds) {
		String text = two(seconds / 3600) + ":" + two(seconds / 60 % 60);
		return withSeconds ? text + ":" + two(seconds % 60) : text;
	}

	/** Start time of a timed match: "HH:MM". */
	public static String formatClock(int seconds) {
		return formatTime(seconds, false);
	}

	private static String two(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/** Ascending by first place. */
	public static void sortPrizes(List list) {
		Collections.sort(list, new Comparator<PrizeEntry>() {
			@Override
			public int compare(PrizeEntry a, PrizeEntry b) {
				return a.startNum - b.startNum;
			}
		});
	}
}
