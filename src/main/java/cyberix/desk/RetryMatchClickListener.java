/*
 * Confirm action of the fallback award dialog: when a matchManager exists it quits the match,
 * closes and drops the game view and resets clientState, then returns to the hall.
 */
package cyberix.desk;

import android.content.DialogInterface;

final class RetryMatchClickListener implements DialogInterface.OnClickListener {
	final PhoneActivityHandler handler;

	RetryMatchClickListener(PhoneActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (handler.activity.matchManager != null) {
			handler.activity.matchManager.quitMatch();

			if (handler.activity.matchManager.gameClient != null) {
				handler.activity.matchManager.gameClient.closeGame();
				handler.activity.matchManager.gameClient = null;
			}
			// clientState 10 is the same value that message 2 sets.
			handler.activity.matchManager.clientState = 10;
		}
		// The two messages are queued in the order 424, which refreshes the match list, then 2,
		// which shows the hall.
		PhoneMajiongActivity.gameHandler.sendEmptyMessage(424);

		handler.activity.closeGameToHall();
		PhoneMajiongActivity.gameHandler.sendEmptyMessage(2);
	}
}
