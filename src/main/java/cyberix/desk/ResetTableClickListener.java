/*
 * Confirm action of the match-cancelled dialog: quits the match, closes and drops any match game
 * view, posts code 2 to return to the hall and calls closeGameToHall directly.
 */
package cyberix.desk;

import android.content.DialogInterface;

final class ResetTableClickListener implements DialogInterface.OnClickListener {
	final PhoneActivityHandler handler;

	ResetTableClickListener(PhoneActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		handler.activity.matchManager.quitMatch();

		if (handler.activity.matchManager.gameClient != null) {
			handler.activity.matchManager.gameClient.closeGame();
			handler.activity.matchManager.gameClient = null;
		}
		// 返回大厅
		PhoneMajiongActivity.gameHandler.sendEmptyMessage(2);
		handler.activity.closeGameToHall();
	}
}
