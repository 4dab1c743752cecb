package cyberix.desk;

/**
 * After a recharge: asks the server for the coins until the bought coins have arrived (854), for at most
 * five minutes.
 */
final class AutoQuickStartThread extends Thread {
	static final long INTERVAL = 5000L;
	static final long LIMIT = 5 * 60 * 1000L;
	final PhoneMajiongActivity activity;

	AutoQuickStartThread(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.canBuyCoin = true;
		while (activity.active && activity.canBuyCoin
				&& System.currentTimeMillis() - activity.lastRechargeTime < LIMIT) {
			try {
				sleep(INTERVAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (activity.canBuyCoin) {
				activity.requestCoinRefresh();
			}
		}
	}
}
