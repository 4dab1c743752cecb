package net.cyberix.pk.view;

/**
 * One of the desk's current jade tasks, from message 555: its id and level.
 */
public final class CurrentJadeTask {
	public long taskId;
	public byte level;
}
