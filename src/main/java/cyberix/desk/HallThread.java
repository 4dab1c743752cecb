package cyberix.desk;

import net.cyberix.pk.dealmsg.MessageBuilder;
import net.cyberix.pk.socket.SocketClient;

/**
 * Opens the link to the game server and logs in; the answer is 833, or the wait timer's step 30 times out.
 */
final class HallThread extends Thread {
	final PhoneMajiongActivity activity;

	HallThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		SocketClient client = new SocketClient();
		client.setListener(activity);
		activity.socketClient = client;
		activity.waitTimer.type = 30;
		activity.waitTimer.seconds = 15;
		activity.waitTimer.start();
		// the password arrives with its one-character prefix (see LoginActivity)
		activity.sendData(MessageBuilder.buildLogin(activity.userName, activity.userPassword.substring(1),
				activity.imei));
	}
}
