package net.cyberix.pk.task;

/**
 * One jade (翡翠) task of the server's list: what to do (desc), how many times (count), how many
 * jades it gives (prizeNum) and its kind.
 */
public final class JadeTask {
	public long taskId;
	public int count;
	public int prizeNum;
	public String desc;
	public long type;
}
