package com.drateria.net;

/**
 * Told on GameSocket's reconnect thread whether the socket is open again.
 */
public interface ReconnectListener {
	void onReconnect(boolean success);
}
