package cyberix.desk;

import com.drateria.util.Logger;

import net.cyberix.pk.model.PlayerInfo;
import net.cyberix.pk.socket.SocketClient;

/**
 * Sends the heartbeat while logged in; a link that has been silent too long is a drop and is opened again.
 */
final class HeartbeatThread extends Thread {
	static final long INTERVAL = 10000L;
	static final long SILENCE = 30000L;
	final PhoneMajiongActivity activity;

	HeartbeatThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		while (activity.active) {
			try {
				sleep(INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			SocketClient client = activity.socketClient;
			PlayerInfo player = activity.player;
			if (client != null && player != null && player.state == 1) {
				if (System.currentTimeMillis() - activity.lastMessageTime > SILENCE) {
					Logger.log("心跳超时,断线重连");
					client.reconnect();
				} else {
					activity.sendHeartbeat();
				}
			}
		}
	}
}
