package net.cyberix.pk.view;

/**
 * A jade task a seat is doing at the desk: its id and level.
 */
public final class SeatJadeTask {
	public long taskId;
	public byte level;
}
