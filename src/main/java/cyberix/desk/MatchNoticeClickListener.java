package cyberix.desk;

import android.content.DialogInterface;

/**
 * 确认 on a match notice (417, type 2): leaves the match view and returns to the hall.
 */
final class MatchNoticeClickListener implements DialogInterface.OnClickListener {
	final PhoneActivityHandler handler;

	MatchNoticeClickListener(PhoneActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (handler.activity.matchManager != null) {
			handler.activity.matchManager.quitMatch();
			if (handler.activity.matchManager.gameClient != null) {
				handler.activity.matchManager.gameClient.closeGame();
				handler.activity.matchManager.gameClient = null;
			}
		}
		handler.activity.closeGameToHall();
	}
}
