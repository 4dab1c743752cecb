package net.cyberix.pk.socket;

/**
 * Told by the SocketClient about the link to the game server: a drop, and whether the link is open again.
 */
public interface SocketListener {
	void onDisconnected();

	/** true: the link is open again and the reconnect request may be sent; false: it could not be opened. */
	void reconnect(boolean connected);

	void sendHeartbeat();
}
