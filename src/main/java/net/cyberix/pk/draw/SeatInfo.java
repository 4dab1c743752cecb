package net.cyberix.pk.draw;

/**
 * Plain holder; all fields public, starting at Java defaults.
 */
public final class SeatInfo {
	public String label;
	public int posX, posY;
	public int colorIndex;
}
