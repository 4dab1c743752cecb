package net.cyberix.pk.draw;

/**
 * Process-wide static switches; both start off.
 */
public final class DrawFlags {
	public static boolean debugEnabled = false;
	public static boolean logEnabled = false;
}
