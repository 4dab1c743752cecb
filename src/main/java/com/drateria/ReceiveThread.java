package com.drateria;

import com.drateria.util.Logger;

final class ReceiveThread extends Thread {

	final DayMatchHall owner;

	ReceiveThread(DayMatchHall dayMatchHall) {
		super();
		this.owner = dayMatchHall;
	}

	/**
	 * Polls every 50 ms and handles at most one packet per pass on this thread.
	 */
	@Override
	public final void run() {
		while (owner.ready) {
			if (owner.socket != null && !owner.socket.closed) {
				if (owner.userInfo != null) {
					if ((1 == owner.userInfo.networkState)
							&& (System.currentTimeMillis() - owner.lastMsgTime > 28000L)) {
						// 有网,但断线了
						Logger.log("dm Yes,I found the network wasn't well done!");
						// Setting the state to 0 stops repeat reconnects until a frame arrives
						// again (dealMessage sets it back to 1).
						owner.userInfo.networkState = 0;// 置为没网
						owner.socket.reconnect();
					}
				}
				if (owner.socket.hasPacket()) {
					byte[] data = owner.socket.readPacket();
					owner.dealMessage(data);
				}
			}
			try {
				sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
