package cyberix.desk;

import android.content.DialogInterface;

/**
 * 确认 on a message dialog. Type 1 (login refused or timed out, reconnect failed) leaves the hall for the
 * login screen; other types only close the dialog.
 */
final class MessageDialogListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;
	final byte type;

	MessageDialogListener(PhoneMajiongActivity activity, byte type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (1 == type) {
			activity.destroyResources();
		}
	}
}
