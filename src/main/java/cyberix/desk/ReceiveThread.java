package cyberix.desk;

import net.cyberix.pk.socket.SocketClient;

/**
 * Hands every frame from the game server to the activity while it is active.
 */
final class ReceiveThread extends Thread {
	final PhoneMajiongActivity activity;

	ReceiveThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		while (activity.active) {
			SocketClient client = activity.socketClient;
			byte[] frame = client == null ? null : client.readFrame();
			if (frame != null) {
				activity.dealMessage(frame);
			} else {
				try {
					sleep(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
