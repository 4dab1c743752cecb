package net.cyberix.pk.draw;

/**
 * The background-music and sound-effect switches; both start off.
 */
public final class SoundFlags {
	public static boolean musicEnabled = false;
	public static boolean soundEnabled = false;
}
