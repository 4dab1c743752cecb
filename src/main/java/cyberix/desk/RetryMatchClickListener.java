package cyberix.desk;

import android.content.DialogInterface;

/**
 * OK on the result fallback dialog: leaves the match if there is one, then returns to the hall.
 */
final class RetryMatchClickListener implements DialogInterface.OnClickListener {
	final PhoneActivityHandler handler;

	RetryMatchClickListener(PhoneActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (handler.activity.matchManager != null) {
			handler.activity.matchManager.exitMatch();

			if (handler.activity.matchManager.gameSurfaceView != null) {
				handler.activity.matchManager.gameSurfaceView.closeGame();
				handler.activity.matchManager.gameSurfaceView = null;
			}
			// pageState 10 is the same value that message 2 sets.
			handler.activity.matchManager.pageState = 10;
		}
		// 424 is queued before 2, so the room check runs before the hall refresh.
		PhoneMajiongActivity.gameHandler.sendEmptyMessage(424);

		handler.activity.outGame1();
		PhoneMajiongActivity.gameHandler.sendEmptyMessage(2);
	}
}
