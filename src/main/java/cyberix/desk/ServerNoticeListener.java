/*
 * Handles the button of a server notice dialog by dismissing that dialog; it is built with the
 * activity and the notice message it shows.
 */
package cyberix.desk;

import android.content.DialogInterface;

import net.cyberix.pk.draw.GameMessage;

/**
 * 确认 on a server notice: closes it.
 */
final class ServerNoticeListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;
	final GameMessage message;

	ServerNoticeListener(PhoneMajiongActivity activity, GameMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
